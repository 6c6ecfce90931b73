/*
 * Handles a memo alarm broadcast. It loads the memo named by the "KEY" extra, builds a message
 * from its date and the first line of its content, vibrates briefly and posts a notification.
 * Tapping the notification opens MainActivity with the alarm flag, date and id. The notification
 * id is the memo's row id, so each memo has its own notification, and a repeat alarm replaces it.
 */
package info.androidx.countcalenf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import info.androidx.countcalenf.db.Memo;
import info.androidx.countcalenf.db.MemoDao;

import java.util.Calendar;

// TODOアラーム用Receiver（待機イベント）
public class TodoReceiver extends BroadcastReceiver {
	
    private MemoDao mMemoDao;
    private Memo mMemo;
	
    @SuppressWarnings("deprecation")
	private int mVibTime = 100;
    
    private Calendar mTmpcal = Calendar.getInstance();
    private SharedPreferences sharedPreferences;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		
		// Stays empty when the broadcast has no "KEY" extra, in which case nothing is shown.
		String strMessage = ""; // 空のときは通知しない
		
		mMemoDao  = new MemoDao(ctx);
		
	    // Preferenceから設定を取得
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);

        Bundle extras = intent.getExtras();
        if (extras != null) {
        	if ( extras.get("KEY") != null) {
        		Long rowid = extras.getLong("KEY");

        		mMemo = mMemoDao.load(rowid);

        		strMessage = strMessage + mMemo.getHiduke();
				// Only the first content line is used. For example, content "Buy milk\nat five"
				// gives the message "<hiduke> Buy milk".
				String lines[] =  mMemo.getContent().split("\n");
				if (lines.length > 0 ) {
					strMessage = strMessage + " " + lines[0];
				}
				
				// 一応無かったときの対策
		        if(!strMessage.equals("")){

					// バイブレータ
					Vibrator vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(mVibTime);

					NotificationManager notificationManager = (NotificationManager)
					ctx.getSystemService(Context.NOTIFICATION_SERVICE);
					Notification notification = new Notification(R.drawable.mark,
							ctx.getText(R.string.app_name), System.currentTimeMillis());

					Intent newIntent = new Intent(ctx, MainActivity.class);
					newIntent.putExtra(MainActivity.ALARM_KEY, true);
					newIntent.putExtra(MainActivity.ALARM_DATE, mMemo.getHiduke());
					// The row id is converted through a string to an int. A value above the int
					// range would throw NumberFormatException.
					int nid = Integer.valueOf(String.valueOf(mMemo.getRowid())); 
					newIntent.putExtra(MainActivity.ALARM_ID, nid);
					// Setting the type makes each memo's Intent distinct, because the request code
					// below is 0 for all. Without it, FLAG_UPDATE_CURRENT would overwrite one
					// shared PendingIntent with the latest memo's extras.
					newIntent.setType(String.valueOf(mMemo.getRowid()));

					PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					notification.setLatestEventInfo(ctx.getApplicationContext(),
							ctx.getText(R.string.app_name), strMessage, contentIntent);

					// The same nid is used here, so a later alarm for the same memo replaces its
					// notification instead of adding another.
					notificationManager.notify(nid, notification);

		        }
            }
        }
	}
}
