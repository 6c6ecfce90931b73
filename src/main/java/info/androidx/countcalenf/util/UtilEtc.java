package info.androidx.countcalenf.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.WindowManager;

public class UtilEtc {

    /** Length of the tap vibration in milliseconds. */
    public static final int VIBRATE_TIME = 30;

    public static boolean isWriteSD() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Keeps the screen on while the activity shows, or lets it turn off.
     */
    public static void doStandby(Activity activity, boolean standbyoff) {
        if (standbyoff) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public static void exeVibrator(Context context, boolean isVibrate) {
        if (isVibrate) {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_TIME);
        }
    }

    /**
     * After an update, keeps a copy of the database tagged with the version it was made by.
     */
    public static void verupBackup(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        int oldversioncode = sharedPreferences.getInt("oldversioncode_key", 0);
        try {
            int versioncode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            if (oldversioncode > 0 && oldversioncode != versioncode) {
                UtilCipher.versionBackupFile(context, oldversioncode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("DEBUGTAG", "package can not be found", e);
        }
    }
}
