package info.androidx.countcalenf;

import info.androidx.countcalenf.db.Memo;
import info.androidx.countcalenf.util.UtilString;

public class CalenUtil {

    /**
     * True when the memo's date is on or after the given day: the memos counted down from it.
     */
    public static boolean chkCalen(Memo memo, int intyear, int intmonth, int intdate, int intweek,
                                   int intwhichweek, int intmax) {
        return memo.getHiduke().compareTo(UtilString.dateformat(intyear, intmonth, intdate)) >= 0;
    }
}
