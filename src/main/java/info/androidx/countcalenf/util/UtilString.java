package info.androidx.countcalenf.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates are kept as text in the form yyyy-MM-dd and times as HH:mm.
 */
public class UtilString {

    public static String pad(int n) {
        return n < 10 ? "0" + n : String.valueOf(n);
    }

    public static String dateformat(int year, int month, int day) {
        String str = "0000" + year;
        return str.substring(str.length() - 4) + "-" + pad(month) + "-" + pad(day);
    }

    public static String timeFormat(int hour, int minute) {
        return pad(hour) + ":" + pad(minute);
    }

    /**
     * "HH:mm" as it is for a 24-hour clock, else as "h:mm AM/PM". Other text comes back unchanged.
     */
    public static String getHour12(String jikan, boolean is24) {
        String[] aryJikan = jikan.split(":");
        if (is24 || aryJikan.length != 2) {
            return jikan;
        }
        int hour = Integer.parseInt(aryJikan[0]);
        String ampm = hour < 12 ? " AM" : " PM";
        hour = hour % 12 == 0 ? 12 : hour % 12;
        return hour + ":" + aryJikan[1] + ampm;
    }

    /**
     * The days from one yyyy-MM-dd date to the other as text, "" when either can't be read.
     */
    public static String getKeika(String from, String to) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        sdf.setLenient(false);
        try {
            long diff = sdf.parse(to).getTime() - sdf.parse(from).getTime();
            return String.valueOf(diff / (24L * 60 * 60 * 1000));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Sets the day on a non-lenient calendar, so that a day the month lacks throws on get.
     */
    public static Calendar toCalendar(int year, int month, int day, Calendar cal) {
        cal.setLenient(false);
        cal.clear();
        cal.set(year, month - 1, day);
        return cal;
    }

    /**
     * Reads "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd" into the calendar; null for other text.
     */
    public static Calendar toCalendar(String date, Calendar cal) {
        for (String format : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
            sdf.setLenient(false);
            try {
                Date parsed = sdf.parse(date);
                cal.setTime(parsed);
                return cal;
            } catch (ParseException e) {
                // try the next form
            }
        }
        return null;
    }
}
