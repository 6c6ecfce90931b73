/*
 * Holds the app's settings and display colours in static fields that other classes read, and
 * stores public holidays. getSharedPreferences copies the saved settings into those fields, and
 * until it runs the defaults below apply. getHoliday returns the stored holidays for a date range
 * and starts a HolidayReqTask when there are none. getHolidayGoogle downloads the iCalendar text.
 * getHolidayGoogleSub parses that text into Holiday rows, skips dates already stored, and redraws
 * MainActivity when it saved any.
 */
package info.androidx.countcalenf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import info.androidx.countcalenf.db.Holiday;
import info.androidx.countcalenf.db.HolidayDao;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * The app's settings and colours, and its holidays.
 */
public class FuncApp {

    /** The public holiday calendar's iCalendar feed; the setting holidayurl_key replaces it. */
    public static final String HOLIDAY_URL =
            "https://calendar.google.com/calendar/ical/ja.japanese%23holiday%40group.v.calendar.google.com/public/basic.ics";

    /**
     * Read from password_key, and empty when none is set.
     */
    public static String mPassword = "";
    public static boolean mIsVibrate = false;
    public static boolean mStandbyoff_key = false;
    /** The first column of the calendar: 0 Sunday, 1 Monday. */
    public static int mStartweek_key = 0;
    /** 1 (most sensitive) to 5. */
    public static int mTouchsensitivity = 3;
    public static int mYoteiIcon = 0;

    /**
     * Colours are ints from Color.rgb, which makes them fully opaque.
     */
    public static int mHeaderMainBackColor = Color.rgb(0xE3, 0xF2, 0xFD);
    public static int mFooterMainBackColor = Color.rgb(0xE3, 0xF2, 0xFD);
    public static int mMainBackColor = Color.rgb(0xFA, 0xFA, 0xFA);
    public static int mTodayTitleColor = Color.rgb(0xFF, 0xF8, 0xE1);
    public static int mTodayTitle_FontColor = Color.rgb(0x21, 0x21, 0x21);
    public static int mCalendertitle_Fontcolor = Color.rgb(0x21, 0x21, 0x21);
    public static int mCalendertitlecolor = Color.rgb(0xEE, 0xEE, 0xEE);
    public static int mCalendertitleSuncolor = Color.rgb(0xFF, 0xEB, 0xEE);
    public static int mCalendertitleSatcolor = Color.rgb(0xE3, 0xF2, 0xFD);
    public static int mFont_WeekTitleColor = Color.rgb(0x42, 0x42, 0x42);
    public static int mFont_WeekTitleSunColor = Color.rgb(0xD3, 0x2F, 0x2F);
    public static int mFont_WeekTitleSatColor = Color.rgb(0x15, 0x65, 0xC0);
    public static int mFontNoColor = Color.rgb(0x21, 0x21, 0x21);
    public static int mFontSunColor = Color.rgb(0xD3, 0x2F, 0x2F);
    public static int mFontSatColor = Color.rgb(0x15, 0x65, 0xC0);
    /** The selected day when it is today. */
    public static int mFontTodayNowSeleColor = Color.rgb(0xE6, 0x51, 0x00);
    /** The selected day. */
    public static int mFontTodayNowColor = Color.rgb(0x2E, 0x7D, 0x32);
    /** Cells outside the month. */
    public static int mNoColor = Color.rgb(0xF5, 0xF5, 0xF5);
    /**
     * Fully transparent, so a cell with this colour shows whatever lies behind it.
     */
    public static int mNoTodoColor = Color.TRANSPARENT;

    public static void getSharedPreferences(SharedPreferences sharedPreferences, Context context) {
        mPassword = sharedPreferences.getString("password_key", "");
        mIsVibrate = sharedPreferences.getBoolean("vibrate_key", false);
        mStandbyoff_key = sharedPreferences.getBoolean("standbyoff_key", false);
        // These two are list settings kept as strings and parsed here; a non-numeric string throws
        // NumberFormatException.
        mStartweek_key = Integer.parseInt(sharedPreferences.getString("startweek_key", "0"));
        mTouchsensitivity = Integer.parseInt(sharedPreferences.getString("touchsensitivity_key", "3"));
    }

    /**
     * The stored holidays from start to end; when there are none, a HolidayReqTask fetches them.
     */
    public List<Holiday> getHoliday(Context context, String start, String end) {
        List<Holiday> list = new HolidayDao(context).list("hiduke >= ? and hiduke <= ?", new String[]{start, end});
        // The task runs asynchronously, so the caller gets the empty list without waiting for it.
        if (list.size() == 0) {
            new HolidayReqTask(context, start, end).execute();
        }
        return list;
    }

    /**
     * The text of the holiday calendar's feed, read from the URL in the settings.
     */
    public String getHolidayGoogle(Context context, String start, String end) throws IOException {
        // A saved holidayurl_key overrides HOLIDAY_URL.
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString("holidayurl_key", HOLIDAY_URL);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Allows 10 seconds each to connect and to read, and a timeout throws to the caller.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops each line's terminator, carriage return included, so every line
                // here ends in a single line feed.
                text.append(line).append("\n");
            }
            reader.close();
        } finally {
            connection.disconnect();
        }
        return text.toString();
    }

    /**
     * Stores each all-day event of the feed from start to end that is not stored yet, and redraws
     * the calendar when it stored any.
     */
    public void getHolidayGoogleSub(Context context, String start, String end, String result) {
        HolidayDao holidayDao = new HolidayDao(context);
        boolean bolSaved = false;
        Holiday holiday = null;
        // folded lines go on with a space
        for (String line : result.replace("\n ", "").split("\r?\n")) {
            if (line.equals("BEGIN:VEVENT")) {
                holiday = new Holiday();
            } else if (holiday != null && line.startsWith("DTSTART;VALUE=DATE:") && line.length() >= 27) {
                // The prefix is 19 characters, so characters 19 to 27 are the 8-digit date:
                // DTSTART;VALUE=DATE:20240101 gives 2024-01-01. The length check makes sure those
                // 8 characters exist.
                String date = line.substring(19, 27);
                holiday.setHiduke(date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8));
            } else if (holiday != null && line.startsWith("SUMMARY")) {
                // Takes everything after the first colon, so parameters such as
                // SUMMARY;LANGUAGE=ja: are dropped along with the property name.
                holiday.setName(line.substring(line.indexOf(':') + 1));
            } else if (holiday != null && line.equals("END:VEVENT")) {
                String hiduke = holiday.getHiduke();
                // Date strings of equal width in this form compare as the dates do, so this keeps
                // events from start to end inclusive. A date already in the table is skipped,
                // which keeps one holiday per date.
                if (hiduke.compareTo(start) >= 0 && hiduke.compareTo(end) <= 0
                        && holidayDao.list("hiduke = ?", new String[]{hiduke}).size() == 0) {
                    holidayDao.save(holiday);
                    bolSaved = true;
                }
                // Cleared so that lines outside an event are ignored until the next BEGIN:VEVENT.
                holiday = null;
            }
        }
        // Only a MainActivity context is redrawn.
        if (bolSaved && context instanceof MainActivity) {
            ((MainActivity) context).init();
        }
    }
}
