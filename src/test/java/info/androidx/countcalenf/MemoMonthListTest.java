/*
 * Opens the month list from the main screen's list button and reads its expandable list as plain
 * text, one line per date. It then narrows the list with the search dialog and the sticky filter
 * images. Last, it opens a memo from an expanded group in the editor.
 */
package info.androidx.countcalenf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MemoMonthListTest extends AppTestBase {

    private MemoMonthListActivity list;

    /** Each date with the first lines of its memos, as the list shows them. */
    private String shown() {
        // Each group's toString is followed by the text of each child view; the child views are
        // built with no view to reuse.
        ExpandableListView view = (ExpandableListView) list.findViewById(R.id.ExpandableListView);
        ExpandableListAdapter adapter = view.getExpandableListAdapter();
        StringBuilder s = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            s.append(adapter.getGroup(g)).append(':');
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                s.append(' ').append(((TextView) adapter.getChildView(g, c, false, null, view)).getText());
            }
            s.append('\n');
        }
        return s.toString();
    }

    private void search(String word) {
        // Menu item 0 opens the search dialog; the word is typed and registered.
        shadowOf(list).clickMenuItem(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.EditTextTag)).setText(word);
        dialog.findViewById(R.id.BtnRegist).performClick();
        idle();
    }

    @Test
    public void listsTheMonthSearchesFiltersAndOpensAMemo() {
        String ym = day(0).substring(0, 8);
        // January 10 of next year lies outside the shown month, so its memos appear only through a
        // search.
        String other = (Integer.parseInt(ym.substring(0, 4)) + 1) + "-01-10";
        addMemo(ym + "03", "dentist\nbring card", 0);
        addMemo(ym + "03", "gym", 2);
        addMemo(ym + "20", "tax", 0);
        addMemo(other, "dentist again", 2);
        addMemo(other, "it's due", 0);
        MainActivity main = startMain();
        main.findViewById(R.id.BtnList).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        list = Robolectric.buildActivity(MemoMonthListActivity.class, intent).setup().get();
        // Only this month's memos are listed, grouped by date, each shown by its first line.
        String month = ym + "03: dentist gym\n" + ym + "20: tax\n";
        assertEquals(month, shown());

        search("dentist");
        // The search reaches past the month and finds next year's memo.
        assertEquals(ym + "03: dentist\n" + other + ": dentist again\n", shown());
        // The sticky-2 filter is applied on top of the current search.
        list.findViewById(R.id.imgHusen2).performClick();
        assertEquals(other + ": dentist again\n", shown());
        // Sticky 0 clears the filter; the apostrophe in the next word must be matched as plain
        // text.
        list.findViewById(R.id.imgHusen0).performClick();
        search("it's");
        assertEquals(other + ": it's due\n", shown());
        list.findViewById(R.id.imgHusen2).performClick();
        // An empty word goes back to the month, with the sticky-2 filter still on, so only gym is
        // left.
        search("");
        assertEquals(ym + "03: gym\n", shown());
        list.findViewById(R.id.imgHusen0).performClick();
        assertEquals(month, shown());

        ExpandableListView view = (ExpandableListView) list.findViewById(R.id.ExpandableListView);
        view.expandGroup(0);
        // With group 0 expanded, flat position 0 is its header, 1 is dentist and 2 is gym.
        view.performItemClick(null, 2, 0);
        MemoEditActivity editor = MemoEditTest.editor(list).get();
        assertEquals("gym", ((EditText) editor.findViewById(R.id.EditTextContent)).getText().toString());
    }
}
