/*
 * Room DAO interface with no methods, so it offers no database access.
 */
package com.transsion.game.datastore.dao;

import androidx.room.Dao;

@Dao
public interface GameConfigDao {
}
