/*
 * Static shortcuts that forward to the shared DaosProxy instance, so callers reach the cached
 * wrapped DAOs without holding a Daos reference.
 */
package com.transsion.game.datastore;

import com.transsion.game.datastore.dao.BaseConfigDao;
import com.transsion.game.datastore.dao.GameConfigDao;
import com.transsion.game.datastore.dao.OrderCacheDao;
import com.transsion.game.datastore.dao.OrderDao;

public class DbHelper {

    public static BaseConfigDao baseConfigDao() {
        return DaosProxy.INSTANCE.baseConfigDao();
    }

    public static GameConfigDao gameConfigDao() {
        return DaosProxy.INSTANCE.gameConfigDao();
    }

    public static OrderDao orderDao() {
        return DaosProxy.INSTANCE.orderDao();
    }

    public static OrderCacheDao orderCacheDao() {
        return DaosProxy.INSTANCE.orderCacheDao();
    }

}
