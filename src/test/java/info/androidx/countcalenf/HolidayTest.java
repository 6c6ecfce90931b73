/*
 * Tests that starting the main screen downloads an iCalendar holiday feed from a local HTTP server
 * and stores only this month's holidays. Those days are expected in the Sunday font color, and a
 * second start must not fetch again. Dates are built relative to today, so the checks hold in any
 * month.
 */
package info.androidx.countcalenf;

import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import info.androidx.countcalenf.db.Holiday;
import info.androidx.countcalenf.db.HolidayDao;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;

public class HolidayTest extends AppTestBase {

    /**
     * Today's day of month, read once when the class loads.
     */
    private static final int TODAY = Calendar.getInstance().get(Calendar.DATE);

    /** Two days of this month, neither Sunday nor today. */
    static List<Integer> weekdaysNotToday() {
        Calendar cal = Calendar.getInstance();
        List<Integer> days = new ArrayList<Integer>();
        // Walks from the 1st, skipping today and Sundays, until two days are found. If the 1st is
        // a Sunday and today is the 2nd, it returns 3 and 4.
        for (int d = 1; days.size() < 2; d++) {
            cal.set(Calendar.DATE, d);
            if (d != TODAY && cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
                days.add(d);
            }
        }
        return days;
    }

    /** yyyy-MM-dd of this month's day (0: the last of the month before; past its end: the next month). */
    static String date(int dayOfMonth) {
        // Moves today by the difference. 0 lands on the last day of the previous month, and a day
        // past the month's end rolls into the next month through Calendar.add.
        return day(dayOfMonth - TODAY);
    }

    static int dayColor(MainActivity activity, int dayOfMonth) {
        return ((TextView) ((View) cell(activity, dayOfMonth).getParent()).findViewById(R.id.calday)).getCurrentTextColor();
    }

    private static String event(int dayOfMonth, String name) {
        // One all-day VEVENT whose DTSTART is the date without dashes (yyyyMMdd), with CRLF line
        // ends.
        return "BEGIN:VEVENT\r\nDTSTART;VALUE=DATE:" + date(dayOfMonth).replace("-", "")
                + "\r\nSUMMARY:" + name + "\r\nEND:VEVENT\r\n";
    }

    @Test
    public void startFetchesStoresAndDrawsThisMonthsHolidays() throws Exception {
        List<Integer> days = weekdaysNotToday();
        // Three days past the month's last day, which always falls in the next month.
        int nextMonth = Calendar.getInstance().getActualMaximum(Calendar.DATE) + 3;
        // The events are out of date order, with one before this month and one after it. Only the
        // two events of this month are expected to be stored, and they come back sorted by date.
        final byte[] ics = ("BEGIN:VCALENDAR\r\n" + event(0, "Before") + event(days.get(0), "One") + event(nextMonth, "After")
                + event(days.get(1), "Two") + "END:VCALENDAR\r\n").getBytes(StandardCharsets.UTF_8);
        final AtomicInteger asked = new AtomicInteger();
        // Port 0 lets the system choose a free port. The handler counts each request and answers
        // it with the same body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/holiday.ics", exchange -> {
            asked.incrementAndGet();
            exchange.sendResponseHeaders(200, ics.length);
            exchange.getResponseBody().write(ics);
            exchange.close();
        });
        server.start();
        try {
            // Points the feed preference at this server instead of the closed port set by the base
            // class.
            prefs().putString("holidayurl_key", "http://127.0.0.1:" + server.getAddress().getPort() + "/holiday.ics").commit();
            MainActivity activity = startMain();
            // Runs the queued main-thread work so the fetched holidays are stored and drawn before
            // the checks.
            idle();

            // Null where and parms read every holiday row, ordered by date.
            List<Holiday> stored = new HolidayDao(app).list(null, null);
            assertEquals(2, stored.size());
            assertEquals(date(days.get(0)) + " One", stored.get(0).getHiduke() + " " + stored.get(0).getName());
            assertEquals(date(days.get(1)) + " Two", stored.get(1).getHiduke() + " " + stored.get(1).getName());
            assertEquals(FuncApp.mFontSunColor, dayColor(activity, days.get(0)));
            assertEquals(FuncApp.mFontSunColor, dayColor(activity, days.get(1)));
            // A second start is expected to reuse the stored holidays, so the server still sees
            // one request.
            startMain();
            idle();
            assertEquals(1, asked.get());
        } finally {
            // Stopping with delay 0 frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
