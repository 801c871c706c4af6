/*
 * Checks DataInitializer's context capture and DbInitRunnable seeding. Secure prefs fail before
 * init. A second init with a null context still leaves working prefs whose commits reach
 * shared_prefs. DbInitRunnable reads an asset as records of the DbInit's data type and passes each
 * one to insertToDb, depending on the counts the DbInit reports. Seed is a recording DbInit whose
 * second count and asset name vary per case.
 */
package com.transsion.game.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.SharedPreferences;

import com.transsion.game.datastore.cache.DbInit;
import com.transsion.game.datastore.cache.DbInitRunnable;
import com.transsion.game.datastore.sp.EncryptedSpUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * DataInitializer keeps the first Application for the JVM, so this class runs in a JVM of its own
 * and has one test.
 */
@RunWith(RobolectricTestRunner.class)
public class DataInitializerOwnJvmTest {

    /**
     * Seeds from the asset named, recording what it was handed.
     */
    private static class Seed implements DbInit<Map<String, Object>, String> {
        /**
         * The second value getCounts returns: 0 lets the asset be seeded and 1 does not.
         */
        final int count;
        final String asset;
        /**
         * Collects every record passed to insertToDb, so each case can check what DbInitRunnable
         * seeded.
         */
        final List<Map<String, Object>> inserted = new ArrayList<>();

        Seed(int count, String asset) {
            this.count = count;
            this.asset = asset;
        }

        @Override
        public int[] getCounts() {
            // The first count is fixed at 5; only the second changes between cases.
            return new int[]{5, count};
        }

        @Override
        public String getAssetsFileName() {
            return asset;
        }

        @Override
        public Type getDataType() {
            // Raw Map type, so each JSON record arrives as a map from field names to values.
            return Map.class;
        }

        @Override
        public void insertToDb(Map<String, Object> data) {
            inserted.add(data);
        }
    }

    @Test
    public void firstInitGivesTheContextForPrefsThatReachTheDiskAndForSeeding() throws Exception {
        try {
            EncryptedSpUtil.getSecuritySp();
            fail("no context before init");
        } catch (NullPointerException expected) {
        }
        Application app = RuntimeEnvironment.getApplication();
        Seed seed = new Seed(0, "game_sdk_config.json");
        DataInitializer.init(new DataInitializer.Builder(app));
        // The second init passes a null context along with the DbInit. The prefs below still work,
        // so the context from the first init stands.
        DataInitializer.init(new DataInitializer.Builder(null).addDbInit(String.class, seed));

        SharedPreferences sp = EncryptedSpUtil.getSecuritySp();
        // commit writes synchronously and returns true on success, so the file read below already
        // holds the value.
        assertTrue(sp.edit().putString("sp.key.channel", "palm").putString("sp.key.image.offset", "3").commit());
        assertEquals("palm", EncryptedSpUtil.getSecuritySp().getString("sp.key.channel", null));
        File file = new File(app.getDataDir(), "shared_prefs/game_sdk_secure.xml");
        String saved = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("<string name=\"sp.key.channel\">palm</string>"));

        // With count 0, the one record in game_sdk_config.json is inserted, and it has an "online"
        // key.
        new DbInitRunnable<>(seed).run();
        assertEquals(1, seed.inserted.size());
        assertTrue(seed.inserted.get(0).containsKey("online"));
        // Count 1, a missing asset and an asset that does not parse as records each insert
        // nothing, and none of them throws out of run.
        Seed full = new Seed(1, "game_sdk_config.json");
        new DbInitRunnable<>(full).run();
        Seed missing = new Seed(-1, "no_such_asset.json");
        new DbInitRunnable<>(missing).run();
        Seed broken = new Seed(0, "public_key");
        new DbInitRunnable<>(broken).run();
        assertTrue(full.inserted.isEmpty());
        assertTrue(missing.inserted.isEmpty());
        assertTrue(broken.inserted.isEmpty());
    }
}
