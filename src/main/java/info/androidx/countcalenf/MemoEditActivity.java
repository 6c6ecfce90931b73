package info.androidx.countcalenf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TimePicker;

import info.androidx.countcalenf.db.Memo;
import info.androidx.countcalenf.db.MemoDao;
import info.androidx.countcalenf.db.MemoDetailDao;
import info.androidx.countcalenf.util.LinedEditText;
import info.androidx.countcalenf.util.RecodeDateTime;
import info.androidx.countcalenf.util.UtilEtc;
import info.androidx.countcalenf.util.UtilString;

import java.text.DateFormat;
import java.util.Calendar;

public class MemoEditActivity extends Activity {

	private static final String APPDIR = Environment.getExternalStorageDirectory().getPath() + "/memocalen/";
	public static final String SCREENFILE = APPDIR + "pic.png";

	public static final int REQUEST_EDIT = 0;
	public static final int NUM_SUMPRICE = 0;
	/**
	 * Intent extra keys: KEY_ROWID selects an existing memo to load, and KEY_HIDUKE gives the date
	 * string stored as the memo's date.
	 */
	public static final String KEY_ROWID = "KEY_ROWID";
	public static final String KEY_HIDUKE = "KEY_HIDUKE";

	private static Display mDisplay;
	private MemoDao mMemoDao;
	private MemoDetailDao mMemoDetailDao;

	/**
	 * The memo being edited. onCreate always sets it to a non-null object, and each save replaces
	 * it with the object MemoDao.save returns.
	 */
	private Memo mMemo;

	/**
	 * Scratch calendar reused by setTitleEx when converting the date string for the title.
	 */
	private Calendar mTmpcal = Calendar.getInstance();

	private int mPosition = -1;
	private int mviewWidth = 0;
	private int mviewHeight = 0;
	private Long mrowid;

	private LinedEditText mEditTextMemo;
	private Button mBtnHusen;
	private Button mBtnDelete;
	private Button mBtnNextMove;
	private Button mBtnPrevMove;
	private CheckBox mCheckBoxCheck;


	// リマインダ
	private Dialog mDialog;
	private TableRow mTableLayoutTitle;
	private Button mBtnRhiduke;
	private Button mBtnRjikan;
	private Button mBtnRhidukeClear;
	/**
	 * Never reassigned in this class, so both the time picker and getHour12 always get 24-hour
	 * mode.
	 */
	private boolean mIs24Hours = true;
	private EditText mEditTextTag;

