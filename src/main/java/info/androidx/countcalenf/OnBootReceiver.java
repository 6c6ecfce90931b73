package info.androidx.countcalenf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import info.androidx.countcalenf.db.Memo;
import info.androidx.countcalenf.db.MemoDao;
import info.androidx.countcalenf.util.UtilString;

import java.util.Calendar;

/**
 * 再起動時のアラーム登録
 *
 */
public class OnBootReceiver extends BroadcastReceiver{
	
	/**
	 * 1時間
	 */
	public static final int PERIOD = 60 * 60 * 1000;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {

		String where;
		Calendar newdate;
		newdate = Calendar.getInstance();
		
		mMemoDao = new MemoDao(context);
	    
      	// 現在時間を取得して比較のための準備
        int year = newdate.get(Calendar.YEAR);
        int month = newdate.get(Calendar.MONTH) + 1;
        int day = newdate.get(Calendar.DAY_OF_MONTH);
        int hour = newdate.get(Calendar.HOUR_OF_DAY);
        int minute = newdate.get(Calendar.MINUTE);
        // Today's date and time are compared as strings against each memo's rhiduke and rjikan.
        String nowdate = UtilString.dateformat(year,month,day);
        String  nowtime = UtilString.timeFormat(hour, minute);
        
		// アラーム発行は当日以降
		where = "rhiduke >= ?";
		String[] param = new String[1];
		param[0] = nowdate;

		for (Memo memo : mMemoDao.list(where, param, "hiduke,_id")) {
			boolean bolOk =true;
			// A memo dated today is kept only if its rjikan sorts at or after nowtime. For
			// example, an alarm time equal to nowtime is still scheduled.
			if (memo.getRhiduke().equals(nowdate)){
				bolOk = false;
				if (memo.getRjikan().compareTo(nowtime) >= 0) {
					bolOk = true;
				}
			}
			
			// 過去のアラームは発行しない
			if (bolOk){
				///////////////////////////////////////////////////////////////////
				// アラーム発生のExtraイベント指定追加
				///////////////////////////////////////////////////////////////////
				newdate = UtilString.toCalendar(memo.getRhiduke() + " " + memo.getRjikan() + ":00", newdate);
				
				Intent intent01 = new Intent(context, TodoReceiver.class );
				// The request code below is 0 for every memo. Setting the row id as the type makes
				// each Intent distinct, so FLAG_UPDATE_CURRENT does not merge memos into one
				// PendingIntent, which would keep only the last alarm.
				intent01.setType(String.valueOf(memo.getRowid()));

				intent01.putExtra("KEY", memo.getRowid());            		    
				PendingIntent contentIntent01 = PendingIntent.getBroadcast(context, 0, intent01, PendingIntent.FLAG_UPDATE_CURRENT);

				// アラームの設定を行う
				AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// Setting an alarm with an equal PendingIntent replaces the earlier one, so a
				// repeated broadcast does not duplicate alarms.
				alarm.set(AlarmManager.RTC_WAKEUP, newdate.getTimeInMillis(), contentIntent01);				
			}
		}
	}

    private MemoDao mMemoDao;
}
