/*
 * Room DAO over the baseconfig table. Its one concrete method, clearAndInsertWithoutNull, combines
 * the clear and the bulk insert into a single replace-all.
 */
package com.transsion.game.datastore.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Transaction;

import com.transsion.game.datastore.table.BaseConfigTable;

import java.util.List;

@Dao
public abstract class BaseConfigDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertBaseConfig(List<BaseConfigTable> bean);

    @Query("delete from baseconfig")
    public abstract void clearTable();

    /**
     * configId is the non-null primary key, so this counts every row.
     */
    @Query("select count(configId) from baseconfig")
    public abstract int count();

    @Query("select * from baseconfig where level=:level and mcc=:mcc")
    public abstract BaseConfigTable getConfig(String level, String mcc);

    /**
     * Replaces the table's rows with the list. A null or empty list leaves the table as it is.
     */
    @Transaction
    public void clearAndInsertWithoutNull(List<BaseConfigTable> value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        // Both steps run in one transaction, so if the insert fails, the cleared rows come back.
        clearTable();
        insertBaseConfig(value);
    }
}