	private SharedPreferences sharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handedit);

		mDisplay = getWindowManager().getDefaultDisplay();
		mviewWidth = mDisplay.getWidth();
		mviewHeight = mDisplay.getHeight();

		// 既存の設定を取得
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences, this);

		mrowid = null;
		mMemoDao = new MemoDao(this);
		mMemoDetailDao = new MemoDetailDao(this);

		LinearLayout linearLayoutHeader = (LinearLayout)findViewById(R.id.header);
		linearLayoutHeader.setBackgroundColor(FuncApp.mHeaderMainBackColor);
		mEditTextMemo = (LinedEditText)findViewById(R.id.EditTextContent);
		mBtnHusen = (Button)findViewById(R.id.BtnHusen);
		mBtnHusen.setOnClickListener(husenClickListener);
		mBtnDelete = (Button)findViewById(R.id.BtnDelete);
		mBtnDelete.setOnClickListener(deleteClickListener);
		mBtnPrevMove = (Button)findViewById(R.id.BtnPrevMove);
		mBtnPrevMove.setOnClickListener(prevMoveClickListener);
		mBtnNextMove = (Button)findViewById(R.id.BtnNextMove);
		mBtnNextMove.setOnClickListener(nextMoveClickListener);
		mCheckBoxCheck = (CheckBox)findViewById(R.id.CheckBoxCheck);
		mCheckBoxCheck.setOnClickListener(checkClickListener);

		// Placeholder so the title, sticky and reminder code can dereference mMemo even when no
		// row id is passed; it is saved as a new memo only once text is entered.
		mMemo = new Memo();	// dummy
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.get(KEY_ROWID) != null) {
				mrowid = extras.getLong(KEY_ROWID);
				mMemo = mMemoDao.load(mrowid);
				mEditTextMemo.setText(mMemo.getContent());
				// The check box state is stored as "Y" for checked; any other value shows
				// unchecked.
				if (mMemo.getChecka().equals("Y")) {
					mCheckBoxCheck.setChecked(true);
				}
				else {
					mCheckBoxCheck.setChecked(false);
				}
			}
			// Applied after loading, so a passed date overrides the loaded memo's date as well as
			// filling a new one.
			if (extras.get(KEY_HIDUKE) != null) {
				mMemo.setHiduke(extras.getString(KEY_HIDUKE));
			}
		}
		setHusen();
		setTitleEx();

	}

	/**
	 * Adds the memo's date to the app name in the title; an empty date leaves the title unchanged.
	 */
	private void setTitleEx() {
		if (!mMemo.getHiduke().equals("")) {
			setTitle(getString(R.string.app_name) + " " 
					+  RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(mMemo.getHiduke(), mTmpcal).getTimeInMillis())
					);
		}
	}

	/**
	 * Asks for confirmation before moving the memo one day; the sign of intmove picks the message,
	 * and only OK calls moveMemo.
	 */
	private void exeMoveMemo(final int intmove) {
		AlertDialog.Builder ad;
		ad = new AlertDialog.Builder(MemoEditActivity.this);
		ad.setTitle(mMemo.getTitle());
		if (intmove < 0) {
			ad.setMessage(R.string.moveprev);
		}
		else {
			ad.setMessage(R.string.movenext);
		}
		ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				moveMemo(intmove);
			}
		});
		ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		ad.create().show();
	}

	/**
	 * Builds the new date from the memo's from-year/month/day fields, not from its current date
	 * string. Calendar months are zero-based, hence the -1 here and the +1 when formatting.
	 * add(DATE) rolls across month and year ends, so day 31 of a 31-day month plus one becomes day
	 * 1 of the next month. The memo is saved at once, without taking the editor text.
	 */
	private void moveMemo(final int intmove) {
		Calendar calendar = Calendar.getInstance();
		// clear() removes the current time of day, so only the set date fields count.
		calendar.clear(); 
		calendar.set(mMemo.getFromy(), mMemo.getFromm() - 1, mMemo.getFromd());
		calendar.add(Calendar.DATE, intmove);
		String seledate = UtilString.dateformat(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)); 
		mMemo.setHiduke(seledate);
		mMemo = mMemoDao.save(mMemo);
		setTitleEx();
	}

	/**
	 * An empty editor skips the save entirely. Clearing the text therefore never overwrites the
	 * stored content, and an untouched new memo is never created.
	 */
	private void saveMemo() {
		if (!mEditTextMemo.getText().toString().equals("")) {
			mMemo.setContent(mEditTextMemo.getText().toString());
			if (mCheckBoxCheck.isChecked()) {
				mMemo.setChecka("Y");
			}
			else {
				mMemo.setChecka("");
			}

			mMemo = mMemoDao.save(mMemo);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Saves on the key-down of back, before super handles the event and the activity finishes.
		if (e.getKeyCode() == KeyEvent.KEYCODE_BACK && e.getAction() == KeyEvent.ACTION_DOWN) {
			saveMemo();
		}
		return super.dispatchKeyEvent(e);
	}

	// ホームキーを押されたとき EditTextの情報を保存する
	@Override
	public void onUserLeaveHint(){
		super.onUserLeaveHint();
		saveMemo();
	}

	/**
	 * Turns the five sticky flags into an index into SelectHusenAdapter.mThumbIds. Later checks
	 * override earlier ones, so if several are "Y" the highest number wins, and none gives 0.
	 */
	private void setHusen() {
		int pos = 0;
		if (mMemo.getHusen1().equals("Y")) {
			pos = 1;
		}
		if (mMemo.getHusen2().equals("Y")) {
			pos = 2;
		}
		if (mMemo.getHusen3().equals("Y")) {
			pos = 3;
		}
		if (mMemo.getHusen4().equals("Y")) {
			pos = 4;
		}
		if (mMemo.getHusen5().equals("Y")) {
			pos = 5;
		}
		mBtnHusen.setBackgroundResource(SelectHusenAdapter.mThumbIds[pos]);

	}

	/**
	 * Resets all five flags to "N" and then sets the one chosen, so at most one is "Y". Position 0
	 * means no sticky. Only mMemo changes here; the database is written on the next save.
	 */
	private void setHusen(int pos) {
		mMemo.setHusen1("N");
		mMemo.setHusen2("N");
		mMemo.setHusen3("N");
		mMemo.setHusen4("N");
		mMemo.setHusen5("N");
		if (pos == 0) {
			// 付箋なし
		}
		else if (pos == 1) {
			mMemo.setHusen1("Y");
		}
		else if (pos == 2) {
			mMemo.setHusen2("Y");
		}
		else if (pos == 3) {
			mMemo.setHusen3("Y");
		}
		else if (pos == 4) {
			mMemo.setHusen4("Y");
		}
		else if (pos == 5) {
			mMemo.setHusen5("Y");
		}
		mBtnHusen.setBackgroundResource(SelectHusenAdapter.mThumbIds[pos]);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs on every destroy. After a delete the editor is emptied first, so this save is
		// skipped.
		saveMemo();
	}

	// ======================================================================= OnClickListener
	private View.OnClickListener checkClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);
		}
	};

	private View.OnClickListener prevMoveClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);
			exeMoveMemo(-1);
		}
	};

	private View.OnClickListener nextMoveClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);
			exeMoveMemo(1);
		}
	};

	private View.OnClickListener deleteClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			AlertDialog.Builder ad;
			ad = new AlertDialog.Builder(MemoEditActivity.this);
			ad.setTitle(mMemo.getTitle());
			ad.setMessage(R.string.deleteMsg);
			ad.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// The editor is cleared before finish() so the saveMemo calls from onDestroy
					// see empty text and do not write the deleted memo again.
					mMemoDao.delete(mMemo);
					mEditTextMemo.setText("");
					finish();
				}
			});
			ad.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			ad.create().show();
		}
	};

	private View.OnClickListener newClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);
			saveMemo();
			finish();
		}
	};

	private View.OnClickListener husenClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);
			mDialog = new Dialog(MemoEditActivity.this);
			mDialog.setContentView(R.layout.selectgallary);
			mDialog.setTitle(getText(R.string.sticky));
			GridView gridview = (GridView) mDialog.findViewById(R.id.gridview);
			gridview.setOnItemClickListener(husenSelectDialogClickListener);
			// Grid positions line up with mThumbIds, so the position clicked is passed straight to
			// setHusen(int).
			gridview.setAdapter(new SelectHusenAdapter(MemoEditActivity.this));
			mDialog.show();
		}
	};

	private AdapterView.OnItemClickListener husenSelectDialogClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			UtilEtc.exeVibrator(MemoEditActivity.this, FuncApp.mIsVibrate);
			setHusen(position);
			mDialog.dismiss();
		}
	};

	private View.OnClickListener registDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			saveMemo();
			mDialog.dismiss();
		}
	};

	private View.OnClickListener registReminderDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Saves the memo first, so the row id used for the alarm intent comes from the object
			// save returns.
			mMemo = mMemoDao.save(mMemo);

			Calendar newdate = Calendar.getInstance();
			int year = newdate.get(Calendar.YEAR);
			int month = newdate.get(Calendar.MONTH) + 1;
			int day = newdate.get(Calendar.DATE);
			int hour = newdate.get(Calendar.HOUR_OF_DAY);
			int minute = newdate.get(Calendar.MINUTE);
			String nowdate = UtilString.dateformat(year, month, day);
			String nowtime = UtilString.timeFormat(hour, minute);

			AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// 明示的インテントでタイマー動作を設定する。
			Intent intent01 = new Intent(getApplicationContext(), TodoReceiver.class);
			// The row id is set as the intent type so each memo gets its own PendingIntent.
			// Intents that differ in type do not match, even with request code 0, and
			// FLAG_UPDATE_CURRENT replaces the extras of an existing one for the same memo.
			intent01.setType(String.valueOf(mMemo.getRowid()));
			intent01.putExtra("KEY", mMemo.getRowid());
			PendingIntent contentIntent01 = PendingIntent.getBroadcast(getApplicationContext(), 0, intent01, PendingIntent.FLAG_UPDATE_CURRENT);

			// Target time is the reminder date plus time with seconds set to zero, parsed into
			// newdate.
			newdate = UtilString.toCalendar(mMemo.getRhiduke() + " " + mMemo.getRjikan() + ":00", newdate);
			boolean bolOk = true;
			// Plain string comparison against today's date and time strings, which orders
			// correctly only when both use the same zero-padded layout. A date after today sets
			// the alarm. Today sets it only if the time is not earlier than now. A date before
			// today cancels any pending alarm. Today with an earlier time neither sets nor cancels
			// one.
			if (mMemo.getRhiduke().compareTo(nowdate) >= 0) {
				if (mMemo.getRhiduke().equals(nowdate)) {
					bolOk = false;
					if (mMemo.getRjikan().compareTo(nowtime) >= 0) {
						bolOk = true;
					}
				}
				if (bolOk) {
					alarm.set(AlarmManager.RTC_WAKEUP, newdate.getTimeInMillis(), contentIntent01);
				}
			}
			else {
				alarm.cancel(contentIntent01);
			}
			mDialog.dismiss();
		}
	};


	private View.OnClickListener hidukeClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Calendar cal = Calendar.getInstance();
			try {
				// Opens the date picker on the stored reminder date. If parsing throws or returns
				// null, it falls back to the current date.
				cal = UtilString.toCalendar(mMemo.getRhiduke(), cal);
			} catch (Exception e) {
				Log.e("error -- ", e.toString(), e);
			}
			if (cal == null) {
				cal = Calendar.getInstance();
			}

			int mYear, mMonth, mDay;
			mYear = cal.get(Calendar.YEAR);
			mMonth = cal.get(Calendar.MONTH);
			mDay = cal.get(Calendar.DATE);
			DatePickerDialog.OnDateSetListener mDateSetListener =
					new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

					// Left-pads with zeros and keeps the last digits. Year 987 gives "0000987",
					// which becomes "0987". monthOfYear is zero-based, so 2 becomes "003", then
					// "03". The result is YYYY-MM-DD.
					String str = "0000" + String.valueOf(year);
					String selectDate = str.substring(str.length() - 4);
					str = "00" + String.valueOf(monthOfYear + 1);
					selectDate += "-" + str.substring(str.length() - 2);
					str = "00" + String.valueOf(dayOfMonth);

					selectDate += "-" + str.substring(str.length() - 2);

					mMemo.setRhiduke(selectDate);
					// Refreshes the date button, and fills in the current time if no reminder time
					// is set yet.
					setHiduke();
				}
			};
			DatePickerDialog dialog = new DatePickerDialog(MemoEditActivity.this, mDateSetListener, mYear,mMonth, mDay);
			dialog.show();
		}
	};

	private View.OnClickListener jikanClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			Calendar cal = Calendar.getInstance();

			// Defaults to the current time; a stored "HH:MM" value that splits into exactly two
			// parts replaces it.
			int mHour = cal.get(Calendar.HOUR_OF_DAY);
			int mMinute = cal.get(Calendar.MINUTE);
			if (mMemo.getRjikan() != "") {
				String aryJikan[] = mMemo.getRjikan().split(":");
				if (aryJikan.length == 2) {
					mHour = Integer.valueOf(aryJikan[0]);
					mMinute = Integer.valueOf(aryJikan[1]);
				}
			}
			TimePickerDialog.OnTimeSetListener mTimeSetListener = 
					new TimePickerDialog.OnTimeSetListener() {
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

					// Stores the time as zero-padded HH:MM, the form that
					// registReminderDialogClickListener compares with the current time.
					mMemo.setRjikan(UtilString.pad(hourOfDay) + ":" + UtilString.pad(minute));
					mBtnRjikan.setText(
							UtilString.getHour12(mMemo.getRjikan(), mIs24Hours)
							);
				}
			};
			TimePickerDialog dialog = new TimePickerDialog(MemoEditActivity.this, mTimeSetListener, mHour, mMinute , mIs24Hours);
			dialog.show();
		}
	};

	private View.OnClickListener clearClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Clearing empties both the reminder date and time, so registering afterwards takes
			// the path that cancels the alarm.
			if (v == mBtnRhidukeClear) {
				mBtnRhiduke.setText("");
				mMemo.setRhiduke("");
				mMemo.setRjikan("");
				mBtnRjikan.setText("");
			}
		}
	};


	private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			mDialog.dismiss();
		}
	};


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		//メニュー項目の追加
		menu.add(0, 1, 0, R.string.reminder)
		.setIcon(android.R.drawable.ic_menu_my_calendar);
		menu.add(0, 2, 0, R.string.mail)
		.setIcon(android.R.drawable.ic_menu_send);
		return true;
	}
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		switch (item.getItemId()) {
		case 0:
			mDialog = new Dialog(this);
			mDialog.setContentView(R.layout.dialogtag);
			mDialog.setTitle(R.string.tagtitle);

			mTableLayoutTitle = (TableRow)mDialog.findViewById(R.id.TableRowTitle);
			mTableLayoutTitle.setBackgroundColor(FuncApp.mMainBackColor);
			mEditTextTag = (EditText)mDialog.findViewById(R.id.EditTextTag);
			mEditTextTag.setText(mMemo.getContent());

			Button btnRegist  = (Button)mDialog.findViewById(R.id.BtnRegist);
			Button btnCancel  = (Button)mDialog.findViewById(R.id.BtnCancel);
			btnRegist.setOnClickListener(registDialogClickListener);
			btnCancel.setOnClickListener(cancelDialogClickListener);
			mDialog.show();
			break;
		// Builds the reminder dialog each time it is opened, rebinds the button fields to its
		// views, and fills the date and time from mMemo.
		case 1:
			mDialog = new Dialog(this);
			mDialog.setContentView(R.layout.dialogreminder);
			mDialog.setTitle(R.string.reminder);

			mTableLayoutTitle = (TableRow)mDialog.findViewById(R.id.TableRowTitle);
			mTableLayoutTitle.setBackgroundColor(FuncApp.mHeaderMainBackColor);

			Button btnRegistr  = (Button)mDialog.findViewById(R.id.BtnRegist);
			Button btnCancelr  = (Button)mDialog.findViewById(R.id.BtnCancel);
			btnRegistr.setOnClickListener(registReminderDialogClickListener);
			btnCancelr.setOnClickListener(cancelDialogClickListener);

			mBtnRhiduke = (Button)mDialog.findViewById(R.id.BtnHiduke);
			mBtnRhiduke.setOnClickListener(hidukeClickListener);
			mBtnRhidukeClear = (Button)mDialog.findViewById(R.id.BtnHidukeClear);
			mBtnRhidukeClear.setOnClickListener(clearClickListener);

			mBtnRjikan = (Button)mDialog.findViewById(R.id.BtnJikan);
			mBtnRjikan.setOnClickListener(jikanClickListener);
			mBtnRjikan.setText(UtilString.getHour12(mMemo.getRjikan(), mIs24Hours));

			// Called after mBtnRjikan is assigned because setHiduke may write the default time
			// into it.
			setHiduke();
			mDialog.show();
			break;
		case 2:
			execMail();
			break;
		}
		return true;
	}


	/**
	 * Shows the reminder date in the device's locale date format. When no time is set yet, it
	 * fills in the current time as HH:MM. Any exception while parsing or formatting leaves the
	 * date button blank and is logged.
	 */
	private void setHiduke() {
		try {
			Calendar cal = Calendar.getInstance();
			cal = UtilString.toCalendar(mMemo.getRhiduke(), cal);

			DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(this);
			mBtnRhiduke.setText(dateFormat.format(cal.getTime()));

			if (mMemo.getRjikan().equals("")) {
				Calendar calnow = Calendar.getInstance();

				int hour = calnow.get(Calendar.HOUR_OF_DAY);
				int minute = calnow.get(Calendar.MINUTE);
				mMemo.setRjikan(UtilString.pad(hour)+":"+ UtilString.pad(minute));
				mBtnRjikan.setText(UtilString.getHour12(mMemo.getRjikan(), mIs24Hours));
			}
		} catch (Exception e) {
			mBtnRhiduke.setText("");
			Log.e("error -- ", e.toString(), e);
		}
	}

	/**
	 * Shares the current editor text, saved or not, as plain text through the system's ACTION_SEND
	 * chooser.
	 */
	private void execMail() {
		// メールを発動する

		Intent intent = new Intent(Intent.ACTION_SEND); 
		intent.setType("text/plain"); 

		intent.putExtra(Intent.EXTRA_TEXT, mEditTextMemo.getText().toString());
		// NEW_TASK makes the receiving app start in its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
