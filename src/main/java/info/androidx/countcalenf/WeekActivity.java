/*
 * Lists the memos from the first to the last day of the week that contains the date passed in
 * KEY_HIDUKE, ordered by date and then _id. The settings are reloaded first, so the week starts on
 * the current start-of-week choice.
 */
package info.androidx.countcalenf;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import info.androidx.countcalenf.db.Memo;
import info.androidx.countcalenf.db.MemoDao;
import info.androidx.countcalenf.util.UtilString;

import java.util.Calendar;
import java.util.List;

/**
 * The memos of the week that holds KEY_HIDUKE, the week starting on the start-of-week setting.
 */
public class WeekActivity extends Activity {

    public static final String KEY_HIDUKE = "KEY_HIDUKE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.week);
        FuncApp.getSharedPreferences(PreferenceManager.getDefaultSharedPreferences(this), this);

        String hiduke = getIntent().getStringExtra(KEY_HIDUKE);
        // KEY_HIDUKE must hold a date that toCalendar can read.
        Calendar cal = UtilString.toCalendar(hiduke, Calendar.getInstance());
        // Counts the days back to the week's first day, and the +7 keeps the count non-negative.
        // Wednesday (4) with a Monday start gives (4 - 1 - 1 + 7) % 7 = 2. Sunday (1) gives (0 - 1
        // + 7) % 7 = 6.
        int back = (cal.get(Calendar.DAY_OF_WEEK) - 1 - FuncApp.mStartweek_key + 7) % 7;
        cal.add(Calendar.DATE, -back);
        // Calendar months count from 0, hence the + 1.
        String startdate = UtilString.dateformat(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
        cal.add(Calendar.DATE, 6);
        String enddate = UtilString.dateformat(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));

        List<Memo> rows = new MemoDao(this).list("hiduke >= ? and hiduke <= ?", new String[]{startdate, enddate}, "hiduke,_id");
        ListView listView = (ListView) findViewById(R.id.ListView01);
        listView.setEmptyView(findViewById(R.id.TextviewEmpty));
        listView.setAdapter(new MainListAdapter(this, R.layout.mainlist_row, rows, hiduke));
    }
}
