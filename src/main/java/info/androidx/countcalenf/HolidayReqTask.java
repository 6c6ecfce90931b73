/*
 * Looks up holidays between a start day and an end day off the main thread. doInBackground fetches
 * a string through FuncApp.getHolidayGoogle. onPostExecute then passes that string, with the same
 * context and days, to getHolidayGoogleSub on the main thread.
 */
package info.androidx.countcalenf;

import android.content.Context;
import android.os.AsyncTask;

public class HolidayReqTask extends AsyncTask<String, Integer, String> {
	public static final String TAG = "HttpReqTask";
	private Context mContext = null;
	private String mStartDay = null;
	private String mEndDay = null;
	private FuncApp mFuncApp;

	public HolidayReqTask(Context context, String startday, String endday) {
		mContext = context;
		mStartDay = startday;
		mEndDay = endday;
		
		mFuncApp = new FuncApp();
	}

	@Override
	protected void onPreExecute() {

	}

	/**
	 * Any arguments given to execute are ignored, and the days come from the constructor.
	 */
	@Override
	protected String doInBackground(String... endpoint) {
		return getOperations();
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {

	}

	@Override
	protected void onPostExecute(String result) {
		mFuncApp.getHolidayGoogleSub(mContext, mStartDay, mEndDay, result);
	}

	/**
	 * An exception from the fetch is printed and swallowed, so the result is the empty string and
	 * onPostExecute still runs with it.
	 */
	private String getOperations() {
		String holiday = "";
		try {
			holiday = mFuncApp.getHolidayGoogle(mContext, mStartDay, mEndDay);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return holiday;
	}
}
