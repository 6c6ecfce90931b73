/*
 * Robolectric tests that drive the main calendar screen by taps, swipes and button clicks. They
 * then read its month and year labels, the selected-day title, the memo list rows and the cell
 * images. Each test seeds memos through the base class, starts MainActivity, and compares what is
 * shown with strings built through RecodeDateTime and UtilString. The helpers read a view's text,
 * the resource a drawable was inflated from, and one list row's title.
 */
package info.androidx.countcalenf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.countcalenf.util.RecodeDateTime;
import info.androidx.countcalenf.util.UtilString;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2, 3 and 6: moving through the calendar, a day's countdown list, the sticky filter. */
public class CalendarTest extends AppTestBase {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String selected(MainActivity activity, int y, int m, int d) {
        // Loads the activity's date format into RecodeDateTime before formatting, so the expected
        // title follows the device setting rather than the JVM default.
        RecodeDateTime.setFormat(activity);
        // The month is 1-based here because toCalendar subtracts one. For example, (2030, 1, 31)
        // formats 31 January 2030 with its weekday.
        return RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(y, m, d, Calendar.getInstance()).getTimeInMillis());
    }

    private static int resId(ImageView view, boolean background) {
        // Returns 0 when the view or the chosen drawable is missing, so asserting 0 means no image
        // is set. Otherwise the shadow reports the resource id the drawable was created from. The
        // background flag picks getBackground over getDrawable.
        return view == null || (background ? view.getBackground() : view.getDrawable()) == null ? 0
                : shadowOf(background ? view.getBackground() : view.getDrawable()).getCreatedFromResId();
    }

    private static String row(ListView list, int position) {
        // Asks the adapter for a fresh row with no view to recycle, then reads its title text.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.TextviewTitle)).getText().toString();
    }

    @Test
    public void swipesAndDayButtonsMoveThroughMonthsAndYears() {
        MainActivity activity = startMain();
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int last = now.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar next = (Calendar) now.clone();
        // Setting the day to 1 before adding a month keeps a date such as 31 January from rolling
        // past February. next is the 1st of the following month.
        next.set(Calendar.DATE, 1);
        next.add(Calendar.MONTH, 1);
        // The expected month label is the full name of next month in the default locale.
        String nextMonth = new java.text.SimpleDateFormat("MMMM").format(next.getTime());

        // Selects the last day of this month, so the next-day button must cross into the following
        // month and show its 1st.
        tap(cell(activity, last));
        activity.findViewById(R.id.BtnNextDay).performClick();
        assertEquals(nextMonth, text(activity, R.id.txtmonth));
        assertEquals(selected(activity, next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, 1), text(activity, R.id.txttodotitle));

        activity.findViewById(R.id.BtnPrevDay).performClick();
        // Going back one day crosses the month end again, to this month's last day.
        assertEquals(selected(activity, year, month, last), text(activity, R.id.txttodotitle));

        // Each swipe is a 90-pixel move along one axis, with the other coordinate unchanged
        // between down and up.
        touch(cell(activity, 1), 100, 10, 10, 10);   // to the left: the next month
        assertEquals(nextMonth, text(activity, R.id.txtmonth));
        touch(cell(activity, 1), 10, 10, 100, 10);   // to the right: back
        // The swipe back has restored the original month, so one up swipe gives year + 1.
        touch(cell(activity, 1), 10, 100, 10, 10);   // up: a year on
        assertEquals(String.valueOf(year + 1), text(activity, R.id.txtyear));
        touch(cell(activity, 1), 10, 10, 10, 100);   // down: a year back
        // Two down swipes from year + 1 land on year - 1.
        touch(cell(activity, 1), 10, 10, 10, 100);
        assertEquals(String.valueOf(year - 1), text(activity, R.id.txtyear));

        // The today button is expected to return to the current year and select today's date.
        activity.findViewById(R.id.BtnToday).performClick();
        assertEquals(String.valueOf(year), text(activity, R.id.txtyear));
        assertEquals(selected(activity, year, month, now.get(Calendar.DATE)), text(activity, R.id.txttodotitle));
    }

    @Test
    public void tappingADayListsItsMemosCountedDown() {
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1;
        // Husen value 2 sets only Husen2 to "Y". The content has two lines, and the row is
        // expected to show only the first.
        addMemo(UtilString.dateformat(y, m, 10), "first\nsecond line", 2);
        addMemo(UtilString.dateformat(y, m, 11), "tomorrow's", 0);
        // Text with a colon, < and & is expected back unchanged in its row.
        addMemo(UtilString.dateformat(y, m, 14), "later: a<b & R&D", 0);
        MainActivity activity = startMain();

        tap(cell(activity, 10));
        ListView list = (ListView) activity.findViewById(R.id.ListView01);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("today first", row(list, 0));
        assertEquals("tomorrow tomorrow's", row(list, 1));
        // 14 minus 10 is 4, so this row reads "4 days"; the 11th is one day on and reads
        // "tomorrow".
        assertEquals("4 days later: a<b & R&D", row(list, 2));
        assertEquals(R.drawable.husen2, resId((ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.imgHusen), true));
        assertEquals("3 memos", text(activity, R.id.txttodaysum));

        View cell10 = (View) cell(activity, 10).getParent();
        assertEquals(R.drawable.mark, resId((ImageView) cell10.findViewById(R.id.calcellimg), false));
        // The 10th's cell is expected to show the day mark plus the husen2 image in its second
        // right-hand slot.
        assertEquals(R.drawable.husen2, resId((ImageView) cell10.findViewById(R.id.calcellimgrt2), false));
        // The 12th has no memo, so its mark image is expected to be absent (0).
        assertEquals(0, resId((ImageView) ((View) cell(activity, 12).getParent()).findViewById(R.id.calcellimg), false));

        // The 15th comes after all three memos, so the list is expected to be empty and the empty
        // text visible.
        tap(cell(activity, 15));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.TextviewEmpty).getVisibility());
    }

    @Test
    public void stickyButtonsFilterTheMemos() {
        Calendar now = Calendar.getInstance();
        int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1;
        addMemo(UtilString.dateformat(y, m, 3), "plain", 0);
        addMemo(UtilString.dateformat(y, m, 5), "green", 3);
        MainActivity activity = startMain();
        // Tapping the 1st lists both memos, which fall later in the month.
        tap(cell(activity, 1));
        ListView list = (ListView) activity.findViewById(R.id.ListView01);
        assertEquals(2, list.getAdapter().getCount());

        ImageView husen3 = (ImageView) activity.findViewById(R.id.imgHusen3);
        // The husen3 filter is expected to switch its button background to the "on" image, leave
        // only the memo flagged 3, and clear the mark on the 3rd's cell.
        husen3.performClick();
        assertEquals(R.drawable.husen3b_on, resId(husen3, true));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("green", ((info.androidx.countcalenf.db.Memo) list.getAdapter().getItem(0)).getContent());
        assertEquals(0, resId((ImageView) ((View) cell(activity, 3).getParent()).findViewById(R.id.calcellimg), false));

        // The husen0 button is expected to clear the filter and restore both the button image and
        // the full list.
        activity.findViewById(R.id.imgHusen0).performClick();
        assertEquals(R.drawable.husen3b, resId(husen3, true));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void countdownCrossesMonthEndsAndAMissingDayIsClamped() {
        addMemo("2030-02-02", "rent", 0);
        // The extras "0" and "1" are expected to open the screen on 31 January 2030 instead of
        // today.
        Intent intent = new Intent(app, MainActivity.class).putExtra("0", true).putExtra("1", "2030-01-31");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.ListView01);
        assertEquals(selected(activity, 2030, 1, 31), text(activity, R.id.txttodotitle));
        // 31 January to 2 February is 2 days across the month end.
        assertEquals("2 days rent", row(list, 0));

        // The count text keeps the plural form even for one memo.
        assertEquals("1 memos", text(activity, R.id.txttodaysum));

        touch(cell(activity, 1), 100, 10, 10, 10);
        // Moving from the 31st into February 2030, a non-leap year, is expected to clamp the
        // selection to the 28th.
        assertEquals(selected(activity, 2030, 2, 28), text(activity, R.id.txttodotitle));
        // The memo of 2 February falls before the 28th, so nothing is listed and the count text is
        // empty.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("", text(activity, R.id.txttodaysum));
    }
}
