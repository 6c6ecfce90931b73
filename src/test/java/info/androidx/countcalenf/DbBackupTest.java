/*
 * Tests the automatic database backups made as the main screen goes through its lifecycle.
 * leaveWithTwoMemos stores two memos and runs the screen through setup, pause and stop, after
 * which backup files are expected in the app folder. Each test then removes or damages the
 * database and starts the screen again to check what comes back.
 */
package info.androidx.countcalenf;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import info.androidx.countcalenf.util.UtilFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileInputStream;
import java.util.Calendar;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: the automatic database backups. */
public class DbBackupTest extends AppTestBase {

    /**
     * Prefix of every backup file. The tag after the dash is "BEF", "DAY", "DAY" plus a digit, or
     * an old version code.
     */
    private static final String BACKUP = MainActivity.APPDIR + "COUNTCALEN.db-";

    private void leaveWithTwoMemos() {
        addMemo("2030-01-10", "party", 0);
        addMemo("2030-02-20", "trip", 1);
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
    }

    private static int listed(MainActivity activity) {
        return ((ListView) activity.findViewById(R.id.ListView01)).getAdapter().getCount();
    }

    @Test
    public void leavingWritesEncryptedCopiesAndReinstallRestoresBef() throws Exception {
        leaveWithTwoMemos();
        // The digit tag is today's day of month modulo 10, so the 27th gives "DAY7".
        for (String tag : new String[] {"BEF", "DAY", "DAY" + Calendar.getInstance().get(Calendar.DATE) % 10}) {
            byte[] head = new byte[15];
            try (FileInputStream in = new FileInputStream(BACKUP + tag)) {
                in.read(head);
            }
            // A plain SQLite file begins with the 15 characters "SQLite format 3", so a different
            // header shows the copy is not stored as a plain database file.
            assertNotEquals("SQLite format 3", new String(head, "US-ASCII"));
        }
        app.deleteDatabase("COUNTCALEN.db");
        // With the database gone and no stored version code, the start looks like a fresh install.
        // The screen is expected to offer recovery with the reinstall message, and its positive
        // button to bring back both memos.
        prefs().remove("oldversioncode_key").commit();

        MainActivity activity = startMain();
        AlertDialog recovery = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getText(R.string.recoveryreinstall), shadowOf(recovery).getMessage());
        recovery.getButton(BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, listed(activity));
    }

    @Test
    public void brokenDatabaseRestoredFromBefAndOldVersionKept() {
        leaveWithTwoMemos();
        // Flags 0 opens the file read-write. Deleting every row of count and setting version 2
        // leaves a database that the next start is expected to replace from a backup.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("COUNTCALEN.db").getPath(), null, 0);
        db.delete("count", null, null);
        db.setVersion(2);
        db.close();
        // A stored code of 99, different from the installed version code, makes verupBackup ask
        // for a copy tagged "99".
        prefs().putInt("oldversioncode_key", 99).commit();

        MainActivity activity = startMain();
        assertEquals(2, listed(activity));
        assertTrue(UtilFile.existsFile(BACKUP + "99"));
        // No dialog is expected, so the restore happens without asking.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
