/*
 * Tests the memo editor when it is opened from the main calendar, from a row, or built directly
 * with a row id. Helpers drive the main controller: they take its next started intent, build the
 * editor from it, type, then press back. They then finish the editor's lifecycle and pause and
 * resume main so its list shows the stored result. Assertions read the main list's row titles and
 * images, and the DAO.
 */
package info.androidx.countcalenf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.countcalenf.db.Memo;
import info.androidx.countcalenf.db.MemoDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemoEditTest extends AppTestBase {

    /**
     * Set by the tests that use click, list, row or close; the test that builds the editor
     * directly leaves it unset and calls none of them.
     */
    private ActivityController<MainActivity> main;

    /**
     * Also used by MemoMonthListTest. It takes the next started intent off the queue, checks that
     * it targets the editor, and builds the editor from that same intent so its extras arrive.
     */
    static ActivityController<MemoEditActivity> editor(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MemoEditActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MemoEditActivity.class, intent).setup();
    }

    private void type(ActivityController<MemoEditActivity> ed, String text) {
        ((EditText) ed.get().findViewById(R.id.EditTextContent)).setText(text);
    }

    /** Back on the editor, then the calendar comes to the front again. */
    private void back(ActivityController<MemoEditActivity> ed) {
        // Both the down and the up event are sent, as a real key press would send them.
        ed.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ed.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        close(ed);
    }

    private void close(ActivityController<MemoEditActivity> ed) {
        // The editor must have finished itself. Robolectric does not move the other activity's
        // lifecycle on its own, so this code ends the editor and pauses and resumes main.
        assertTrue(ed.get().isFinishing());
        ed.pause().stop().destroy();
        main.pause().resume();
        idle();
    }

    private void click(int id) {
        main.get().findViewById(id).performClick();
        idle();
    }

    private ListView list() {
        return (ListView) main.get().findViewById(R.id.ListView01);
    }

    private View row(int i) {
        // A fresh view is built from the adapter on each call, so it always shows the current
        // data.
        return list().getAdapter().getView(i, null, list());
    }

    private String rowText(int i) {
        return ((TextView) row(i).findViewById(R.id.TextviewTitle)).getText().toString();
    }

    private ActivityController<MemoEditActivity> openRow(int i) {
        // The position and the id are both passed as i.
        list().performItemClick(row(i), i, i);
        return editor(main.get());
    }

    private static void pickSticky(ActivityController<MemoEditActivity> ed, int position) {
        ed.get().findViewById(R.id.BtnHusen).performClick();
        // The sticky choices are a grid in the latest dialog; position 0 is the choice that clears
        // the sticky, as the third test shows.
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    private static void confirm() {
        // Presses OK on the latest alert; both the move and the delete ask for this confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void newMemoIsSavedOnTheChosenDayAndCountedDown() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The new memo gets the selected day. Its label counts from the selected day: "today"
        // while 20 is selected, "5 days" after selecting 15.
        tap(cell(main.get(), 20));
        click(R.id.BtnNew);
        ActivityController<MemoEditActivity> ed = editor(main.get());
        type(ed, "dentist\nbring card");
        back(ed);
        assertEquals(1, list().getCount());
        assertEquals("today dentist", rowText(0));
        tap(cell(main.get(), 15));
        assertEquals("5 days dentist", rowText(0));

        // Backing out of a new memo with nothing typed stores nothing, so the DAO still holds one
        // row.
        click(R.id.BtnNew);
        back(editor(main.get()));
        assertEquals(1, new MemoDao(app).list().size());

        tap(cell(main.get(), 22));
        assertEquals(0, list().getCount());
        // With no memos on the selected day, a long press on the empty text opens a new memo for
        // that day.
        main.get().findViewById(R.id.TextviewEmpty).performLongClick();
        ed = editor(main.get());
        type(ed, "gym");
        back(ed);
        assertEquals("today gym", rowText(0));
        // The first 8 characters of day(0) are the year-month prefix, so the memo is stored on the
        // 22nd of this month.
        assertEquals(day(0).substring(0, 8) + "22", new MemoDao(app).list().get(1).getHiduke());
    }

    @Test
    public void editChecksPicksStickyMovesAndDeletes() {
        addMemo(day(0), "dentist", 0);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // a long press opens the editor and takes the touch, so lifting the finger opens no second one
        assertTrue(list().getOnItemLongClickListener().onItemLongClick(list(), row(0), 0, 0));
        ActivityController<MemoEditActivity> ed = editor(main.get());
        assertEquals("dentist", ((EditText) ed.get().findViewById(R.id.EditTextContent)).getText().toString());
        CheckBox check = (CheckBox) ed.get().findViewById(R.id.CheckBoxCheck);
        assertFalse(check.isChecked());
        check.performClick();
        pickSticky(ed, 3);
        back(ed);
        View row = row(0);
        // Each row image is checked by the drawable resource it was created from.
        assertEquals(R.drawable.check_on, shadowOf(((ImageView) row.findViewById(R.id.imgCheck)).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.husen3, shadowOf(((ImageView) row.findViewById(R.id.imgHusen)).getBackground()).getCreatedFromResId());

        ed = openRow(0);
        assertTrue(((CheckBox) ed.get().findViewById(R.id.CheckBoxCheck)).isChecked());
        // Moving forward one day needs the confirmation; the row then reads "tomorrow" from the
        // selected day.
        ed.get().findViewById(R.id.BtnNextMove).performClick();
        confirm();
        back(ed);
        assertEquals("tomorrow dentist", rowText(0));
        assertEquals(day(1), new MemoDao(app).list().get(0).getHiduke());

        ed = openRow(0);
        ed.get().findViewById(R.id.BtnDelete).performClick();
        confirm();
        close(ed);
        assertEquals(0, list().getCount());
        assertEquals(0, new MemoDao(app).list().size());

        click(R.id.BtnNew);
        ed = editor(main.get());
        type(ed, "gym");
        // A new memo deleted before it was ever saved leaves the table empty.
        ed.get().findViewById(R.id.BtnDelete).performClick();
        confirm();
        close(ed);
        assertEquals(0, new MemoDao(app).list().size());
    }

    @Test
    public void movesCrossMonthAndYearEndsAndStickyNoneClears() {
        MemoDao dao = new MemoDao(app);
        // 2030 is not a leap year, so one day back from March 1 is February 28; one day forward
        // from December 31 is 2031-01-01.
        Memo first = addMemo("2030-03-01", "rent", 5);
        Memo last = addMemo("2030-12-31", "party", 0);
        ActivityController<MemoEditActivity> ed = Robolectric.buildActivity(MemoEditActivity.class,
                new Intent().putExtra(MemoEditActivity.KEY_ROWID, first.getRowid())).setup();
        ed.get().findViewById(R.id.BtnPrevMove).performClick();
        // Answering no to the move leaves the date as stored.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("2030-03-01", dao.load(first.getRowid()).getHiduke());
        ed.get().findViewById(R.id.BtnPrevMove).performClick();
        confirm();
        pickSticky(ed, 0);
        // The editor is destroyed without back, and the checks come after that, so they see what
        // the editor stored by then: the move and the cleared sticky 5.
        ed.pause().stop().destroy();
        assertEquals("2030-02-28", dao.load(first.getRowid()).getHiduke());
        assertEquals("N", dao.load(first.getRowid()).getHusen5());

        ed = Robolectric.buildActivity(MemoEditActivity.class,
                new Intent().putExtra(MemoEditActivity.KEY_ROWID, last.getRowid())).setup();
        ed.get().findViewById(R.id.BtnNextMove).performClick();
        confirm();
        assertEquals("2031-01-01", dao.load(last.getRowid()).getHiduke());
    }

    @Test
    public void mailSendsTheMemoText() {
        addMemo(day(0), "dentist\nbring card", 0);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<MemoEditActivity> ed = openRow(0);
        type(ed, "dentist\nbring card and glasses");
        // Menu item 2 sends the text now in the box, not the stored text.
        shadowOf(ed.get()).clickMenuItem(2);
        Intent sent = shadowOf(ed.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("dentist\nbring card and glasses", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
