/*
 * Runs as an AsyncTask. doInBackground gives "m" when the free text equals "true" and ""
 * otherwise, and onPostExecute stores that in AdsView.mAdid on the main thread.
 */
package info.androidx.countcalenf.util;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Sets AdsView.mAdid from the build's FREE flag.
 */
public class AdsStatusTask extends AsyncTask<Void, Void, String> {

    private String mFree;

    public AdsStatusTask(Activity activity, String free) {
        mFree = free;
    }

    @Override
    protected String doInBackground(Void... params) {
        return "true".equals(mFree) ? "m" : "";
    }

    @Override
    protected void onPostExecute(String adid) {
        AdsView.mAdid = adid;
    }
}
