package info.androidx.countcalenf;

public class ConstApp {

    /** The weekday names, Sunday first, as Calendar.DAY_OF_WEEK - 1 counts them. */
    public static final int[] WEEKNAME = {
            R.string.sunday, R.string.monday, R.string.tuesday, R.string.wednesday,
            R.string.thursday, R.string.friday, R.string.saturday};
}
