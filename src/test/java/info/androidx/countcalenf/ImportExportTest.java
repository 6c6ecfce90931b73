/*
 * Drives the main screen's import/export menu and checks the tab-separated text files it writes
 * and reads back. Each test seeds rows through the DAOs and the base-class helpers, then calls
 * impExp to choose import or export and confirm. It then reads the files at the MainActivity path
 * constants, or inspects the memo list and the day colours. The import test compares a second
 * export with the first one, so export must give the same text for the same rows.
 */
package info.androidx.countcalenf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import info.androidx.countcalenf.db.Holiday;
import info.androidx.countcalenf.db.HolidayDao;
import info.androidx.countcalenf.db.Memo;
import info.androidx.countcalenf.db.MemoDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImportExportTest extends AppTestBase {

    /** Main menu "import/export", the choice (0 import, 1 export), OK, then OK on the confirm. */
    private static void impExp(MainActivity activity, int choice) {
        // The menu item with id 4 opens the import/export choice; NetBackupTest uses the same item
        // for its share choice.
        shadowOf(activity).clickMenuItem(4);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(choice);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The first OK brings up a confirmation; after idle() that second dialog is the latest
        // one, so the next line presses OK on it and not on the choice dialog.
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String read(String file) throws Exception {
        // Reads the whole file as UTF-8 so assertions can compare the exact text, escapes
        // included.
        return new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
    }

    private static void write(String file, String text) throws Exception {
        Files.write(Paths.get(file), text.getBytes(StandardCharsets.UTF_8));
    }

    private void addHoliday(String hiduke) {
        Holiday holiday = new Holiday();
        holiday.setHiduke(hiduke);
        holiday.setName("h" + hiduke);
        new HolidayDao(app).save(holiday);
    }

    /**
     * Gets each Memo's content in adapter order; every adapter item must be a Memo or the cast
     * throws.
     */
    private List<String> shown(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.ListView01);
        List<String> contents = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            contents.add(((Memo) list.getAdapter().getItem(i)).getContent());
        }
        return contents;
    }

    @Test
    public void exportWritesEachTableToItsFile() throws Exception {
        // The content holds a real newline and tab, which the export must write as backslash-n and
        // backslash-t so the row keeps one line and its column count.
        addMemo(day(0), "dentist\nbring\tcard", 1);
        addMemo(day(0), "gym", 0);
        addHoliday("2030-01-01");
        impExp(startMain(), 1);

        String count = read(MainActivity.LOADFILEMEMO);
        // A header and two memo rows make 3 lines; split drops the trailing empty string, so the
        // final newline adds no element.
        assertEquals(3, count.split("\n").length);
        assertTrue(count.startsWith("_id\ttitle\tcontent\thiduke\t"));
        // Row 1 has an empty title, the escaped content and the date, then three empty columns and
        // five Y/N flag columns.
        assertTrue(count.contains("\n1\t\tdentist\\nbring\\tcard\t" + day(0) + "\t\t\t\tY\tN\tN\tN\tN\n"));
        assertTrue(count.contains("\n2\t\tgym\t" + day(0) + "\t"));
        // The holiday file is compared whole: header, one row, trailing newline.
        assertEquals("_id\thiduke\tname\n1\t2030-01-01\th2030-01-01\n", read(MainActivity.LOADFILEHOLIDAY));
        // These two files are only checked to exist, although no rows were added for them.
        assertTrue(new File(MainActivity.LOADFILEMEMODETAIL).isFile());
        assertTrue(new File(MainActivity.LOADFILEDAYMEMO).isFile());
    }

    @Test
    public void importRestoresTheFilesRowsAndRedraws() throws Exception {
        addMemo(day(0), "dentist\nbring\tcard", 1);
        Memo gym = addMemo(day(0), "gym", 0);
        impExp(startMain(), 1);
        String exported = read(MainActivity.LOADFILEMEMO);
        // Deleting gym and adding later makes the database differ from the exported file, so the
        // import's effect can be seen.
        new MemoDao(app).delete(gym);
        addMemo(day(0), "later", 0);
        MainActivity activity = startMain();
        assertEquals("[dentist\nbring\tcard, later]", shown(activity).toString());
        // two holidays of this month written by hand
        List<Integer> days = HolidayTest.weekdaysNotToday();
        String hand = "hiduke\tname\n";
        for (int d : days) {
            hand += HolidayTest.date(d) + "\tholiday\n";
        }
        write(MainActivity.LOADFILEHOLIDAY, hand);
        impExp(activity, 0);

        // After import the memo table matches the file: gym is back and later is gone.
        assertEquals("[dentist\nbring\tcard, gym]", shown(activity).toString());
        // The backup file keeps the table as it was just before the import.
        String back = read(MainActivity.BACKFILEMEMO);
        assertTrue(back.contains("\tlater\t") && !back.contains("\tgym\t"));
        // Imported holidays are drawn in the Sunday colour, so the import must also redraw the
        // calendar.
        assertEquals(FuncApp.mFontSunColor, HolidayTest.dayColor(activity, days.get(0)));
        assertEquals(FuncApp.mFontSunColor, HolidayTest.dayColor(activity, days.get(1)));
        impExp(activity, 1);
        // A second export is identical to the first, so ids and column order survive the round
        // trip.
        assertEquals(exported, read(MainActivity.LOADFILEMEMO));
    }

    @Test
    public void escapedValuesComeBackWholeAndBadOrMissingFilesLeaveTheirTables() throws Exception {
        // Literal backslash sequences, an escaped backslash, a real tab, a CR LF pair and a
        // trailing backslash check that escaping and unescaping give back this exact text.
        String odd = "a\\tb \\\\n\tc\r\nd\\";
        addMemo(day(0), odd, 0);
        addHoliday("2030-01-01");
        MainActivity activity = startMain();
        impExp(activity, 1);
        // Header plus one row: the CR and LF in the content must also be escaped.
        assertEquals(2, read(MainActivity.LOADFILEMEMO).split("\n").length);
        addHoliday("2030-01-02");
        // The data row has one field fewer than the header, so this holiday file must be rejected.
        write(MainActivity.LOADFILEHOLIDAY, "_id\thiduke\tname\n9\t2030-02-01\n");
        impExp(activity, 0);

        // The memo file still imports, so one bad file does not stop the other tables.
        assertEquals(odd, new MemoDao(app).list(null, null, "_id").get(0).getContent());
        // The rejected holiday file leaves both existing holidays, and the toast names that file.
        assertEquals(2, new HolidayDao(app).list(null, null).size());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("holiday.txt"));

        // A missing holiday file also leaves the table as it is.
        new File(MainActivity.LOADFILEHOLIDAY).delete();
        impExp(activity, 0);
        assertEquals(2, new HolidayDao(app).list(null, null).size());
    }
}
