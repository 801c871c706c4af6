/*
 * Lazily creates and caches one wrapper per DAO kind, each wrapping the DAO taken from
 * AppDb.get(), and exposes them through the Daos interface. Each accessor is synchronized on the
 * instance, so the first call builds the wrapper exactly once and every later call returns that
 * same object.
 */
package com.transsion.game.datastore;

import com.transsion.game.datastore.dao.BaseConfigDao;
import com.transsion.game.datastore.dao.Daos;
import com.transsion.game.datastore.dao.GameConfigDao;
import com.transsion.game.datastore.dao.OrderCacheDao;
import com.transsion.game.datastore.dao.OrderDao;
import com.transsion.game.datastore.dao.proxy.BaseConfigDaoProxy;
import com.transsion.game.datastore.dao.proxy.GameConfigDaoProxy;
import com.transsion.game.datastore.dao.proxy.OrderCacheDaoProxy;
import com.transsion.game.datastore.dao.proxy.OrderDaoProxy;

public class DaosProxy implements Daos {

    /**
     * Shared instance that DbHelper forwards to, so the cached wrappers are held once per process.
     */
    static final Daos INSTANCE = new DaosProxy();

    private BaseConfigDao baseConfigDao;
    private GameConfigDao gameConfigDao;
    private OrderDao orderDao;
    private OrderCacheDao orderCacheDao;

    @Override
    public synchronized BaseConfigDao baseConfigDao() {
        // The null check runs under the method's lock, so two threads calling at once cannot each
        // build a separate wrapper.
        if (baseConfigDao == null) {
            BaseConfigDao dao = AppDb.get().baseConfigDao();
            baseConfigDao = new BaseConfigDaoProxy(dao);
        }
        return baseConfigDao;
    }

    @Override
    public synchronized GameConfigDao gameConfigDao() {
        if (gameConfigDao == null) {
            GameConfigDao dao = AppDb.get().gameConfigDao();
            gameConfigDao = new GameConfigDaoProxy(dao);
        }
        return gameConfigDao;
    }

    @Override
    public synchronized OrderDao orderDao() {
        if (orderDao == null) {
            OrderDao dao = AppDb.get().orderDao();
            orderDao = new OrderDaoProxy(dao);
        }
        return orderDao;
    }

    @Override
    public synchronized OrderCacheDao orderCacheDao() {
        if (orderCacheDao == null) {
            OrderCacheDao dao = AppDb.get().orderCacheDao();
            orderCacheDao = new OrderCacheDaoProxy(dao);
        }
        return orderCacheDao;
    }
}
