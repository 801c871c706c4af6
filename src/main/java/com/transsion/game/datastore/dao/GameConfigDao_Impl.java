/*
 * Implements the empty GameConfigDao. It only keeps the RoomDatabase it is given and reports that
 * it needs no type converters.
 */
package com.transsion.game.datastore.dao;

import androidx.room.RoomDatabase;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class GameConfigDao_Impl implements GameConfigDao {
  private final RoomDatabase __db;

  public GameConfigDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
