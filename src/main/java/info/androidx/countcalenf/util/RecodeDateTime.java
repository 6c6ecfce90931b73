/*
 * Formats a time in milliseconds as a date followed by its short weekday name in parentheses. The
 * date uses a shared static format that starts as the JVM's short style and is replaced by the
 * device's setting once setFormat runs.
 */
package info.androidx.countcalenf.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates shown in the device's date format, with the weekday.
 */
public class RecodeDateTime {

    private static DateFormat mDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

    public static void setFormat(Context context) {
        mDateFormat = android.text.format.DateFormat.getDateFormat(context);
    }

    public static String toStaticStringNotime(long millis) {
        Date date = new Date(millis);
        return mDateFormat.format(date) + " (" + new SimpleDateFormat("EEE").format(date) + ")";
    }
}
