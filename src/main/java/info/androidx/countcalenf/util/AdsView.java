package info.androidx.countcalenf.util;

import android.app.Activity;
import android.view.View;

import info.androidx.countcalenf.R;

/**
 * The ad area of the calendar: shown only in a build whose FREE string is "true".
 */
public class AdsView {

    /** "m" while the ad network is in use, else "". */
    public static String mAdid = "";

    public static void setAds(Activity activity, String free) {
        View ads = activity.findViewById(R.id.ads);
        ads.setVisibility("true".equals(free) ? View.VISIBLE : View.GONE);
    }
}
