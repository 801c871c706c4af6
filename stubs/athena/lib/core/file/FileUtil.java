/*
 * Stand-in for the analytics SDK's internals (small working replacement): event file helpers.
 */
package athena.lib.core.file;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FileUtil {

    private FileUtil() {
    }

    /**
     * The regular files in dir sorted by name; an empty list when dir is missing.
     */
    public static List<File> listFiles(String dir) {
        File[] files = new File(dir).listFiles(File::isFile);
        if (files == null) {
            return new ArrayList<>();
        }
        Arrays.sort(files);
        return new ArrayList<>(Arrays.asList(files));
    }

    /**
     * The files of one app: "f_<appId>-..." and "r_<appId>-...", renamed upload files included.
     */
    public static List<File> listAppFiles(String dir, long appId) {
        List<File> list = new ArrayList<>();
        for (File file : listFiles(dir)) {
            String name = file.getName();
            if (name.startsWith("f_" + appId + "-") || name.startsWith("r_" + appId + "-")) {
                list.add(file);
            }
        }
        return list;
    }

    public static boolean deleteFile(File file) {
        return file.delete();
    }

    /**
     * Deletes dir and all it holds; does nothing when dir is missing.
     */
    public static void deleteDirectory(String dir) throws IOException {
        delete(new File(dir));
    }

    private static void delete(File file) throws IOException {
        if (!file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        if (!file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }
}
