/*
 * Launches the calendar with one memo stored and checks its first screen. The year and month
 * header follow the current date, the week titles start on Sunday when nothing is set, and today's
 * cell is underlined, bold and in the selected-today color. The summary counts the memo, the
 * countdown list and the New button fit on screen, and the app folder and database file exist.
 */
package info.androidx.countcalenf;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import info.androidx.countcalenf.util.UtilFile;

import org.junit.Test;

import java.io.File;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void startShowsThisMonthWithTodaySelected() {
        addMemo(day(0), "dentist\nbring card", 0);
        MainActivity activity = startMain();
        Calendar now = Calendar.getInstance();

        assertEquals(String.valueOf(now.get(Calendar.YEAR)), ((TextView) activity.findViewById(R.id.txtyear)).getText().toString());
        assertEquals(new java.text.SimpleDateFormat("MMMM").format(now.getTime()),
                ((TextView) activity.findViewById(R.id.txtmonth)).getText().toString());
        TextView title1 = (TextView) activity.findViewById(R.id.flipper).findViewById(R.id.caltitle01);
        assertEquals("Sun", title1.getText().toString());

        // The day number is looked up in the parent of the view that cell returns for today's
        // date.
        TextView calday = (TextView) ((android.view.View) cell(activity, now.get(Calendar.DATE)).getParent()).findViewById(R.id.calday);
        Spanned today = (Spanned) calday.getText();
        assertEquals(1, today.getSpans(0, today.length(), UnderlineSpan.class).length);
        assertEquals(Typeface.BOLD, calday.getTypeface().getStyle());
        assertEquals(FuncApp.mFontTodayNowSeleColor, calday.getCurrentTextColor());

        // The count of 1 must be followed by a space, so a count such as 10 would not pass.
        assertTrue(((TextView) activity.findViewById(R.id.txttodaysum)).getText().toString().startsWith("1 "));
        // the countdown list and New are on the (320x470dp) screen, New whole and the list not 0 px high
        Rect shown = new Rect();
        View newButton = activity.findViewById(R.id.BtnNew);
        // getGlobalVisibleRect is false for a view with nothing visible. shown is reused, so the
        // final height check sees only the New button's rectangle, which matches its height only
        // when it is not cut off.
        assertTrue(activity.findViewById(R.id.ListView01).getGlobalVisibleRect(shown)
                && newButton.getGlobalVisibleRect(shown) && shown.height() == newButton.getHeight());
        assertTrue(UtilFile.existsDir(MainActivity.APPDIR));
        assertTrue(new File(activity.getDatabasePath("COUNTCALEN.db").getPath()).isFile());
    }
}
