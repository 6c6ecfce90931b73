/*
 * Stand-in for the ad network's AdstirTerminate (AdStir SDK), which this build does not ship: this
 * build shows no ads (FREE is "false"), so there is nothing to end.
 */
package com.ad_stir;

import android.app.Activity;

public class AdstirTerminate {

    /** Ends the ad network's work for the activity; the stand-in has none. */
    public static void init(Activity activity) {
    }
}
