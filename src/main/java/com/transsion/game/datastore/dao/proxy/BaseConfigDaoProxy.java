/*
 * Wraps a BaseConfigDao and forwards each of its five methods unchanged, returning that DAO's
 * results. Callers can therefore use the proxy wherever a BaseConfigDao is expected.
 */
package com.transsion.game.datastore.dao.proxy;

import com.transsion.game.datastore.dao.BaseConfigDao;
import com.transsion.game.datastore.table.BaseConfigTable;

import java.util.List;

/**
 * Hands every call on to the Room DAO, so its transactions stay as Room builds them.
 */
public class BaseConfigDaoProxy extends BaseConfigDao {

    private final BaseConfigDao dao;

    public BaseConfigDaoProxy(BaseConfigDao dao) {
        this.dao = dao;
    }

    @Override
    public void insertBaseConfig(List<BaseConfigTable> bean) {
        dao.insertBaseConfig(bean);
    }

    @Override
    public void clearTable() {
        dao.clearTable();
    }

    @Override
    public int count() {
        return dao.count();
    }

    @Override
    public BaseConfigTable getConfig(String level, String mcc) {
        return dao.getConfig(level, mcc);
    }

    @Override
    public void clearAndInsertWithoutNull(List<BaseConfigTable> value) {
        // This call is forwarded rather than inherited. The inherited body would call this proxy's
        // clear and insert directly, outside the transaction that the wrapped DAO puts around
        // them.
        dao.clearAndInsertWithoutNull(value);
    }
}
