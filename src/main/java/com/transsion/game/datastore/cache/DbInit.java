package com.transsion.game.datastore.cache;

import java.lang.reflect.Type;

/**
 * Seeds a table from an asset file. D is the type parsed from the asset JSON, K the class key it
 * is registered under in DataInitializer.
 */
public interface DbInit<D, K> {

    /**
     * Row counts of the tables to seed. Any value of zero or less starts the seeding.
     */
    int[] getCounts();

    String getAssetsFileName();

    /**
     * The type Gson parses the asset into, e.g. a TypeToken type for a list.
     */
    Type getDataType();

    void insertToDb(D data);
}
