/*
 * Holds a GameConfigDao; that interface has no methods, so there is nothing to forward.
 */
package com.transsion.game.datastore.dao.proxy;

import com.transsion.game.datastore.dao.GameConfigDao;

public class GameConfigDaoProxy implements GameConfigDao {

    private final GameConfigDao dao;

    public GameConfigDaoProxy(GameConfigDao dao) {
        this.dao = dao;
    }
}
