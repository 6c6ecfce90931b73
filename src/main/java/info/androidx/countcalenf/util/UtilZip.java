/*
 * Works on zip archives through java.util.zip.ZipFile. unzipCheckFile scans every entry name to
 * tell which of two top folders the archive holds. unzipFile writes every entry under a
 * destination folder, creating the folders it needs. Both methods close the ZipFile in finally.
 */
package info.androidx.countcalenf.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class UtilZip {

    /**
     * dir1 or dir2 when every entry of the zip lies under that folder, else "" (also for a file
     * that is no zip).
     */
    public static String unzipCheckFile(String zipname, String dir1, String dir2) {
        String result = "";
        try {
            ZipFile zipFile = new ZipFile(zipname);
            try {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement().getName();
                    // An entry belongs to dir1 or dir2 only when its name begins with that folder
                    // plus "/". With dir1 "a" and dir2 "b", "a/x.db" gives "a", and "c/x" or a
                    // bare "a" gives "".
                    String dir = name.startsWith(dir1 + "/") ? dir1 : name.startsWith(dir2 + "/") ? dir2 : "";
                    // Stops with "" as soon as an entry lies outside both folders or in a
                    // different folder from the entries before it, so a zip mixing "a/..." and
                    // "b/..." is rejected. A zip with no entries also ends with "".
                    if (dir.equals("") || (!result.equals("") && !result.equals(dir))) {
                        return "";
                    }
                    result = dir;
                }
            } finally {
                zipFile.close();
            }
        } catch (IOException e) {
            // Any IOException, including the one for a file that is not a zip, gives "" rather
            // than an exception.
            return "";
        }
        return result;
    }

    /**
     * Unpacks the zip into destdir, keeping its folders.
     */
    public static void unzipFile(String zipname, String destdir) throws IOException {
        ZipFile zipFile = new ZipFile(zipname);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // The entry name is resolved relative to destdir, so "data/x.db" lands at
                // destdir/data/x.db.
                File file = new File(destdir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are created for each file because an archive need not list a directory
                // entry before the files inside it.
                file.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[4096];
                    int length;
                    // Copies in 4096-byte chunks until read returns -1. The streams are closed in
                    // finally even when a write throws.
                    while ((length = in.read(buffer)) >= 0) {
                        out.write(buffer, 0, length);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }
}
