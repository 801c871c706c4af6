/*
 * Stores an OrderDao but forwards nothing, since OrderDao declares no methods.
 */
package com.transsion.game.datastore.dao.proxy;

import com.transsion.game.datastore.dao.OrderDao;

public class OrderDaoProxy implements OrderDao {

    private final OrderDao dao;

    public OrderDaoProxy(OrderDao dao) {
        this.dao = dao;
    }
}
