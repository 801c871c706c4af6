/*
 * Implements the empty OrderDao. It stores the RoomDatabase passed in and lists no required type
 * converters.
 */
package com.transsion.game.datastore.dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class OrderDao_Impl implements OrderDao {
  private final RoomDatabase __db;

  public OrderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
