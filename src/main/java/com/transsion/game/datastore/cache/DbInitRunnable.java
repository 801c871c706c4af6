/*
 * Seeds tables from a JSON asset when any of them is empty. It asks the DbInit for row counts, and
 * only if some count is zero or less does it open the named asset through the application Context.
 * It then parses the asset with Gson into the DbInit's data type and hands the result to
 * insertToDb. Open and parse failures are printed and end the run without inserting.
 */
package com.transsion.game.datastore.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.transsion.game.datastore.DataInitializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 入库的任务类
 */
public class DbInitRunnable<T> implements Runnable {

    private static final boolean DEBUG = false;
    private static final String TAG = "DbInitRunnable";
    private final DbInit<T, ?> dbInit;

    public DbInitRunnable(DbInit<T, ?> dbInit) {
        this.dbInit = dbInit;
    }

    @Override
    public void run() {
        onRun();
    }

    private void onRun() {
        int[] count = dbInit.getCounts();
        boolean needDbChange = false;
        // For counts {5, 0} the loop stops at 0 and seeding runs. For {3, 4}, or an empty array,
        // it returns early.
        for (int c : count) {
            if (c > 0) {
                continue;
            }
            needDbChange = true;
            break;
        }
        if (!needDbChange) {
            return;
        }
        String assetsFileName = dbInit.getAssetsFileName();
        Context context = DataInitializer.getContext();
        InputStream in = null;
        try {
            in = context.getAssets().open(assetsFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (in == null) {
            return;
        }
        InputStreamReader reader = new InputStreamReader(in);
        Gson gson = new Gson();
        T t = null;
        try {
            // Runs through the DbInit's own type, so generic collection types keep their element
            // type when parsed.
            t = gson.fromJson(reader, dbInit.getDataType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } finally {
            // Closing runs whether or not parsing succeeded. Closing the reader also closes the
            // underlying stream, so the second close has no further effect.
            try {
                reader.close();
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A null result means parsing failed, so nothing is inserted.
        if (t == null) {
            return;
        }
        dbInit.insertToDb(t);
    }

}
