/*
 * Thin helpers over java.io.File that take path strings and return File's own success results.
 */
package info.androidx.countcalenf.util;

import java.io.File;

public class UtilFile {

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * Deletes the folder with all that it holds.
     */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        // listFiles gives null for a path that is not a readable directory, and then only the
        // final delete is tried.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders are emptied depth-first because File.delete only removes an empty
                // directory. The results of the inner deletes are ignored, and only the folder's
                // own delete decides the return value.
                if (file.isDirectory()) {
                    deleteDirectory(file.getPath());
                } else {
                    file.delete();
                }
            }
        }
        return dir.delete();
    }

    public static boolean existsFile(String path) {
        return new File(path).isFile();
    }

    public static boolean existsDir(String path) {
        return new File(path).isDirectory();
    }
}
