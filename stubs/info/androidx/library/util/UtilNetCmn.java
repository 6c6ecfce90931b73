/*
 * Replacement for UtilNetCmn of the maker's shared library (info.androidx.library), which can't be
 * had: the two members the app calls, doing the real work. A backup is a zip of the app's folder,
 * with the database in it in the form the app's UtilCipher.recoverFile reads, its entries under the
 * app's name.
 */
package info.androidx.library.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import info.androidx.countcalenf.util.UtilCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UtilNetCmn {

    /**
     * Makes a backup zip in zipdir and hands it to an ACTION_SEND chooser.
     */
    public static void netbackupCmn(Activity activity, String dbname, String zipdir, String appdir, String appname) {
        try {
            File zip = backup(activity, zipdir + appname + ".zip", appdir, appname);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/zip");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zip));
            activity.startActivity(Intent.createChooser(intent, appname));
        } catch (IOException e) {
            Log.e("DEBUGTAG", "netbackupCmn", e);
        }
    }

    /**
     * Keeps a backup zip in zipdir, made again at most once a day.
     */
    public static void mustBackupCmn(Activity activity, String dbname, String zipdir, String appdir, String appname) {
        File zip = new File(zipdir + appname + "back.zip");
        Calendar made = Calendar.getInstance();
        made.setTimeInMillis(zip.lastModified());
        Calendar now = Calendar.getInstance();
        if (zip.exists() && made.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && made.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
            return;
        }
        try {
            backup(activity, zip.getPath(), appdir, appname);
        } catch (IOException e) {
            Log.e("DEBUGTAG", "mustBackupCmn", e);
        }
    }

    private static File backup(Activity activity, String zipname, String appdir, String appname)
            throws IOException {
        UtilCipher.backupFile(activity);
        File zip = new File(zipname);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        try {
            addFolder(out, new File(appdir), appname + "/");
        } finally {
            out.close();
        }
        return zip;
    }

    private static void addFolder(ZipOutputStream out, File dir, String path) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addFolder(out, file, path + file.getName() + "/");
                continue;
            }
            out.putNextEntry(new ZipEntry(path + file.getName()));
            InputStream in = new FileInputStream(file);
            try {
                pipe(in, out);
            } finally {
                in.close();
            }
            out.closeEntry();
        }
    }

    private static void pipe(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) >= 0) {
            out.write(buffer, 0, length);
        }
    }
}
