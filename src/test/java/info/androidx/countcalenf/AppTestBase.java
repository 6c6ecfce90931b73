package info.androidx.countcalenf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import info.androidx.countcalenf.db.Memo;
import info.androidx.countcalenf.db.MemoDao;
import info.androidx.countcalenf.util.UtilFile;
import info.androidx.countcalenf.util.UtilString;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.Calendar;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a mounted card, empty app folders, tasks run in turn, and the holiday
 * feed pointed at this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** A closed port on this machine: the holiday fetch fails at once. */
    public static final String NO_SERVER = "http://127.0.0.1:9/holiday.ics";

    protected Application app;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // one card folder for every test: the one that APPDIR and ZIPDIR were fixed in
        ShadowEnvironment.setExternalStorageDirectory(new File(MainActivity.APPDIR).getParentFile().toPath());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        UtilFile.deleteDirectory(MainActivity.APPDIR);
        prefs().putString("holidayurl_key", NO_SERVER).commit();
    }

    protected android.content.SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app).edit();
    }

    protected MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** yyyy-MM-dd of today moved by days. */
    protected static String day(int days) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, days);
        return UtilString.dateformat(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DATE));
    }

    protected Memo addMemo(String hiduke, String content, int husen) {
        Memo memo = new Memo();
        memo.setHiduke(hiduke);
        memo.setContent(content);
        memo.setChecka("");
        memo.setHusen1(husen == 1 ? "Y" : "N");
        memo.setHusen2(husen == 2 ? "Y" : "N");
        memo.setHusen3(husen == 3 ? "Y" : "N");
        memo.setHusen4(husen == 4 ? "Y" : "N");
        memo.setHusen5(husen == 5 ? "Y" : "N");
        return new MemoDao(app).save(memo);
    }

    /** The touch-taking cell of the shown month that holds the day number. */
    protected static TextView cell(MainActivity activity, int dayNumber) {
        View month = ((ViewFlipperExt) activity.findViewById(R.id.flipper)).getCurrentView();
        for (Integer[] row : MainActivity.mCellsId) {
            for (Integer id : row) {
                TextView calcell = (TextView) month.findViewById(id).findViewById(R.id.calcell);
                if (calcell.getText().toString().equals(String.valueOf(dayNumber))) {
                    return calcell;
                }
            }
        }
        throw new AssertionError("no cell " + dayNumber);
    }

    /** A finger put down at (x1, y1) and lifted at (x2, y2). */
    protected static void touch(View view, float x1, float y1, float x2, float y2) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x2, y2, 0));
        idle();
    }

    protected static void tap(View view) {
        touch(view, 5, 5, 5, 5);
    }
}
