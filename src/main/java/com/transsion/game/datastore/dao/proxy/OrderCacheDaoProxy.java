/*
 * Keeps a reference to an OrderCacheDao; the interface is empty, so no calls are forwarded.
 */
package com.transsion.game.datastore.dao.proxy;

import com.transsion.game.datastore.dao.OrderCacheDao;

public class OrderCacheDaoProxy implements OrderCacheDao {

    private final OrderCacheDao dao;

    public OrderCacheDaoProxy(OrderCacheDao dao) {
        this.dao = dao;
    }
}
