/*
 * Supplies one accessor for each DAO kind used by the data store.
 */
package com.transsion.game.datastore.dao;

/**
 * 缓存代理得到daos
 **/
public interface Daos {

    BaseConfigDao baseConfigDao();

    GameConfigDao gameConfigDao();

    OrderDao orderDao();

    OrderCacheDao orderCacheDao();

}
