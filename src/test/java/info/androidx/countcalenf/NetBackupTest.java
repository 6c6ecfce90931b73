/*
 * Checks the zip backup: that it is written, shared through a chooser, and restored when another
 * app opens a zip with MainActivity. Each test starts from two memos, with both zip files deleted
 * first, so any zip found was written in that test. assertBackup checks that the database entry in
 * the zip is not a plain SQLite file. openZip sends hand-made zips through the content resolver to
 * check how broken or unrelated archives are handled.
 */
package info.androidx.countcalenf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15 and 16: the backup zip to share, and opening one to restore. */
public class NetBackupTest extends AppTestBase {

    /**
     * SHARED is the zip handed to the share; KEPT is the backup that starting the main screen
     * writes, as the first test checks right after start.
     */
    private static final File SHARED = new File(MainActivity.ZIPDIR + "countcalen.zip");
    private static final File KEPT = new File(MainActivity.ZIPDIR + "countcalenback.zip");

    private MainActivity startWithTwoMemos() {
        SHARED.delete();
        KEPT.delete();
        addMemo("2030-01-10", "party", 0);
        addMemo("2030-02-20", "trip", 1);
        return startMain();
    }

    private static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
        idle();
    }

    private static int listed(MainActivity activity) {
        return ((ListView) activity.findViewById(R.id.ListView01)).getAdapter().getCount();
    }

    /** Opens the zip as another app would: the manifest must lead the view to MainActivity. */
    private MainActivity open(Uri uri) {
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/zip");
        // The class is the one the package manager resolves for this view intent, so the
        // manifest's filter is what routes the zip to MainActivity.
        view.setClassName(app, app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        // Confirms the restore prompt.
        ok();
        return activity;
    }

    /** The database in the zip is in the form UtilCipher.recoverFile reads, not a plain copy. */
    private static void assertBackup(File file) throws Exception {
        try (ZipFile zip = new ZipFile(file)) {
            byte[] head = new byte[15];
            // A SQLite file starts with the 15 characters "SQLite format 3" and a null byte, so 15
            // bytes are enough to tell a plain copy.
            zip.getInputStream(zip.getEntry("countcalen/COUNTCALEN.db")).read(head);
            assertNotEquals("SQLite format 3", new String(head, "US-ASCII"));
        }
    }

    @Test
    public void thirdChoiceSharesZipOfAppFolder() throws Exception {
        MainActivity activity = startWithTwoMemos();
        assertBackup(KEPT);

        shadowOf(activity).clickMenuItem(4);
        // Choice 2 in the import/export dialog is the share.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ok();

        assertBackup(SHARED);
        // The started activity is a chooser; the send intent is inside its EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(SHARED), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void openingBackupRestoresMemos() {
        startWithTwoMemos();
        // The database is removed both from app storage and from the app folder, so the two listed
        // memos can only come from the zip.
        app.deleteDatabase("COUNTCALEN.db");
        assertTrue(new File(MainActivity.APPDIR, "COUNTCALEN.db").delete());

        assertEquals(2, listed(open(Uri.fromFile(KEPT))));
    }

    /** A mailed zip of one entry; a damaged one has a bad first data byte (after header and name). */
    private MainActivity openZip(String name, boolean damaged) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write('a');
        }
        byte[] data = bytes.toByteArray();
        if (damaged) {
            // A ZIP local header has 30 fixed bytes, then the name (one byte per ASCII character).
            // With the default deflate method, the next byte starts the compressed data, and 0xff
            // there makes inflating fail.
            data[30 + name.length()] = (byte) 0xff;
        }
        Uri uri = Uri.parse("content://mail/attachment/1");
        // The shadow content resolver returns these bytes for the URI, as it would for a mail
        // attachment.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(data));
        return open(uri);
    }

    @Test
    public void zipOfOtherFilesGivesErrorAndChangesNothing() throws Exception {
        startWithTwoMemos();
        // A zip without the database entry gives the restore error, and both memos are still
        // listed.
        MainActivity activity = openZip("photos/a.txt", false);
        assertEquals(app.getText(R.string.msgerrnetrecover), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(2, listed(activity));

        openZip("countcalen/COUNTCALEN.db", true);   // unpacking it fails
        assertEquals(app.getText(R.string.msgerrnetrecover), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
