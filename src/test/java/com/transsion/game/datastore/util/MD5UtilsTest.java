/*
 * Checks that MD5Utils gives the same lowercase hex digest for the string abc and for a file in
 * the app's files folder holding its UTF-8 bytes, and that it returns null for a path with no file
 * behind it.
 */
package com.transsion.game.datastore.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MD5UtilsTest {

    @Test
    public void hashesStringsAndFilesInTheAppFolder() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.md5("abc"));
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "abc.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("abc".getBytes("UTF-8"));
        }
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Utils.getFileMd5(file.getPath()));
        // A missing file yields null instead of an exception.
        assertNull(MD5Utils.getFileMd5(new File(context.getFilesDir(), "missing").getPath()));
    }
}
