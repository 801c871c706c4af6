/*
 * Room entity for one BaseConfig row, keyed by the non-null configId. The fields mcc, level,
 * amount and mccMnc are nullable text columns that are set after construction.
 */
package com.transsion.game.datastore.table;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "BaseConfig")
public class BaseConfigTable {

    @PrimaryKey
    @NonNull
    public String configId;
    public String mcc;
    public String level;
    public String amount;
    public String mccMnc;

    public BaseConfigTable(@NonNull String configId) {
        this.configId = configId;
    }
}
