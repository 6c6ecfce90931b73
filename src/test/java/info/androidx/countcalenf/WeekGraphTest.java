/*
 * Covers two screens reached from the app. The week test stores memos around one week and checks
 * that the week button starts WeekActivity with today's date. It then builds WeekActivity twice
 * for a fixed date and compares the dates listed under a Sunday and then a Monday week start from
 * startweek_key. The graph test checks that GraphActivity loads its bundled page into a WebView
 * with a "graph" JavaScript interface that the page calls.
 */
package info.androidx.countcalenf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.countcalenf.db.Memo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WeekGraphTest extends AppTestBase {

    /** The dates of the memos WeekActivity lists; its second row as shown. */
    private List<String> week(Intent intent, String second) {
        // A new activity is built on each call, so a preference committed between calls is read on
        // creation.
        ListView list = (ListView) Robolectric.buildActivity(WeekActivity.class, intent).setup().get()
                .findViewById(R.id.ListView01);
        ListAdapter adapter = list.getAdapter();
        // The row title puts the distance from the given date before the memo's first line, as in
        // today memo 10.
        assertEquals(second, ((TextView) adapter.getView(1, null, list).findViewById(R.id.TextviewTitle)).getText().toString());
        List<String> dates = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            dates.add(((Memo) adapter.getItem(i)).getHiduke());
        }
        return dates;
    }

    @Test
    public void weekListsTheMemosOfThatWeek() {
        // These run from Saturday the 5th to Sunday the 13th. The 5th lies outside both weeks
        // tested, the 6th falls only in a Sunday week, and the 13th only in a Monday week.
        for (String hiduke : new String[]{"2030-01-05", "2030-01-06", "2030-01-10", "2030-01-12", "2030-01-13"}) {
            addMemo(hiduke, "memo " + hiduke.substring(8) + "\nmore", 0);
        }
        MainActivity main = startMain();
        main.findViewById(R.id.calender1).findViewById(R.id.BtnWeek).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WeekActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(day(0), intent.getStringExtra(WeekActivity.KEY_HIDUKE));
        // This is not null only if the manifest declares an activity for this intent.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));

        // Thursday 10 January 2030: the week from Sunday the 6th, then from Monday the 7th
        intent.putExtra(WeekActivity.KEY_HIDUKE, "2030-01-10");
        assertEquals(Arrays.asList("2030-01-06", "2030-01-10", "2030-01-12"), week(intent, "today memo 10"));
        prefs().putString("startweek_key", "1").commit();
        // A Monday week runs from the 7th to the 13th, so the 6th drops out, the 13th comes in,
        // and row 1 is the 12th, two days after the given date.
        assertEquals(Arrays.asList("2030-01-10", "2030-01-12", "2030-01-13"), week(intent, "2 days memo 12"));
    }

    @Test
    public void graphOpensItsPageWithTheBridge() throws Exception {
        Intent intent = new Intent(app, GraphActivity.class);
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        GraphActivity activity = Robolectric.buildActivity(GraphActivity.class, intent).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/graph.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("graph"));
        String page = new String(activity.getAssets().open("graph.html").readAllBytes(), "UTF-8");
        // The page calls getData on the same name the activity registered the interface under.
        assertTrue(page.contains("graph.getData()"));
    }
}
