/*
 * Runs the main calendar screen: a month grid of six rows by seven day cells, held twice inside a
 * ViewFlipperExt so one page can be redrawn while the other is shown, above a list of the memos
 * for the selected day. The fields year, month and day carry the shown date through every method;
 * setData moves them, swaps mViewNow between the two pages and calls selectedTask and calcFields,
 * which fills each cell through setCalenColor and setToday. Swipes on the grid change month or
 * year, the arrow buttons move the selection by one day and flip the month at its edges, and the
 * husen buttons filter the memo queries. onCreate wires the views and handles first-run recovery,
 * alarms and files opened from other apps; onResume redraws through init and may ask for the
 * password through DialogCalc, whose answer comes back in execCalc or backCalc. onStop and
 * onDestroy call savebackup.
 */
package info.androidx.countcalenf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.backup.BackupManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ad_stir.AdstirTerminate;

import info.androidx.countcalenf.db.DatabaseOpenHelper;
import info.androidx.countcalenf.db.DayMemo;
import info.androidx.countcalenf.db.DayMemoDao;
import info.androidx.countcalenf.db.Holiday;
import info.androidx.countcalenf.db.Memo;
import info.androidx.countcalenf.db.MemoDao;
import info.androidx.countcalenf.db.MemoDetail;
import info.androidx.countcalenf.db.MemoDetailDao;
import info.androidx.countcalenf.util.AbstractBaseActivity;
import info.androidx.countcalenf.util.AdsStatusTask;
import info.androidx.countcalenf.util.AdsView;
import info.androidx.countcalenf.util.Kubun;
import info.androidx.countcalenf.util.RecodeDateTime;
import info.androidx.countcalenf.util.UtilCipher;
import info.androidx.countcalenf.util.UtilEtc;
import info.androidx.countcalenf.util.UtilFile;
import info.androidx.countcalenf.util.UtilString;
import info.androidx.library.util.UtilNetCmn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements DialogCalcImple so that the DialogCalc instances opened here can hand their result
 * back through execCalc or their cancellation through backCalc, tagged with the NUM_* code they
 * were opened with.
 */
public class MainActivity extends AbstractBaseActivity implements DialogCalcImple
{
    /**
     * Keys of the Intent extras that init reads: ALARM_KEY marks a launch from an alarm, ALARM_ID
     * is the notification id to cancel, ALARM_DATE the date to jump to.
     */
    public static final String ALARM_KEY = "0";
    public static final String ALARM_ID = "2";

	/**
	 * Menu.FIRST is 1, so PREFERENCE_ID is 2 and the derived codes are NEXTCAL 2, CALENVIEW_ID 3,
	 * PREVCAL 4, TASKVIEW_ID 4 and LIST_ID 5; these numbers serve as menu item ids, as request
	 * codes for onActivityResult and as setData codes.
	 */
	private static final int PREFERENCE_ID = Menu.FIRST + 1;
	/**
	 * setData codes that move the shown year: NEXTCALNUM (0) adds one year, PREVCALNUM (1) takes
	 * one away; the month moves are NEXTCAL and PREVCAL below.
	 */
	private static final int NEXTCALNUM = 0;
	private static final int PREVCALNUM = 1;
	private static final int NEXTCAL = PREFERENCE_ID + 0;
	private static final int PREVCAL = PREFERENCE_ID + 2;
	private static final int TASKVIEW_ID = PREFERENCE_ID + 2;
	private static final int CALENVIEW_ID = PREFERENCE_ID + 1;
	/**
	 * Positions in the R.array.impexp_entries choice list shown by the import/export menu; the OK
	 * handler switches on the chosen position with these values.
	 */
	private static final int LIST_IMPORT = 0;
	private static final int LIST_EXPORT = 1;
	private static final int LIST_CLOUD = 2;
	private static final int LIST_ID = PREFERENCE_ID + 3;

	private static final int TODO_ID = 1;
	/**
	 * setData code that redraws the current month without swapping pages or moving the date,
	 * because 9 matches none of the codes 0, 1, 2 and 4 that setData tests.
	 */
	public static final int INICAL = 9;
	/**
	 * Codes handed to DialogCalc and returned in execCalc/backCalc: NUM_PASS and NUM_REPASS fill
	 * the two buttons of the password-setting dialog, NUM_PASSINPUT checks the password at
	 * startup.
	 */
	public static final int NUM_PASS = 5;
	public static final int NUM_REPASS = 6;
	public static final int NUM_PASSINPUT = 7;

    public static final boolean FREE = false;

    public static final String ALARM_DATE = "1";
    public static final String APPNAME = "countcalen";

    /**
     * APPDIR and LOCALDIR resolve to the same folder on external storage; every import, export and
     * image file name below is built from one of them.
     */
    public static final String APPDIR = Environment.getExternalStorageDirectory().getPath()+"/"+APPNAME+"/";
    public static final String LOCALDIR = Environment.getExternalStorageDirectory().getPath()+"/"+APPNAME+"/";
	public static final String LOADFILEMEMO = APPDIR + "count.txt";
	public static final String BACKFILEMEMO = APPDIR + "countback.txt";
	public static final String LOADFILEMEMODETAIL = APPDIR + "countdetail.txt";
	public static final String BACKFILEMEMODETAIL = APPDIR + "countdetailback.txt";
	public static final String LOADFILEHOLIDAY = APPDIR + "holiday.txt";
	public static final String BACKFILEHOLIDAY = APPDIR + "holidayback.txt";
	public static final String LOADFILEDAYMEMO = APPDIR + "daymemo.txt";
	public static final String BACKFILEDAYMEMO = APPDIR + "daymemoback.txt";

    public static final String LOADFILEITEM = APPDIR + "item.txt";
    public static final String BACKFILEITEM = APPDIR + "itemback.txt";

    public static final String MAPFILE = LOCALDIR + "map.png";
    public static final String PICFILE = LOCALDIR + "pic.png";
    public static final String MAPFILES = APPDIR + "maps.png";
    public static final String PICFILES = APPDIR + "pics.png";

	/**
	 * Armed by a long click on either day arrow; while it is true every ACTION_MOVE on that arrow
	 * steps the selection one more day, and ACTION_UP disarms it.
	 */
	private boolean mBolTouch;

	/**
	 * Static, so it outlives this activity instance for as long as the process lives; set once the
	 * password is entered correctly and cleared when the back key is pressed.
	 */
	private static boolean bolLogin = false;
	public static String ZIPDIR = Environment.getExternalStorageDirectory().getPath() + "/";


	private SharedPreferences sharedPreferences;
	private Memo mSelectedMemo;
	private MemoDao mMemoDao;
	private MemoDetailDao mMemoDetailDao;
	private DayMemoDao mDayMemoDao;
	private DayMemo mDayMemo;
	private List<DayMemo> mDayMemolist;
	private ArrayAdapter<Memo> mAdapter;
	private ListView mListTaskView;

	private Button mBtnPrevDay;
	private Button mBtnNextDay;
	private Button mBtnList;
	private Button mBtnPass;
	private Button mBtnRepass;
	private Button mBtnIcon;

	private View mViewNow;
	private View mViewcal1;
	private View mViewcal2;

	private List<Holiday> mHolidayList;
	private Dialog mDialog;
	private TextView mTxttodotitle;
	private RelativeLayout mLinearTodotitle;
	private TextView mTxttodaysum;

    private FileReqTask mTask;
    private FileWriteReqTask mTaskw;
    private NetRecoverTask mTaskNetrecover;

	private TextView mTextviewEmpty;
	/**
	 * View ids of the 42 day cells, six week rows of seven columns; the same ids exist in both
	 * calendar pages, and a cell's position in this table is its grid position.
	 */
	public static final Integer mCellsId[][] =
	{
		{ R.id.cell01, R.id.cell02, R.id.cell03, R.id.cell04, R.id.cell05,
		R.id.cell06, R.id.cell07 },
		{ R.id.cell11, R.id.cell12, R.id.cell13, R.id.cell14, R.id.cell15,
		R.id.cell16, R.id.cell17 },
		{ R.id.cell21, R.id.cell22, R.id.cell23, R.id.cell24, R.id.cell25,
		R.id.cell26, R.id.cell27 },
		{ R.id.cell31, R.id.cell32, R.id.cell33, R.id.cell34, R.id.cell35,
		R.id.cell36, R.id.cell37 },
		{ R.id.cell41, R.id.cell42, R.id.cell43, R.id.cell44, R.id.cell45,
		R.id.cell46, R.id.cell47 },
		{ R.id.cell51, R.id.cell52, R.id.cell53, R.id.cell54, R.id.cell55,
		R.id.cell56, R.id.cell57 },
	};
	/**
	 * First index picks the page: 0 for mViewcal1 and 1 for mViewcal2. Every loop compares
	 * mViewNow with mViewcal1 to choose which half to read.
	 */
	private View calviews[][][] = new View[2][mCellsId.length][mCellsId[0].length];
	private TextView cells[][][] = new TextView[2][mCellsId.length][mCellsId[0].length];
	/**
	 * The day cell currently selected on the live page; its text is the day number, which
	 * prevdayClick, nextdayClick and onClickText read back.
	 */
	private TextView mSeleCalone;
	private int mTodayDay;
	private int mTodayMonth;
	private int mTodayYear;
	private FuncApp mFuncApp = new FuncApp();
	/**
	 * Set by onUserLeaveHint when the user leaves the screen, so onResume asks for the password
	 * again; onActivityResult and onResume clear it.
	 */
	private boolean mIsHomeBtn = false;

	/**
	 * Display size in pixels read once in onCreate; calcFields divides it into cell widths and
	 * heights.
	 */
	private int mviewWidth = 0;
	private int mviewHeight = 0;

    /**
     * The shown date, month running 1 to 12. Almost every method reads or writes these three
     * fields, so their values between calls decide which month is drawn and which day's memos are
     * listed.
     */
    private int year;
	private int month;
	private int day;
    /**
     * Filled by calcFields: lastDate is the number of days in the month, startDay the grid column
     * (0 to 6) that holds day 1.
     */
    private int lastDate;
	private int startDay;
	private ViewFlipperExt mFlipper;
	/**
	 * True while the mark panel is open; in that mode setToday toggles a mark on the day that
	 * becomes selected instead of only highlighting it.
	 */
	private boolean mMode;
	private Configuration mConfig;
	private int selectitem = 0;

    private ImageView mImgHusen0;
    private ImageView mImgHusen1;
    private ImageView mImgHusen2;
    private ImageView mImgHusen3;
    private ImageView mImgHusen4;
    private ImageView mImgHusen5;

    private Button mButtonNew;
    private Button mButtonToday;

    /**
     * mMarkId is the drawable resource of the chosen mark; mMarkPos is the number written to
     * markid/mark2id, which setMark turns back into a drawable through
     * SelectMarkAdapter.mThumbIds. -1 until mark mode sets it to 0.
     */
    private int mMarkId = SelectMarkAdapter.mThumbIds[0];
    private int mMarkPos = -1;
    private Button mButtonMark;
    private Button mButtonMark2;
    private ImageView mMarkSample;
    /**
     * Which mark slot the next tap edits: 1 writes markid/mark, 2 writes mark2id/mark2.
     */
    private int mMarkMode = 1;
    private String mScreen;

    private boolean mBolOneDayDone;

    /**
     * Memo filter: 0 lists all memos, 1 to 5 add a "husenN = 'Y'" clause to the query in
     * getListSelectedAllTask.
     */
    private int mSeleHusen = 0;
    private RadioGroup mRadioRecover;
    /**
     * Path of a file received through ACTION_VIEW, offered to NetRecoverTask; empty means nothing
     * was received.
     */
    private String mNextfilename = "";
    private boolean mBolcalenLong;
    /**
     * Scratch Calendar reused by many methods; its value does not persist meaningfully between
     * calls, so each user sets it first.
     */
    private Calendar mTmpcal = Calendar.getInstance();
    /**
     * Set when the database cannot be opened at startup; savebackup then skips the backup.
     */
    private boolean mIsErr = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

        // Preferences must be loaded into FuncApp before any colour, password or week-start value
        // is read further down.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        FuncApp.getSharedPreferences(sharedPreferences, this);

		AdsStatusTask adsTask = new AdsStatusTask(this, getText(R.string.FREE).toString());
		adsTask.execute();

        // Only warns; the activity continues even when external storage is not writable.
        if ( UtilEtc.isWriteSD() == false )
        {
            Toast.makeText(getApplicationContext(), "SD Card problem... Can't use this App...", Toast.LENGTH_LONG).show();
        }

        // Creates the app folder on external storage so later imports, exports and backups have a
        // place to go.
        File dstFile = new File(APPDIR);
        if(!dstFile.exists())
        {
            dstFile.mkdirs();
        }

        UtilEtc.verupBackup(this);

		// データベース処理の準備処理
        try
        {
            // Opening a writable database once and closing it lets any creation or upgrade run
            // now; if that throws, mIsErr suppresses savebackup and UtilCipher.recoverBeforeFile
            // is called.
            DatabaseOpenHelper helper = new DatabaseOpenHelper(this);
            helper.getWritableDatabase().close();
            helper.close();
        }
        catch (Exception e)
        {
            mIsErr = true;
            UtilCipher.recoverBeforeFile(this);
        }

		Display display = getWindowManager().getDefaultDisplay();

		mConfig = getResources().getConfiguration();
		
        mviewWidth = display.getWidth();
        mviewHeight = display.getHeight();

        // Sum of width and height, used only to choose cell padding in portrait: 560 (for example
        // 240 by 320) removes top and bottom padding, 800 (for example 320 by 480) sets it to 3,
        // any other total keeps the layout's padding.
        int intTotal = mviewWidth + mviewHeight;

		mMemoDao = new MemoDao(this);
		mMemoDetailDao = new MemoDetailDao(this);
		mDayMemoDao = new DayMemoDao(this);
		mHolidayList = new ArrayList<Holiday>();

		mViewcal1 = findViewById(R.id.calender1);
		mViewcal2 = findViewById(R.id.celender2);

		// The first page is the live one at start; setData swaps mViewNow on every month or year
		// move.
		mViewNow = mViewcal1;

		mFlipper = (ViewFlipperExt) this.findViewById(R.id.flipper);
		mFlipper.setOnTouchListener(flipperTouchListener);

		// Each page has its own week button, so both get the listener.
		Button btnWeek1 = (Button) mViewcal1.findViewById(R.id.BtnWeek);
		btnWeek1.setOnClickListener(weekClickListener);
		Button btnWeek2 = (Button) mViewcal2.findViewById(R.id.BtnWeek);
		btnWeek2.setOnClickListener(weekClickListener);

        mButtonNew = (Button) findViewById(R.id.BtnNew);
        mButtonToday = (Button) findViewById(R.id.BtnToday);

        mButtonNew.setOnClickListener(newClickListener);
        mButtonToday.setOnClickListener(moveClickListener);

		mBtnPrevDay = (Button) findViewById(R.id.BtnPrevDay);
		mBtnPrevDay.setOnClickListener(prevdayClickListener);
		mBtnPrevDay.setOnLongClickListener(prevdayLongClickListener);
		// Each arrow has three listeners: a click moves one day, a long click arms mBolTouch, and
		// the touch listener then repeats the move on every finger movement until release.
		mBtnPrevDay.setOnTouchListener(prevdayTouchListener);
		mBtnNextDay = (Button) findViewById(R.id.BtnNextDay);
		mBtnNextDay.setOnClickListener(nextdayClickListener);
		mBtnNextDay.setOnLongClickListener(nextdayLongClickListener);
		mBtnNextDay.setOnTouchListener(nextdayTouchListener);

        mBtnList = (Button) findViewById(R.id.BtnList);
		mBtnList.setOnClickListener(listClickListener);

        mImgHusen0 = (ImageView) findViewById(R.id.imgHusen0);
        mImgHusen0.setOnClickListener(husenClickListener);
        mImgHusen1 = (ImageView) findViewById(R.id.imgHusen1);
        mImgHusen1.setOnClickListener(husenClickListener);
        mImgHusen2 = (ImageView) findViewById(R.id.imgHusen2);
        mImgHusen2.setOnClickListener(husenClickListener);
        mImgHusen3 = (ImageView) findViewById(R.id.imgHusen3);
        mImgHusen3.setOnClickListener(husenClickListener);
        mImgHusen4 = (ImageView) findViewById(R.id.imgHusen4);
        mImgHusen4.setOnClickListener(husenClickListener);
        mImgHusen5 = (ImageView) findViewById(R.id.imgHusen5);
        mImgHusen5.setOnClickListener(husenClickListener);

        mTxttodotitle = (TextView) findViewById(R.id.txttodotitle);
		mLinearTodotitle = (RelativeLayout) findViewById(R.id.linearTodotitle);
		mTxttodaysum = (TextView) findViewById(R.id.txttodaysum);

		mListTaskView = (ListView) findViewById(R.id.ListView01);
		// The ListView shows TextviewEmpty when the selected day has no memos; a long press on
		// that view starts a new memo.
		mListTaskView.setEmptyView(findViewById(R.id.TextviewEmpty));
		mListTaskView.setOnItemClickListener(listOnItemClickListener);
		mListTaskView.setOnItemLongClickListener(listOnItemLongClickListener);

		mTextviewEmpty = (TextView) findViewById(R.id.TextviewEmpty);
		mTextviewEmpty.setOnLongClickListener(textviewEmptyLongClickListener);

		// Calendar.MONTH counts from 0, hence the +1; the copies in mTodayYear/Month/Day let
		// setToday underline today's cell whatever month is shown.
		year = Calendar.getInstance().get(Calendar.YEAR);
		month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		day = Calendar.getInstance().get(Calendar.DATE);
		mTodayYear = year;
		mTodayMonth = month;
		mTodayDay = day;

		editPreference();

		// すべてのViewの格納
		for (int i2 = 0; i2 < 2; i2++)
		{
			// Walks both pages and all 42 cells, caching each cell container in calviews and its
			// calcell TextView in cells so later code never searches the layout again.
			for (int i = 0; i < mCellsId.length; i++)
			{
				for (int j = 0; j < mCellsId[i].length; j++)
				{
					View view;
					if (i2 == 0)
					{
						view = mViewcal1.findViewById(mCellsId[i][j]);
					}
					else
					{
						view = mViewcal2.findViewById(mCellsId[i][j]);
					}
					TextView cell = (TextView) view.findViewById(R.id.calcell);
					calviews[i2][i][j] = view;
					cells[i2][i][j] = cell;
					// Day cells get the same touch listener as the flipper, so a tap selects the
					// day while a swipe across cells still changes month or year.
					cells[i2][i][j].setOnTouchListener(flipperTouchListener);
					cells[i2][i][j].setOnLongClickListener(calenLongClickListener);
					cells[i2][i][j].setText("");

                    if (mConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
                    {
                        if (intTotal == 560)
                        {
                            cells[i2][i][j].setPadding(
                                cells[i2][i][j].getPaddingLeft(),
                                0,
                                cells[i2][i][j].getPaddingRight(),
                                0);
                        }
                        else if (intTotal == 800)
                        {
                            cells[i2][i][j].setPadding(
                                cells[i2][i][j].getPaddingLeft(),
                                3,
                                cells[i2][i][j].getPaddingRight(),
                                3);
                        }
                    }
				}
			}
		}
		try
		{
			// The stored version code drives two first-run actions: the recovery offer and alarm
			// rescheduling.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			int versioncode = packageInfo.versionCode;

            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			int oldversioncode = sharedPreferences.getInt("oldversioncode_key", 0);

            // A stored version of 0 means nothing has been saved on this install yet; if a
            // "COUNTCALEN.db-BEF" file is already in APPDIR, the user is offered to restore it,
            // and OK calls recoverBeforeFile and redraws through init.
            if (oldversioncode <= 0 && UtilFile.existsFile(APPDIR + "COUNTCALEN.db" + "-" + "BEF")) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.recovery);
                alertDialogBuilder.setMessage(R.string.recoveryreinstall);
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        UtilCipher.recoverBeforeFile(MainActivity.this);
                        init();
                    }
                });
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                alertDialogBuilder.create().show();
            }

			// Alarms are rescheduled whenever the version code changes, which includes the first
			// run because the default is 0.
			if (oldversioncode != versioncode)
			{
                setAlarm();
            }
			// Saves the current version so the two checks above do not repeat on the next launch.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putInt("oldversioncode_key", versioncode);
			editor.commit();

		} catch (PackageManager.NameNotFoundException e)
		{
			Log.e(getClass().getName(), "package can not be found");
		}

        UtilEtc.doStandby(this, FuncApp.mStandbyoff_key);

        //Intent における URIやdata type が与えられているかを確認する
        if (getIntent() != null && Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            mNextfilename = "";
            if (getIntent().getData() != null && getIntent().getData().getPath() != null) {
                Log.v("aaa", getIntent().getData().getScheme());
                if (getIntent().getData().getScheme().equals("file")) {
                    mNextfilename = getIntent().getData().getPath();
                }
                else if(getIntent().getScheme().equals("content")){
                    //添付されたデータを読み取る
                    try {
                        mNextfilename = ZIPDIR+"atache";
                        UtilFile.deleteFile(mNextfilename);
                        InputStream attachment = getContentResolver().openInputStream(getIntent().getData());
                        File file = new File(mNextfilename);
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(file);
                            // Copies 1 KB at a time until read returns -1 at the end of the
                            // stream.
                            byte[] buffer = new byte[1024];
                            int length;
                            while ((length = attachment.read(buffer)) >= 0) {
                                fos.write(buffer, 0, length);
                            }
                            fos.close();
                        }
                        finally {
                            // The finally block closes both streams whether or not the copy
                            // failed; the second close of fos after a successful copy is caught
                            // and ignored.
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                            attachment.close();
                        }
                    } catch (Exception e) {
                        // Any failure clears the name, so the restore prompt below is not shown.
                        mNextfilename = "";
                        Log.e("DEBUGTAG", "Exception", e);
                    }
                }

            }
            // Nothing is restored without confirmation; OK starts NetRecoverTask on the received
            // file.
            if (mNextfilename.equals("") == false) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.netrecover);
                alertDialogBuilder.setMessage(R.string.msgnetrecover);
                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        mTaskNetrecover = new NetRecoverTask(MainActivity.this, mNextfilename);
                        mTaskNetrecover.execute();
                    }
                });
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                    }
                });
                alertDialogBuilder.create().show();
            }
		}
        UtilNetCmn.mustBackupCmn(this, "COUNTCALEN.db", ZIPDIR, APPDIR, APPNAME);
		// Runs last so the password dialog appears over the fully built screen.
		passwordInputClick();
	}
	
	public void setAlarm() {
        Calendar newdate = Calendar.getInstance();
        int year = newdate.get(Calendar.YEAR);
        int month = newdate.get(Calendar.MONTH) + 1;
        int day = newdate.get(Calendar.DATE);
        int hour = newdate.get(Calendar.HOUR_OF_DAY);
        int minute = newdate.get(Calendar.MINUTE);

        String nowdate = UtilString.dateformat(year, month, day);
        String nowtime = UtilString.timeFormat(hour, minute);

        String where = "rhiduke >= ?";
        String param[] = new String[1];
        param[0] = nowdate;
        // Selects memos dated today or later; the date strings come from UtilString.dateformat,
        // the same format this query compares against.
        List <Memo> rows = mMemoDao.list(where , param , "hiduke,_id");
        for (Memo memo  : rows)
        {
            boolean bolOk = true;
            // For today only, a memo is kept when its time is not before now, compared as strings;
            // for example a memo at "09:30" is skipped when now is "10:15".
            if (memo.getRhiduke().equals(nowdate))
            {
                bolOk = false;
                if (memo.getRjikan().compareTo(nowtime) >= 0)
                {
                    bolOk = true;
                }
            }
            if (bolOk)
            {
                // Builds the alarm moment from the memo's date and time with seconds set to zero;
                // newdate is passed in and reused as the target Calendar.
                newdate = UtilString.toCalendar(memo.getRhiduke() + " " + memo.getRjikan() + ":00", newdate);

                //通知インテントの作成
                Intent intent01 = new Intent(getApplicationContext(), TodoReceiver.class);
                // Setting the row id as the Intent type makes each memo's Intent distinct, so the
                // PendingIntents, all created with request code 0, do not replace each other under
                // FLAG_UPDATE_CURRENT.
                intent01.setType(String.valueOf(memo.getRowid()));
                intent01.putExtra("KEY", memo.getRowid());
                PendingIntent contentIntent01 = PendingIntent.getBroadcast(getApplicationContext(), 0,
                                                    intent01, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
                // RTC_WAKEUP uses wall-clock milliseconds and wakes the device when the alarm is
                // due.
                alarm.set(AlarmManager.RTC_WAKEUP, newdate.getTimeInMillis(), contentIntent01);
            }
        }
	}

	@Override
	public void onPause()
	{
        // Stops any import or export task still running when the screen leaves the foreground.
        if ((mTask != null) && (!mTask.isCancelled()))
        {
                mTask.cancel(true);
        }
        if ((mTaskw != null) && (!mTaskw.isCancelled()))
        {
            mTaskw.cancel(true);
        }

		super.onPause();
		editPreference();
	}

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
        mIsHomeBtn = true;
    }

	@Override
	public void onResume()
	{
		super.onResume();
		// init runs on every resume, so changes made in the memo editor, list or settings screens
		// are drawn when the user comes back; the password is asked again only after the user left
		// the screen.
		init();
		if (mIsHomeBtn)
		{
			passwordInputClick();
		}
		mIsHomeBtn = false;
	}

	/**
	 * Applies the theme colours, acts on alarm extras from the launching Intent and then rebuilds
	 * the current month with setData(INICAL).
	 */
	public void init()
	{
		LinearLayout linearLayoutHeader = (LinearLayout) findViewById(R.id.header);
		linearLayoutHeader.setBackgroundColor(FuncApp.mHeaderMainBackColor);
		LinearLayout linearLayoutFooter = (LinearLayout) findViewById(R.id.footer);
		linearLayoutFooter.setBackgroundColor(FuncApp.mFooterMainBackColor);

		mTxttodotitle.setTextColor(FuncApp.mTodayTitle_FontColor);
		mLinearTodotitle.setBackgroundColor(FuncApp.mTodayTitleColor);
		mTxttodaysum.setTextColor(FuncApp.mTodayTitle_FontColor);

		// setData and selectedTask read mSelectedMemo, so it must not be null before the first
		// redraw.
		if (mSelectedMemo == null)
		{
			mSelectedMemo = new Memo();
		}

		Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // A launch from a notification carries its id; cancelling it removes the notification
            // once the app is open.
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            int alarmId = extras.getInt(ALARM_ID);
            nm.cancel(alarmId);

            boolean isAlarm = extras.getBoolean(ALARM_KEY);
            /* アラーム時の処理 */
            if (isAlarm)
            {
                String seledate = extras.getString(ALARM_DATE);
                // The alarm date is read by fixed positions: characters 0 to 3 are the year, 5 and
                // 6 the month, 8 and 9 the day, with single separators at 4 and 7.
                year = Integer.parseInt(seledate.substring(0, 4));
                month = Integer.parseInt(seledate.substring(5, 7));
                day = Integer.parseInt(seledate.substring(8, 10));
            }
            // Clearing the extras keeps later resumes from cancelling the notification and jumping
            // to the alarm date again.
            getIntent().replaceExtras((Bundle) null);
        }

		setData(INICAL);

		AdsView.setAds(this, getText(R.string.FREE).toString());
        // mAdapter is created by selectedTask inside setData, so it exists by this point.
        mAdapter.notifyDataSetChanged();
	}

	public void editPreference()
	{
	}

	/**
	 * Moves the selection one cell left: the live page is searched for the cell whose text equals
	 * the selected day, its left neighbour is taken, and a blank neighbour means the month has
	 * ended, so the previous month is drawn and its last day selected.
	 */
	private void prevdayClick(View view)
	{
        UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
		boolean boolOk = false;
		TextView newcell = null;
		for (int i = 0; i < mCellsId.length; i++)
		{
			for (int j = 0; j < mCellsId[i].length; j++)
			{
				TextView cell1;
				if (mViewNow == mViewcal1)
				{
					cell1 = cells[0][i][j];
				}
				else
				{
					cell1 = cells[1][i][j];
				}
				// Cells outside the month have empty text and every in-month cell shows a
				// different number, so matching by text finds exactly the selected cell.
				if (mSeleCalone.getText().toString().equals(cell1.getText().toString()))
				{
                    int newi = i;
                    int newj = j - 1;
					// Column 0 wraps to column 6 of the row above, and row 0 wraps to the last
					// row; for example cell [2][0] moves to [1][6].
					if ((j - 1) < 0)
					{
                        newi = newi - 1;
                        if (newi < 0)
						{
                            newi = mCellsId.length - 1;
						}
                        newj = mCellsId[i].length - 1;
					}
					if (mViewNow == mViewcal1)
					{
						newcell = cells[0][newi][newj];
					}
					else
					{
						newcell = cells[1][newi][newj];
					}
					if (newcell.getText().equals(""))
					{
						// day is set to 1 before setData so calcFields and selectedTask work on a
						// day that exists in every month; the scan below then replaces it.
						day = 1;
                        mFlipper.setInAnimation(Kubun.inFromLeft);
                        mFlipper.setOutAnimation(Kubun.outToRight);
                        setData(PREVCAL);
                        mFlipper.showPrevious();
						// Scanning backwards from the last cell, the first non-empty one holds the
						// new month's last day.
						for (int i2 = mCellsId.length - 1; i2 >= 0; i2--)
						{
							for (int j2 = mCellsId[i2].length - 1; j2 >= 0; j2--)
							{
								if (mViewNow == mViewcal1)
								{
									cell1 = cells[0][i2][j2];
								}
								else
								{
									cell1 = cells[1][i2][j2];
								}
								if (cell1.getText().toString().equals("") == false)
								{
									day = Integer.valueOf(cell1.getText().toString());
									newcell = cell1;
									boolOk = true;
									break;
								}
							}
							if (boolOk)
							{
								break;
							}
						}
					}
					// Stops all three loops once the selected cell has been handled, even when no
					// month change was needed.
					boolOk = true;
				}
				if (boolOk)
				{
					break;
				}
			}
			if (boolOk)
			{
				break;
			}
		}
		if (newcell != null)
		{
			// onClickText restyles the old cell, selects the new one and reloads the memo list.
			onClickText(newcell, false);
		}
	}

	/**
	 * Mirror of prevdayClick: takes the right neighbour, wraps column 6 to column 0 of the next
	 * row and the last row to row 0, and on a blank neighbour draws the next month and selects its
	 * first non-empty cell, which is day 1.
	 */
	private void nextdayClick(View view)
	{
        UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
		boolean boolOk = false;
		TextView newcell = null;
		for (int i = 0; i < mCellsId.length; i++)
		{
			for (int j = 0; j < mCellsId[i].length; j++)
			{
				TextView cell1;
				if (mViewNow == mViewcal1)
				{
					cell1 = cells[0][i][j];
				}
				else
				{
					cell1 = cells[1][i][j];
				}
				if (mSeleCalone.getText().toString().equals(cell1.getText().toString()))
				{
                    int newi = i;
                    int newj = j + 1;
					if (newj >= mCellsId[i].length)
					{
                        newi = newi + 1;
                        if (newi >= mCellsId.length)
						{
                            newi = 0;
						}
                        newj = 0;
					}
					if (mViewNow == mViewcal1)
					{
						newcell = cells[0][newi][newj];
					}
					else
					{
						newcell = cells[1][newi][newj];
					}
					if (newcell.getText().equals(""))
					{
						day = 1;						
                        mFlipper.setInAnimation(Kubun.inFromRight);
						mFlipper.setOutAnimation(Kubun.outToLeft);
						setData(NEXTCAL);
                        mFlipper.showNext();
						for (int i2 = 0; i2 < mCellsId.length; i2++)
						{
							for (int j2 = 0; j2 < mCellsId[i2].length; j2++)
							{
								if (mViewNow == mViewcal1)
								{
									cell1 = cells[0][i2][j2];
								}
								else
								{
									cell1 = cells[1][i2][j2];
								}
								if (cell1.getText().toString().equals("") == false)
								{
									newcell = cell1;
									boolOk = true;
									break;
								}
							}
							if (boolOk)
							{
								break;
							}
						}
					}
					boolOk = true;
				}
				if (boolOk)
				{
					break;
				}
			}
			if (boolOk)
			{
				break;
			}
		}
		if (newcell != null)
		{
			onClickText(newcell, false);
		}
	}
	
	/**
	 * Styles the day-number label that sits beside the cell's TextView in the same container.
	 * Returns true only when bolToday is set and nowd equals day, which makes this cell the
	 * selection, updates the header title and memo count, and in mark mode toggles the mark of
	 * that date.
	 */
	public boolean setToday(TextView textview, String nowdate, int nowy, int nowm, int nowd, int weekpos, boolean bolToday)
	{
        boolean bolResult = false;

        TextView textDay = (TextView) ((View)textview.getParent()).findViewById(R.id.calday);
		textDay.setTypeface(Typeface.DEFAULT);
		// A null or empty date is a blank cell outside the month; it only gets the normal font
		// colour.
		if (nowdate == null || nowdate.equals(""))
		{
			textDay.setTextColor(FuncApp.mFontNoColor);
		}
		else
		{
			try
			{
				// weekpos 0 gets the Sunday colour, 6 the Saturday colour, any other value the
				// normal colour; a holiday below overrides this with the Sunday colour.
				switch (weekpos)
				{
					case 0:
						textDay.setTextColor(FuncApp.mFontSunColor);
						break;
					case 6:
						textDay.setTextColor(FuncApp.mFontSatColor);
						break;
					default:
						textDay.setTextColor(FuncApp.mFontNoColor);
						break;
				}
				// mDayMemolist holds the month's DayMemo rows loaded by calcFields; the first row
				// with this date draws its marks.
				if (mDayMemolist != null)
				{
					for (DayMemo daymemo : mDayMemolist)
					{
						if (daymemo.getHiduke().equals(nowdate))
						{
							setMark(textview, daymemo);
							break;
						}
					}
				}
				if (mHolidayList != null)
				{
					for (Holiday holiday : mHolidayList)
					{
						if (holiday.getHiduke().equals(nowdate))
						{
                            textDay.setTextColor(FuncApp.mFontSunColor);
						}
					}
				}
				boolean bolNow = false;
                RelativeLayout layoutonecal = (RelativeLayout) textview.getParent();
				// Today's cell gets its stored day number wrapped in bold and underline; every
				// other cell gets the oneback background.
				if (mTodayYear == nowy && mTodayMonth == nowm && mTodayDay == nowd)
				{
					CharSequence source = Html.fromHtml ("<B><U>" + (String) textDay.getTag(R.string.keyday) + "</U></B>");
					textDay.setText(source);
					bolNow = true;
				}
                else
                {
                    layoutonecal.setBackgroundResource(R.drawable.oneback);
                }
				if (bolToday && nowd == day)
				{
                    RecodeDateTime.setFormat(this);
					Calendar calendar = UtilString.toCalendar(nowy, nowm, nowd, mTmpcal);
					mTxttodotitle.setText(RecodeDateTime.toStaticStringNotime(calendar.getTimeInMillis()));
					mTxttodaysum.setText("");
					// The count comes from mAdapter, so the adapter must already hold the selected
					// day's memos; onClickText and setData call selectedTask before this runs for
					// that reason.
					if (mAdapter != null && mAdapter.getCount() > 0)
					{
						mTxttodaysum.setText(String.valueOf(mAdapter.getCount()) + " " + getText(R.string.note));
					}

					textDay.setTypeface(Typeface.DEFAULT_BOLD);

					if (bolNow)
					{
						textDay.setTextColor(FuncApp.mFontTodayNowSeleColor);
					}
					else
					{
						textDay.setTextColor(FuncApp.mFontTodayNowColor);
					}

					mSeleCalone = textview;
                    bolResult = true;

                    // Mark toggle for the chosen slot: an empty slot takes mMarkPos, the same
                    // value clears it and a different value replaces it. A row left with both
                    // slots empty is deleted; a date with no row gets a new one. For example
                    // markid "3" with mMarkPos 3 becomes "", and if mark2id is also "" the row is
                    // removed and setMark clears both images.
                    if (mMode)
                    {
                        DayMemo dayMemo = new DayMemo();
                        String where = "hiduke = ?";
                        String param[] = new String[1];
                        param[0] = nowdate;

                        List<DayMemo> dayMemolist = mDayMemoDao.list(where , param , "hiduke");
                        if (dayMemolist.size() > 0)
                        {
                            dayMemo = dayMemolist.get(0);
                            if (mMarkMode == 1)
                            {
                                if (dayMemo.getMarkid().equals(""))
                                {
                                    dayMemo.setMarkid(String.valueOf(mMarkPos));
                                }
                                else if (dayMemo.getMarkid().equals(String.valueOf(mMarkPos)))
                                {
                                    dayMemo.setMarkid("");
                                }
                                else
                                {
                                    dayMemo.setMarkid(String.valueOf(mMarkPos));
                                }
                            }
                            else
                            {
                                if (dayMemo.getMark2id().equals(""))
                                {
                                    dayMemo.setMark2id(String.valueOf(mMarkPos));
                                }
                                else if (dayMemo.getMark2id().equals(String.valueOf(mMarkPos)))
                                {
                                    dayMemo.setMark2id("");
                                }
                                else
                                {
                                    dayMemo.setMark2id(String.valueOf(mMarkPos));
                                }
                            }

                            if (dayMemo.getMarkid().equals("") && dayMemo.getMark2id().equals(""))
                            {
                                mDayMemoDao.delete(dayMemo);
                                dayMemo = null;
                            }
                            else
                            {
                                dayMemo = mDayMemoDao.save(dayMemo);
                            }
                        }
                        else
                        {
                            dayMemo.setHiduke(nowdate);
                            if (mMarkMode == 1)
                            {
                                dayMemo.setMark(String.valueOf(mMarkId));
                                dayMemo.setMarkid(String.valueOf(mMarkPos));
                            }
                            else
                            {
                                dayMemo.setMark2(String.valueOf(mMarkId));
                                dayMemo.setMark2id(String.valueOf(mMarkPos));
                            }
                            dayMemo = mDayMemoDao.save(dayMemo);
                        }

                        // Reloads the month's DayMemo rows after the change so later redraws of
                        // other cells see the new marks.
                        String startdate = UtilString.dateformat(year, month, 1);
                        mTmpcal.set(year,month-1,1);
                        int lastday = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);
                        String lastdate = UtilString.dateformat(year, month, lastday);
                        where = "(hiduke >= ?";
                        where += " and hiduke <= ?)";
                        String[] param1 = new String[2];
                        param1[0] = startdate;
                        param1[1] = lastdate;
                        mDayMemolist = mDayMemoDao.list(where , param1 , "hiduke");
                        setMark(textview, dayMemo);
                    }
                    
				}
			} catch (Exception e)
			{
				// Any failure is logged and stops the styling at that point; the method then
				// returns whatever bolResult holds.
				Log.v("aaa", e.toString());
			}
		}
        return bolResult;
	}

    /**
     * Clears the cell's two mark images and, for each non-empty, non-negative id in dayMemo, shows
     * the SelectMarkAdapter.mThumbIds entry at that index; a null dayMemo leaves both images
     * cleared.
     */
    private void setMark(TextView textview, DayMemo dayMemo)
    {
        ImageView calcellimg = (ImageView) ((View)textview.getParent()).findViewById(R.id.calcellimg2);
        ImageView calcellimg2 = (ImageView) ((View)textview.getParent()).findViewById(R.id.calcellimg3);

        calcellimg.setImageResource(0);
        calcellimg2.setImageResource(0);

        if (dayMemo != null)
        {
            if (dayMemo.getMarkid().equals("") == false && Integer.valueOf(dayMemo.getMarkid()) >= 0)
            {
                int markId = SelectMarkAdapter.mThumbIds[Integer.valueOf(dayMemo.getMarkid())];
                calcellimg.setImageResource(markId);
            }
            if (dayMemo.getMark2id().equals("") == false && Integer.valueOf(dayMemo.getMark2id()) >= 0)
            {
                int markId = SelectMarkAdapter.mThumbIds[Integer.valueOf(dayMemo.getMark2id())];
                calcellimg2.setImageResource(markId);
            }
        }
    }

	public void setCalenColor(TextView textview, String strdate, MemoDetail todo, int intyear, int intmonth, int intdate, 
            int intweek, int intwhichweek, int intmax, int weekpos, List<Memo> memos)
	{
		String nowdate = strdate;
		TagBean tagBean = new TagBean();
		ImageView calcellimg = (ImageView) ((View)textview.getParent()).findViewById(R.id.calcellimg);
		if (calcellimg != null)
		{
			calcellimg.setImageResource(0);
		}

        ImageView calcellimg2 = (ImageView) ((View)textview.getParent()).findViewById(R.id.calcellimg2);
        if (calcellimg2 != null)
        {
            calcellimg2.setImageResource(0);
        }

        ImageView calcellimgrt = (ImageView) ((View)textview.getParent()).findViewById(R.id.calcellimgrt);
        ImageView calcellimgrt2 = (ImageView) ((View)textview.getParent()).findViewById(R.id.calcellimgrt2);
        ImageView calcellimgrt3 = (ImageView) ((View)textview.getParent()).findViewById(R.id.calcellimgrt3);
        ImageView calcellimgrt4 = (ImageView) ((View)textview.getParent()).findViewById(R.id.calcellimgrt4);
        ImageView calcellimgrt5 = (ImageView) ((View)textview.getParent()).findViewById(R.id.calcellimgrt5);

        // The five husen icons are cleared together; only the first is looked up for null before
        // all five are used.
        if (calcellimgrt != null)
        {
        	calcellimgrt.setImageResource(0);
        	calcellimgrt2.setImageResource(0);
            calcellimgrt3.setImageResource(0);
            calcellimgrt4.setImageResource(0);
            calcellimgrt5.setImageResource(0);
        }

        if (textview != null)
        {
            textview.setBackgroundResource(0);
            textview.setTag(tagBean);
        }

		if (nowdate == null)
		{
			textview.setBackgroundColor(FuncApp.mNoColor);
		}
		else
		{
			textview.setBackgroundColor(FuncApp.mNoTodoColor);

			// calcFields passes null here for the first pass over a day and a new MemoDetail,
			// whose row id is null, only when the day has memos, so this block runs only for days
			// with memos.
			if (todo != null && todo.getRowid() == null)
			{
				switch (FuncApp.mYoteiIcon)
				{
                default:
                    for (Memo memo : memos)
                    {
                        if (memo.getHiduke().equals(nowdate))
                        {
                            calcellimg.setImageResource(R.drawable.mark);
                            break;
                        }
                    }
                    if (memos != null)
                    {
                        for (Memo memo : memos)
                        {
                            if (memo.getHiduke().equals(nowdate))
                            {
                                // A memo flags each husen with "Y"; any memo of the day that
                                // carries a flag lights that icon, so icons gather across all the
                                // day's memos.
                                if (memo.getHusen1().equals("Y"))
                                {
                                    calcellimgrt.setImageResource(R.drawable.husen1);
                                }
                                if (memo.getHusen2().equals("Y"))
                                {
                                    calcellimgrt2.setImageResource(R.drawable.husen2);
                                }
                                if (memo.getHusen3().equals("Y"))
                                {
                                    calcellimgrt3.setImageResource(R.drawable.husen3);
                                }
                                if (memo.getHusen4().equals("Y"))
                                {
                                    calcellimgrt4.setImageResource(R.drawable.husen4);
                                }
                                if (memo.getHusen5().equals("Y"))
                                {
                                    calcellimgrt5.setImageResource(R.drawable.husen5);
                                }
                            }
                        }
                    }
                    break;
				}
			}
			tagBean.setCalen(false);
			textview.setTag(tagBean);
			setToday(textview, nowdate, intyear, intmonth, intdate, weekpos, true);
		}
	}

	/**
	 * Changes the selection to the tapped cell if it holds a day: the previous cell is restyled as
	 * not selected, day is read from the new cell, the memo list is rebuilt and the new cell is
	 * styled as selected.
	 */
	public void onClickText(View view, boolean bolMessage)
	{
		TextView newtextview = (TextView)view;
		if (newtextview.getText().toString().equals("") == false)
		{
			if (mSeleCalone != null)
			{
				try
				{
					// day still belongs to the old cell here, so the old cell is redrawn with
					// bolToday false, which drops its bold and skips the mark toggle.
					day = Integer.parseInt(mSeleCalone.getText().toString());
					String seledate = UtilString.dateformat(year, month, day);
					
					mTmpcal = UtilString.toCalendar(year, month, day, mTmpcal);
					int		weekpos = mTmpcal.get(Calendar.DAY_OF_WEEK) - 1;
					setToday(mSeleCalone, seledate, year, month, day, weekpos, false);
				} catch (Exception e)
				{
					Log.v("aaa", e.toString());
				}
			}
			mSeleCalone = (TextView) view;
            int weekpos = 0;
			day = Integer.parseInt(mSeleCalone.getText().toString());
			String seledate = UtilString.dateformat(year, month, day);
			mTmpcal = UtilString.toCalendar(year, month, day, mTmpcal);
			try
			{
				weekpos = mTmpcal.get(Calendar.DAY_OF_WEEK);
			} catch (Exception e)
			{
				Log.v("aaa", e.toString());
			}
			// The list must be rebuilt before setToday so the count in the header and any mark
			// toggle apply to the newly selected day.
			selectedTask();
			setToday(mSeleCalone, seledate, year, month, day, weekpos, true);
            // Clears the long-press flag set by the arrow or cell long-click listeners once a day
            // has been selected.
            mBolcalenLong = false;
		}
	}
	
	/**
	 * Lays out and fills the live page for year/month: finds day 1's column and the month length,
	 * loads holidays, day marks and memos for the month range, sizes header, cells and icons from
	 * the display size, and writes each cell's day number and styling.
	 */
	private void calcFields()
	{
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);

		// 1日から月末日まで
		startDay = calendar.get(Calendar.DAY_OF_WEEK);
		// Moving to the 1st of the next month and back one day gives the month's last date; for a
		// 30-day month that is 30.
		calendar.add(Calendar.MONTH, +1);
		calendar.add(Calendar.DATE, -1);
		lastDate = calendar.get(Calendar.DATE);

		// Turns day 1's weekday into its grid column for the chosen first weekday: DAY_OF_WEEK 4
		// with mStartweek_key 0 gives (4 - 1 + 7) % 7 = 3, and with mStartweek_key 1 gives (4 - 1
		// + 6) % 7 = 2, matching weekpos = (mStartweek_key + j) % 7 below.
		startDay = startDay - 1 + (7 - FuncApp.mStartweek_key);
		startDay %= 7;
		mTmpcal = UtilString.toCalendar(year, month, day, mTmpcal);
		// If reading the date for the current day throws, day is pulled back to lastDate so it
		// falls inside the new month.
		try
		{
			mTmpcal.get(Calendar.DATE);
		} catch (Exception e)
		{
			day = lastDate;
		}
		String startdate = UtilString.dateformat(year, month, 1);
        calendar.set(year, month - 1, 1);
        int lastday = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        String lastdate = UtilString.dateformat(year, month, lastday);
    
        mHolidayList = mFuncApp.getHoliday(this, startdate, lastdate);

        String where = "(hiduke >= ?";
        where += " and hiduke <= ?)";
        String[] param = new String[2];
        param[0] = startdate;
        param[1] = lastdate;
        mDayMemolist = mDayMemoDao.list(where , param , "hiduke");

        where = "(hiduke >= ?";
        where += " and hiduke <= ?)";
        String[] param1 = new String[2];
        param1[0] = startdate;
        param1[1] = lastdate;
        // Memos for the whole month range are fetched once per redraw and passed to
        // getListSelectedAllTask for each day.
        List <Memo> calenlist = mMemoDao.list(where , param1 , "hiduke,_id");

        // Spreads the pixels left over after integer division one per column from the left: a
        // 480-pixel portrait width gives 68 per column with 4 left, so columns 0 to 3 are 69 wide;
        // landscape uses half the width for the grid.
        int[] aryAmari = new int[7];
		int onewidth;
        Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{	
			onewidth = mviewWidth * 1 / 2 / 7;
			int amari = mviewWidth * 1 / 2 - onewidth * 7;

			for (int i = amari - 1; i >= 0; i--)
			{
				aryAmari[i] = 1;
			}
		}
		else
		{
			onewidth = mviewWidth / 7;
			int amari = mviewWidth - onewidth * 7;
			for (int i = amari - 1; i >= 0; i--)
			{
				aryAmari[i] = 1;
			}
		}
        LinearLayout adsarea = (LinearLayout)findViewById(R.id.ads);

		int oneheight;
		// Both branches compute the same value: 40% of the height left after the ad area, split
		// over 6 rows; 800 pixels with a 50-pixel ad area gives 750 * 0.4 / 6 = 50.
		if (mviewHeight <= 720)
		{
			oneheight = (int) ((mviewHeight - adsarea.getLayoutParams().height) * 0.4 / 6);
		}
        else
        {
			oneheight = (int) ((mviewHeight - adsarea.getLayoutParams().height) * 0.4 / 6);
		}

        // The week button container on the live page is collapsed to zero size.
        LinearLayout rweekbtn = (LinearLayout)mViewNow.findViewById(R.id.linearlayoutweekbutton);
        rweekbtn.getLayoutParams().width = 0;
        rweekbtn.getLayoutParams().height = 0;

        int intweek = 0;
        int intwhichweek = 0;
        int intmax = lastday;

        UtilString.toCalendar(mSelectedMemo.getHiduke(), mTmpcal);

		for (int i = 0; i < mCellsId.length; i++)
		{
			for (int j = 0; j < mCellsId[i].length; j++)
			{
                mBolOneDayDone = false;
				int weekpos = (FuncApp.mStartweek_key + j) % 7; 
				TextView cell1;
				if (mViewNow == mViewcal1)
				{
					cell1 = cells[0][i][j];
				}
				else
				{
					cell1 = cells[1][i][j];
				}
				// Row 0 also sets the seven week-day headers, naming and colouring each from its
				// weekpos and giving it the same width as its column.
				if (i == 0)
				{
					TextView caltitle = new TextView(this);
					switch (j)
					{
					case 0:
						caltitle = (TextView) mViewNow.findViewById(R.id.caltitle01);
						break;
					case 1:
						caltitle = (TextView) mViewNow.findViewById(R.id.caltitle02);
						break;
					case 2:
						caltitle = (TextView) mViewNow.findViewById(R.id.caltitle03);
						break;
					case 3:
						caltitle = (TextView) mViewNow.findViewById(R.id.caltitle04);
						break;
					case 4:
						caltitle = (TextView) mViewNow.findViewById(R.id.caltitle05);
						break;
					case 5:
						caltitle = (TextView) mViewNow.findViewById(R.id.caltitle06);
						break;
					case 6:
						caltitle = (TextView) mViewNow.findViewById(R.id.caltitle07);
						break;

					}
					caltitle.setText(getText(ConstApp.WEEKNAME[weekpos]));
					switch (weekpos)
					{
					case 0:
						caltitle.setBackgroundColor(FuncApp.mCalendertitleSuncolor);
						caltitle.setTextColor(FuncApp.mFont_WeekTitleSunColor);
						break;
					case 6:
						caltitle.setBackgroundColor(FuncApp.mCalendertitleSatcolor);
						caltitle.setTextColor(FuncApp.mFont_WeekTitleSatColor);
						break;
					default:
						caltitle.setBackgroundColor(FuncApp.mCalendertitlecolor);
						caltitle.setTextColor(FuncApp.mFont_WeekTitleColor);
						break;
					}
					caltitle.setWidth(aryAmari[j] + onewidth);
				}
				RelativeLayout relativeLayout = (RelativeLayout) cell1.getParent();
				relativeLayout.getLayoutParams().width = aryAmari[j] + onewidth;
                relativeLayout.getLayoutParams().height = oneheight;
                relativeLayout.setBackgroundResource(R.drawable.oneback);
                TextView textDay = (TextView) ((View)cell1.getParent()).findViewById(R.id.calday);
                TextView calcell = (TextView) ((View)cell1.getParent()).findViewById(R.id.calcell);
                setTextSize(textDay);

                // The calcell text, which code elsewhere reads as the cell's day number, is made
                // transparent; the visible number is the calday label.
                calcell.setTextColor(Color.parseColor("#00000000"));
                calcell.getLayoutParams().height = oneheight;

                TextView view = ((TextView)((View)cell1.getParent()).findViewById(R.id.calcellrb));
                TextView calcelllt = (TextView) ((View)cell1.getParent()).findViewById(R.id.calcelllt);
                ImageView calcellimgrt = (ImageView) ((View)cell1.getParent()).findViewById(R.id.calcellimgrt);
                ImageView calcellimgrt2 = (ImageView) ((View)cell1.getParent()).findViewById(R.id.calcellimgrt2);
                ImageView calcellimgrt3 = (ImageView) ((View)cell1.getParent()).findViewById(R.id.calcellimgrt3);
                ImageView calcellimgrt4 = (ImageView) ((View)cell1.getParent()).findViewById(R.id.calcellimgrt4);
                ImageView calcellimgrt5 = (ImageView) ((View)cell1.getParent()).findViewById(R.id.calcellimgrt5);
                ImageView calcellimg = (ImageView) ((View)cell1.getParent()).findViewById(R.id.calcellimg);
                ImageView calcellimg2 = (ImageView) ((View)cell1.getParent()).findViewById(R.id.calcellimg2);
                ImageView calcellimg3 = (ImageView) ((View)cell1.getParent()).findViewById(R.id.calcellimg3);

                // Husen icons take a fifth of the cell height and half its width; the main mark
                // image is a square of half the height, and the two mark images set by setMark are
                // sized to zero.
                calcellimgrt.getLayoutParams().height = oneheight / 5;
                calcellimgrt2.getLayoutParams().height = oneheight / 5;
                calcellimgrt3.getLayoutParams().height = oneheight / 5;
                calcellimgrt4.getLayoutParams().height = oneheight / 5;
                calcellimgrt5.getLayoutParams().height = oneheight / 5;

                calcellimgrt.getLayoutParams().width = (aryAmari[j] + onewidth) / 2;
                calcellimgrt2.getLayoutParams().width = (aryAmari[j] + onewidth) / 2;
                calcellimgrt3.getLayoutParams().width = (aryAmari[j] + onewidth) / 2;
                calcellimgrt4.getLayoutParams().width = (aryAmari[j] + onewidth) / 2;
                calcellimgrt5.getLayoutParams().width = (aryAmari[j] + onewidth) / 2;

                calcelllt.getLayoutParams().height = oneheight / 2;

                calcellimg.getLayoutParams().height = oneheight / 2;
                calcellimg2.getLayoutParams().height = 0;
                calcellimg3.getLayoutParams().height = 0;
                calcellimg.getLayoutParams().width = oneheight / 2;
                calcellimg2.getLayoutParams().width = 0;
                calcellimg3.getLayoutParams().width = 0;

				// seq numbers the cells 0 to 41 row by row; the cell holds day seq - startDay + 1
				// when 0 <= seq - startDay < lastDate. With startDay 3 and lastDate 30, seq 3 is
				// day 1, seq 32 is day 30 and seq 33 is blank.
				int seq = mCellsId[i].length * i + j;
				int seleday = seq - startDay + 1;

				if (seq - startDay >= 0 && lastDate + startDay - seq > 0)
				{
					String nowdate = UtilString.dateformat(year, month, seleday);

                    // The first in-month cell takes the weekday of day 1 from calendar; each later
                    // cell adds one, wrapping 7 to 1 and counting up the week number.
                    if (intweek == 0)
                    {
                        intweek = calendar.get(Calendar.DAY_OF_WEEK);
                    }
                    else
                    {
                        intweek++;
                        if (intweek > 7)
                        {
                            intweek = 1;
                            intwhichweek++;
                        }
                    }

                    if (intwhichweek == 0)
                    {
                        intwhichweek = calendar.get(Calendar.WEEK_OF_MONTH);
                    }

					cell1.setText(String.valueOf(seleday));
					textDay.setText(String.valueOf(seleday));
					textDay.setTag(R.string.keyday, String.valueOf(seleday));
					// The first call resets the cell as a day without memos; the second, made only
					// when CalenUtil accepts at least one memo for that day, adds the memo icons.
					setCalenColor(cell1, nowdate, null, year, month, seleday, 0, 0, 0, weekpos, null);

                    List<Memo> chkcals = getListSelectedAllTask(seleday, false, calenlist);
                    if (chkcals.size() > 0)
                    {
                        setCalenColor(cell1, nowdate, new MemoDetail(), year, month, seleday, intweek, intwhichweek, intmax, weekpos, chkcals);
                    }
				}
				else
				{
					setCalenColor(cell1, null, null, 0, 0, 0, 0, 0, 0, 0, null);
					cell1.setText("");
					textDay.setText("");
					textDay.setTag(R.string.keyday, "");
				}
			}
		}
	}

	/**
	 * Moves the shown date by syubetu (NEXTCALNUM/PREVCALNUM one year, NEXTCAL/PREVCAL one month
	 * with rollover, INICAL none), swaps to the other page for any move, writes the header and
	 * redraws. Callers flip mViewFlipper after this returns, so the page being shown is already
	 * filled.
	 */
	public void setData(int syubetu)
	{       
		if (syubetu != INICAL)
		{
			if (mViewNow == mViewcal1)
			{
				mViewNow = mViewcal2;
			}
			else
			{
				mViewNow = mViewcal1;
			}
		}
		if (syubetu == NEXTCALNUM)
		{
			year++;
		}
		if (syubetu == PREVCALNUM)
		{
			year--;
		}
		if (syubetu == NEXTCAL)
		{
			month++;
			// Month 13 becomes January of the next year and month 0 December of the previous year.
			if (month >= 13)
			{
				year++;
				month = 1;
			}
		}
		if (syubetu == PREVCAL)
		{
			month--;
			if (month <= 0)
			{
				year--;
				month = 12;
			}
			
		}
		mTmpcal = UtilString.toCalendar(year, month, 1, mTmpcal);
        String locale = getResources().getConfiguration().locale.getCountry();
		TextView txtyear = (TextView) findViewById(R.id.txtyear);
		TextView txtmonth = (TextView) findViewById(R.id.txtmonth);
		TextView txtmonth2 = (TextView) findViewById(R.id.txtmonth2);

        // Japanese locale shows the year with 年 and the month number with 月; any other locale
        // shows the year and the full month name.
        if (locale.equals("JP"))
        {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
            txtyear.setText(sdf1.format(mTmpcal.getTime()) + "年");
            SimpleDateFormat sdf11 = new SimpleDateFormat("M");
            txtmonth.setText(sdf11.format(mTmpcal.getTime()));
            txtmonth2.setText("月");
        }
        else
        {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
            txtyear.setText(sdf1.format(mTmpcal.getTime()));
            SimpleDateFormat sdf11 = new SimpleDateFormat("MMMM");
            txtmonth.setText(sdf11.format(mTmpcal.getTime()));
            txtmonth2.setText("");
        }
		txtmonth.setTextColor(FuncApp.mCalendertitle_Fontcolor);
        txtmonth2.setTextColor(FuncApp.mCalendertitle_Fontcolor);
		txtyear.setTextColor(FuncApp.mCalendertitle_Fontcolor);

		// The first selectedTask builds the list for day so that setToday, called from calcFields,
		// counts the right memos; the second rebuilds it because calcFields may have pulled day
		// back to the month's last date.
		selectedTask();
		calcFields();
		selectedTask();
	}

    /**
     * Returns the memos that fall on chkday of the shown month: memos dated on or after that day,
     * optionally limited by the husen filter, are kept when CalenUtil.chkCalen accepts them for
     * that date's weekday, week of month and month length.
     */
    private List<Memo> getListSelectedAllTask(int chkday, boolean bolall, List<Memo> calenlist)
    {
        List<Memo> nowcalenderList = new ArrayList<Memo>();

            String nowdate = UtilString.dateformat(year, month, chkday);
            int intweek;
            int intwhichweek;

            mTmpcal = UtilString.toCalendar(year, month, chkday, mTmpcal);
            // If the day does not exist in the month, the fallback uses the month's last day and
            // also writes it into day.
            try
            {
                intweek = mTmpcal.get(Calendar.DAY_OF_WEEK);
                intwhichweek = mTmpcal.get(Calendar.WEEK_OF_MONTH);
            } catch (Exception e)
            {
                mTmpcal.set(year,month-1,1);
                day = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);
                chkday = day;
                nowdate = UtilString.dateformat(year, month, chkday);
                mTmpcal.set(year,month-1,day);
                intweek = mTmpcal.get(Calendar.DAY_OF_WEEK);
                intwhichweek = mTmpcal.get(Calendar.WEEK_OF_MONTH);
            }

            mTmpcal = UtilString.toCalendar(year, month, chkday, mTmpcal);
            int intyear = year;
            int intmonth = month;
            int intdate = chkday;
            int intmax = mTmpcal.getActualMaximum(Calendar.DAY_OF_MONTH);

            String where = "hiduke >= ?";

            if (mSeleHusen == 1)
            {
                where += " AND husen1 = 'Y'";
            }
            else if (mSeleHusen == 2)
            {
                where += " AND husen2 = 'Y'";
            }
            else if (mSeleHusen == 3)
            {
                where += " AND husen3 = 'Y'";
            }
            else if (mSeleHusen == 4)
            {
                where += " AND husen4 = 'Y'";
            }
            else if (mSeleHusen == 5)
            {
                where += " AND husen5 = 'Y'";
            }

            String param[] = new String[1];
            param[0] = nowdate;
            // Ordered by checka, then date and row id, which is the order the list shows.
            List<Memo> list = mMemoDao.list(where , param , "checka,hiduke,_id");
            // mBolOneDayDone ends true when at least one memo matched this day.
            mBolOneDayDone = false;
            for (int i=0; i<list.size(); i++)
            {
                Memo seleCal = list.get(i);
                if (CalenUtil.chkCalen(seleCal, intyear, intmonth, intdate, intweek, intwhichweek, intmax))
                {
                    mBolOneDayDone = true;
                    nowcalenderList.add(list.get(i));
                }
            }
        return  nowcalenderList;
    }

	/**
	 * Rebuilds the memo list for day and keeps mSelectedMemo in step: a selected memo with a row
	 * id is swapped for the matching list entry when found, and without a row id the first entry,
	 * or a new empty Memo when the list is empty, becomes the selection.
	 */
	public void selectedTask() 
	{
        List<Memo> rows = getListSelectedAllTask(day, true, null);

        String seledate = UtilString.dateformat(year, month, day);
		mAdapter = new MainListAdapter(this, R.layout.mainlist_row, rows, seledate);
        mListTaskView.setAdapter(mAdapter);

		if (mSelectedMemo != null)
		{
			if (mSelectedMemo != null && mSelectedMemo.getRowid() != null)
			{
				for (int intfor=0; intfor<mAdapter.getCount(); intfor++)
				{
					if (mSelectedMemo.getRowid().equals(mAdapter.getItem(intfor).getRowid()))
					{
						mSelectedMemo = mAdapter.getItem(intfor);
						break;
					}
				}	
			}
			else
			{
				if (mAdapter.getCount() > 0)
				{
					mSelectedMemo = mAdapter.getItem(0);
				}
				else
				{
					mSelectedMemo = new Memo();
				}
				
			}	
		}
		else
		{
			if (mAdapter.getCount() > 0)
			{
				mSelectedMemo = mAdapter.getItem(0);
			}
			else
			{
				mSelectedMemo = new Memo();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// onActivityResult runs before onResume, so clearing the flag here keeps the return from a
		// child screen from asking for the password.
		mIsHomeBtn = false;
		if (requestCode == CALENVIEW_ID) 
		{
			setData(INICAL);
		}
		if (requestCode == TASKVIEW_ID) 
		{
			setData(INICAL);
		}
		// Memo editing is started with request code 0, which equals NEXTCALNUM, so a RESULT_OK
		// from the editor arrives here; the returned KEY_ROWID is loaded, remembered as
		// calenid_key and the month redrawn.
		if ((requestCode == TODO_ID) && (resultCode == RESULT_OK)
				|| (requestCode == NEXTCALNUM && resultCode == RESULT_OK)) 
		{
			Bundle extras = intent.getExtras();
			if (extras != null) 
			{
				long rowid = Long.parseLong(extras.getString("KEY_ROWID"));
				mSelectedMemo = mMemoDao.load(rowid);
				if (mSelectedMemo != null)
				{
					SharedPreferences.Editor editor = this.sharedPreferences.edit();
					editor.putLong("calenid_key", mSelectedMemo.getRowid());
					editor.commit();
				}

				setData(INICAL);
			}
		}
        // After the settings screen, preferences are reloaded into FuncApp and the grid relaid, so
        // colours and the first weekday take effect.
        if (requestCode == PREFERENCE_ID)
        {
        	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        	mScreen = sharedPreferences.getString("screen_key", "2");
            FuncApp.getSharedPreferences(sharedPreferences, this);
            UtilEtc.doStandby(this, FuncApp.mStandbyoff_key);
            calcFields();
        }
	}

    private void setMarkButtonText()
    {
        // A leading ● marks the slot that the next tap on a day will edit.
        if (mMarkMode == 1)
        {
            mButtonMark.setText("●" + getText(R.string.mark));
            mButtonMark2.setText( "" + getText(R.string.mark2));
        }
        else
        {
            mButtonMark.setText( "" + getText(R.string.mark));
            mButtonMark2.setText("●" + getText(R.string.mark2));
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
	    super.onCreateOptionsMenu(menu);

	    // Three items are added, and their ids double as the request codes checked in
	    // onActivityResult.
	    menu.add(0, PREFERENCE_ID, 0, R.string.setting).setIcon(android.R.drawable.ic_menu_preferences);
	    menu.add(0, CALENVIEW_ID, 0, R.string.password).setIcon(R.drawable.password);
        menu.add(0, TASKVIEW_ID, 0, R.string.impexp).setIcon(android.R.drawable.ic_menu_upload);
	    return true;
	}

	private RadioGroup.OnCheckedChangeListener checkChangedListener = new RadioGroup.OnCheckedChangeListener()
	{
		@Override
		public  void  onCheckedChanged(RadioGroup group,  int  checkedId)
        {
        }
	};

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) 
	{
		super.onMenuItemSelected(featureId, item);
		switch (item.getItemId()) {
		// Opens mark mode: slot 1, the first mark image and position 0 are preset, and the daymark
		// panel is inflated into marklayout; its close button leaves the mode.
		case TODO_ID: 
            mMode = true;
            mMarkMode =1;
            mMarkId = SelectMarkAdapter.mThumbIds[0];
            mMarkPos = 0;
            LinearLayout marklayout = (LinearLayout)findViewById(R.id.marklayout);

            LinearLayout layoutResult =
                (LinearLayout) LayoutInflater.from(MainActivity.this)
                        .inflate(R.layout.daymark, null);

            mMarkSample = (ImageView) layoutResult.findViewById(R.id.marksample);
            mMarkSample.setImageResource(SelectMarkAdapter.mThumbIds[0]);
            mButtonMark = (Button)layoutResult.findViewById(R.id.BtnMark);
            mButtonMark.setOnClickListener(markClickListener);
            mButtonMark2 = (Button)layoutResult.findViewById(R.id.BtnMark2);
            mButtonMark2.setOnClickListener(markClickListener);

            setMarkButtonText();

            Button buttonMarkClose = (Button)layoutResult.findViewById(R.id.BtnMarkClose);
            buttonMarkClose.setOnClickListener(removeMarkClickListener);

            marklayout.addView(layoutResult);
            break;
		case PREFERENCE_ID: 
			Intent intent1 = new Intent(this, PreferenceAppActivity.class);
			startActivityForResult(intent1, PREFERENCE_ID);
			break;
		case CALENVIEW_ID:
			passwordSettingClick();
			break;
		case TASKVIEW_ID: 
            AlertDialog.Builder alertDialogBuilder;
            // Preset to 2 to match the item checked initially, so OK without a new choice runs the
            // cloud entry.
            selectitem = 2;
            alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(R.string.impexp);
            alertDialogBuilder.setSingleChoiceItems(R.array.impexp_entries, 2,
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    selectitem = which;
                }
            });
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    switch (selectitem) {
                        case LIST_EXPORT:
                            AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(MainActivity.this);
                            alertDialogBuilder2.setTitle(R.string.exp);
                            // The confirmation text starts with APPDIR so the user sees where the
                            // export files go.
                            alertDialogBuilder2.setMessage(APPDIR + getText(R.string.exportmsg));
                            alertDialogBuilder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    mTaskw = new FileWriteReqTask(MainActivity.this);
                                    mTaskw.execute();
                                }
                            });
                            alertDialogBuilder2.create().show();
                            break;
                        case LIST_IMPORT:
                            AlertDialog.Builder alertDialogBuilder1 = new AlertDialog.Builder(MainActivity.this);
                            alertDialogBuilder1.setTitle(R.string.imp);
                            alertDialogBuilder1.setMessage(APPDIR + getText(R.string.importmsg));
                            alertDialogBuilder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    mTask = new FileReqTask(MainActivity.this);
                                    mTask.execute();
                                }
                            });
                            alertDialogBuilder1.create().show();
                            break;
                        case LIST_CLOUD:
                            UtilNetCmn.netbackupCmn(MainActivity.this, "COUNTCALEN.db", ZIPDIR, APPDIR, APPNAME);
                            break;
                    }
                }
            });
            alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                }
            });
            alertDialogBuilder.create().show();
            break;
		case LIST_ID:
			UtilNetCmn.netbackupCmn(this, "COUNTCALEN.db", ZIPDIR, APPDIR, APPNAME);
			break;
		}
		return true;
	}

	/**
	 * Shows the numeric password dialog only when no login has succeeded in this process or the
	 * user came back after leaving, and only if a password is stored; an empty password never
	 * prompts.
	 */
	private void passwordInputClick()
	{
		if ((bolLogin == false) || (mIsHomeBtn)) 
        {
            if (!FuncApp.mPassword.equals("")) {
                UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
                // Preferences are reloaded so execCalc compares against the current stored
                // password.
                FuncApp.getSharedPreferences(sharedPreferences, this);
                DialogCalc dialogCalc = new DialogCalc(this, "", NUM_PASSINPUT);
                dialogCalc.setEmpty(true);
                dialogCalc.show();
            }
		}
	}

	/**
	 * Opens the password-setting dialog. Each button keeps its entered value in its tag; a stored
	 * password is preloaded into both tags and shown as "***", so OK without retyping keeps it.
	 */
	private void passwordSettingClick()
	{
        UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
        FuncApp.getSharedPreferences(sharedPreferences, this);

		mDialog = new Dialog(this);
		mDialog.setContentView(R.layout.passset);
        mDialog.setTitle(getText(R.string.passwordsettingtitle));

        TableRow tableLayoutTitle = (TableRow) mDialog.findViewById(R.id.TableRowTitle);
        tableLayoutTitle.setBackgroundColor(FuncApp.mMainBackColor);

        mBtnPass = (Button) mDialog.findViewById(R.id.BtnPass);
		mBtnPass.setOnClickListener(numberClickListener);

		mBtnRepass = (Button) mDialog.findViewById(R.id.BtnRepass);
		mBtnRepass.setOnClickListener(numberClickListener);

		if (FuncApp.mPassword.equals(""))
		{
			mBtnPass.setTag("");
			mBtnRepass.setTag("");
			mBtnPass.setText("");
			mBtnRepass.setText("");
		}
        else
        {
			mBtnPass.setTag(FuncApp.mPassword);
			mBtnRepass.setTag(FuncApp.mPassword);
			mBtnPass.setText("***");
			mBtnRepass.setText("***");
		}

		Button btnOk = (Button) mDialog.findViewById(R.id.BtnOk);
		Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);

		btnOk.setOnClickListener(okPassSettingDialogClickListener);
		btnCancel.setOnClickListener(cancelDialogClickListener);
		mDialog.show();
	}

    /**
     * Sets the husen filter from the tapped image: all six get their plain background, the tapped
     * one from 1 to 5 gets its "_on" background, and the month is redrawn with the new filter;
     * husen0 clears the filter.
     */
    private View.OnClickListener husenClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);

            mImgHusen0.setBackgroundResource(R.drawable.husen0b);
            mImgHusen1.setBackgroundResource(R.drawable.husen1b);
            mImgHusen2.setBackgroundResource(R.drawable.husen2b);
            mImgHusen3.setBackgroundResource(R.drawable.husen3b);
            mImgHusen4.setBackgroundResource(R.drawable.husen4b);
            mImgHusen5.setBackgroundResource(R.drawable.husen5b);

            if (v == mImgHusen0)
            {
                mSeleHusen = 0;
            }
            if (v == mImgHusen1)
            {
                mSeleHusen = 1;
                mImgHusen1.setBackgroundResource(R.drawable.husen1b_on);
            }
            if (v == mImgHusen2)
            {
                mSeleHusen = 2;
                mImgHusen2.setBackgroundResource(R.drawable.husen2b_on);
            }
            if (v == mImgHusen3)
            {
                mSeleHusen = 3;
                mImgHusen3.setBackgroundResource(R.drawable.husen3b_on);
            }
            if (v == mImgHusen4)
            {
                mSeleHusen = 4;
                mImgHusen4.setBackgroundResource(R.drawable.husen4b_on);
            }
            if (v == mImgHusen5)
            {
                mSeleHusen = 5;
                mImgHusen5.setBackgroundResource(R.drawable.husen5b_on);
            }
            setData(INICAL);
        }
    };

    /**
     * Repeats nextday moves while the arm set by the long click lasts: every ACTION_MOVE calls the
     * click listener again, and ACTION_UP disarms. Returning false leaves the event to the
     * button's own handling.
     */
    private View.OnTouchListener nextdayTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event)
        {
            if (mBolTouch)
            {
                if (event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    mBolcalenLong = true;
                    nextdayClickListener.onClick(v);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    mBolTouch = false;
                }
            }
            return false;
        }
    };

    /**
     * Same repeat mechanism as nextdayTouchListener, stepping backwards.
     */
    private View.OnTouchListener prevdayTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event)
        {
            if (mBolTouch)
            {
        	    if (event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    mBolcalenLong = true;
        	        prevdayClickListener.onClick(v);
               	}
               	else if (event.getAction() == MotionEvent.ACTION_UP)
               	{
               		mBolTouch = false;
               	}
            }
            return false;
        }
    };

    /**
     * Arms the repeat mode for the arrow; returning false leaves the long press unconsumed.
     */
    private View.OnLongClickListener prevdayLongClickListener = new View.OnLongClickListener()
    {
        public boolean onLongClick(View v)
        {
            mBolTouch = true;
            mBolcalenLong = true;
            return false;
        }
    };

    private View.OnLongClickListener nextdayLongClickListener = new View.OnLongClickListener()
    {
        public boolean onLongClick(View v)
        {
            mBolTouch = true;
            mBolcalenLong = true;
            return false;
        }
    };

    /**
     * Only vibrates and sets mBolcalenLong; returning false leaves the press unconsumed.
     */
    private View.OnLongClickListener calenLongClickListener = new View.OnLongClickListener()
    {
        public boolean onLongClick(View v)
        {
            UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
            mBolcalenLong = true;
            return false;
        }
    };

	private View.OnClickListener prevdayClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			prevdayClick(v);
		}
	};

	private View.OnClickListener nextdayClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			nextdayClick(v);
		}
	};

	/**
	 * Opens MemoMonthListActivity for the current date with request code LIST_ID, the same action
	 * as listClickListener.
	 */
	private View.OnClickListener graphClickListener = new View.OnClickListener() 
	{
	    public void onClick(View v) 
	    {
	        UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(MainActivity.this, MemoMonthListActivity.class);
             intent.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
			startActivityForResult(intent, LIST_ID);
		}
	};

	/**
	 * Opens WeekActivity for the selected date; no result is expected, and the redraw on return
	 * comes from onResume.
	 */
	private View.OnClickListener weekClickListener = new View.OnClickListener() 
	{
	    public void onClick(View v) 
	    {
	        UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(MainActivity.this, WeekActivity.class);
             intent.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
			startActivity(intent);
		}
    };

    /**
     * Starts a new memo for the selected date; request code 0 makes onActivityResult load the
     * saved memo when the editor returns RESULT_OK.
     */
    private View.OnClickListener newClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
            String seledate = UtilString.dateformat(year, month, day);
            Intent intent = new Intent(MainActivity.this, MemoEditActivity.class);
            intent.putExtra("KEY_HIDUKE", seledate);
            MainActivity.this.startActivityForResult(intent, 0);
        }
    };

    private View.OnClickListener iconClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
		    UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
            mMode = true;
            mMarkMode =1;
            mMarkId = SelectMarkAdapter.mThumbIds[0];
            mMarkPos = 0;
            LinearLayout marklayout = (LinearLayout)findViewById(R.id.marklayout);

            LinearLayout layoutResult =
                (LinearLayout) LayoutInflater.from(MainActivity.this)
                        .inflate(R.layout.daymark, null);

            mMarkSample = (ImageView) layoutResult.findViewById(R.id.marksample);
            mMarkSample.setImageResource(SelectMarkAdapter.mThumbIds[0]);
            mButtonMark = (Button)layoutResult.findViewById(R.id.BtnMark);
            mButtonMark.setOnClickListener(markClickListener);
            mButtonMark2 = (Button)layoutResult.findViewById(R.id.BtnMark2);
            mButtonMark2.setOnClickListener(markClickListener);

            setMarkButtonText();

            Button buttonMarkClose = (Button)layoutResult.findViewById(R.id.BtnMarkClose);
            buttonMarkClose.setOnClickListener(removeMarkClickListener);

            marklayout.addView(layoutResult);
        }
    };

	/**
	 * Opens the month list for the current date; onActivityResult has no branch for LIST_ID, so
	 * the redraw on return comes from onResume calling init.
	 */
	private View.OnClickListener listClickListener = new View.OnClickListener() 
	{
	    public void onClick(View v) 
	    {
	        UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(MainActivity.this, MemoMonthListActivity.class);
            intent.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
			startActivityForResult(intent, LIST_ID);
		}
	};

    /**
     * Jumps to today and redraws. CycleInterpolator(1) runs one sine cycle over 1000 ms, so the
     * flipper scales from 1 down to 0.5, up to 1.5 and back to 1 around its centre.
     */
    private View.OnClickListener moveClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
            year = Calendar.getInstance().get(Calendar.YEAR);
            month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            day = Calendar.getInstance().get(Calendar.DATE);

            ScaleAnimation scale=new ScaleAnimation(1f,0.5f,1f,0.5f,mFlipper.getWidth()/2,mFlipper.getHeight()/2);
            scale.setDuration(1000);
            scale.setInterpolator(new CycleInterpolator(1));
            mFlipper.setAnimation(scale);

            setData(INICAL);
        }
    };
    
    /// Start Touch Swipe Event ///
    //共通変数
    private float lastTouchX,lastTouchY;
    
    /**
     * Classifies a touch on the flipper or a cell by its travel from down to up against a
     * threshold set by the sensitivity preference: 10, 15, 25, 30 or 40 pixels, default 25.
     */
    private View.OnTouchListener flipperTouchListener = new View.OnTouchListener()
    {
    	public boolean onTouch(View v, MotionEvent event)
    	{
    		int inttouch = 25;
				switch (FuncApp.mTouchsensitivity)
				{
				case 1:
					inttouch = 10;
					break;
				case 2:
					inttouch = 15;
					break;
				case 3:
					inttouch = 25;
					break;
				case 4:
					inttouch = 30;
					break;
				case 5:
					inttouch = 40;
					break;
				}
    		
    		switch (event.getAction()) {
    		case MotionEvent.ACTION_DOWN:
    			lastTouchX = event.getX();
    			lastTouchY = event.getY();
    			break;

    		case MotionEvent.ACTION_UP:
				float currentX = event.getX();
				float currentY = event.getY();
				
    			int intAction = 0;
    			// Vertical travel is checked first: upward gives 1 (next year), downward gives 2
    			// (previous year).
    			if (lastTouchY > currentY)
    			{
    				if((lastTouchY - currentY) > inttouch)
    				{
    					intAction = 1;
    				}
    			}
    			if (lastTouchY < currentY)
    			{
    		        if((currentY - lastTouchY) > inttouch)
    				{
    		        	intAction = 2;
    				}
    			}
    			
    	    	// Horizontal travel replaces a vertical result only when it is longer; for example
    	    	// down at (100,100) and up at (160,120) with threshold 25 moves 20 vertically and
    	    	// 60 to the right, giving 3, the previous month.
    	    	if (lastTouchX < currentX)
    			{
    				if((currentX - lastTouchX) > inttouch)
    				{
    					if (intAction == 0)
    	    			{
    						intAction = 3;
    	    			}
    	    			else
    	    			{
    	    				if (Math.abs(currentX - lastTouchX) > Math.abs(currentY - lastTouchY))
    	    				{
    	    					intAction = 3;
    	    				}
    	    			}						
    				}
    			}
    	    	
    	    	if (lastTouchX > currentX)
    			{
    				if((lastTouchX - currentX) > inttouch)
    				{
    	    			if (intAction == 0)
    	    			{
    	    				intAction = 4;
    	    			}
    	    			else
    	    			{
    	    				if (Math.abs(currentX - lastTouchX) > Math.abs(currentY - lastTouchY))
    	    				{
    	    					intAction = 4;
    	    				}
    	    			}
    				}
    			}
			
    			//そのまま終了
    			if (intAction == 0)
    			{
    				// No travel past the threshold counts as a tap; on a day cell it selects that
    				// day, on the flipper itself nothing happens.
    				if (v instanceof TextView)
    				{
    					onClickText(v, true);
    				}
    			}
    			//動いているなら
    			if (intAction != 0)
    			{
	    			switch (intAction)
	    			{
	    			case 3:
	    				mFlipper.setInAnimation(Kubun.inFromLeft);
	    				mFlipper.setOutAnimation(Kubun.outToRight);
	    				setData(PREVCAL);
	                    mFlipper.showPrevious();
	    				break;
	    				
	    			case 4:
	    				mFlipper.setInAnimation(Kubun.inFromRight);
	    				mFlipper.setOutAnimation(Kubun.outToLeft);
	    				setData(NEXTCAL);
	                    mFlipper.showNext();
	    				break;
	    				
	    			case 2:
	    				mFlipper.setInAnimation(Kubun.inFromUp);
	    				mFlipper.setOutAnimation(Kubun.inFromBottom);
	    				setData(PREVCALNUM);
	                    mFlipper.showNext();
	    				break;
	    				
	    			case 1:
	    				mFlipper.setInAnimation(Kubun.outToBottom);
	    				mFlipper.setOutAnimation(Kubun.outToUp);
	    				setData(NEXTCALNUM);
	                    mFlipper.showNext();
	    				break;
	    			}    				
	        	}
    			break;
    			
    		case MotionEvent.ACTION_CANCEL:
    			break;

    		case MotionEvent.ACTION_MOVE:
    			break;
    		}
    		// Returning false lets the cells' long-click listener still fire.
    		return false;
    	}
    };

    //リストのアイテムがクリックされたときのイベント
    private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener()
    {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			// A tap on a memo opens it in the editor by row id with request code 0, so a saved
			// result reloads it in onActivityResult.
			mSelectedMemo = mAdapter.getItem(position);

			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(MainActivity.this, MemoEditActivity.class);
			intent.putExtra("KEY_ROWID", mSelectedMemo.getRowid());
			MainActivity.this.startActivityForResult(intent, 0);
		}
    };

    private View.OnLongClickListener textviewEmptyLongClickListener = new View.OnLongClickListener()
    {
        // When the day has no memos, a long press on the empty text starts a new memo for the
        // selected date.
        public boolean onLongClick(View v)
        {
            UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
            Intent intent = new Intent(MainActivity.this, MemoEditActivity.class);
            intent.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
            MainActivity.this.startActivityForResult(intent, 0);
            return false;
        }
    };

    private AdapterView.OnItemLongClickListener listOnItemLongClickListener = new AdapterView.OnItemLongClickListener()
    {
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                                       int position, long id)
        {
        	// Same as a tap, but returns true so the long press is consumed.
        	mSelectedMemo = mAdapter.getItem(position);

			UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
			Intent intent = new Intent(MainActivity.this, MemoEditActivity.class);
			intent.putExtra("KEY_ROWID", mSelectedMemo.getRowid());
			MainActivity.this.startActivityForResult(intent, 0);

            return true;
        }
    };

    private View.OnClickListener markClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
            // Picks the slot being edited, then opens a grid of the marks from SelectMarkAdapter.
            if (v == mButtonMark)
            {
                mMarkMode = 1;
            }
            else
            {
                mMarkMode = 2;
            }

            setMarkButtonText();

            mDialog = new Dialog(MainActivity.this);
            mDialog.setContentView(R.layout.selectgallary);
            mDialog.setTitle(getText(R.string.mark));

            GridView gridview = (GridView)mDialog.findViewById(R.id.gridview);
            gridview.setOnItemClickListener(markSelectDialogClickListener);

            gridview.setAdapter(new SelectMarkAdapter(MainActivity.this));
           mDialog.show();
        }
    };

    private AdapterView.OnItemClickListener markSelectDialogClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id)
        {
            UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
            // Only the drawable and sample change; the number stored on a day stays mMarkPos, set
            // to 0 when mark mode opened.
            mMarkSample.setImageResource(SelectMarkAdapter.mThumbIds[position]);
            mMarkId = SelectMarkAdapter.mThumbIds[position];
            mDialog.dismiss();
        }
    };

    private View.OnClickListener removeMarkClickListener = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // Leaves mark mode and removes the panel, so later taps on days only select them.
            mMode = false;
            LinearLayout marklayout = (LinearLayout)findViewById(R.id.marklayout);
            marklayout.removeAllViews();
        }
    };

    /* ここからパスワード設定 */
	private View.OnClickListener okPassSettingDialogClickListener = new View.OnClickListener() 
	{
        public void onClick(View v)
        {
			// Saves only when both entries match; two empty entries store "", after which
			// passwordInputClick no longer prompts. A mismatch shows a message and keeps the
			// dialog open.
			if (mBtnPass.getTag().toString().equals(mBtnRepass.getTag().toString()))
			{
				SharedPreferences.Editor editor = sharedPreferences.edit();
				String tmpvalue = mBtnPass.getTag().toString();
				editor.putString("password_key", tmpvalue);
				editor.commit();
                FuncApp.getSharedPreferences(sharedPreferences, MainActivity.this);
				mDialog.dismiss();
			}
			else
			{
				AlertDialog.Builder ad = new AlertDialog.Builder(MainActivity.this);
				ad.setTitle(getText(R.string.passwordsettingtitle));
				ad.setMessage(R.string.passwordconfirm);
				ad.create().show();
			}
		}
	};
	
    private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() 
    {
        public void onClick(View v)
        {
			mDialog.dismiss();
		}
	};
    
    /**
     * Each password button opens an empty DialogCalc tagged with its own code, and execCalc writes
     * the result back to that button.
     */
    private View.OnClickListener numberClickListener = new View.OnClickListener() 
    {
        public void onClick(View v)
        {
            if (v == mBtnPass)
            {
                String tmpvalue = "";
                DialogCalc dialogCalc = new DialogCalc(MainActivity.this, tmpvalue, NUM_PASS);
                dialogCalc.setEmpty(true);
                dialogCalc.show();
            }
            if (v == mBtnRepass)
            {
                String tmpvalue = "";
                DialogCalc dialogCalc = new DialogCalc(MainActivity.this, tmpvalue, NUM_REPASS);
                dialogCalc.setEmpty(true);
                dialogCalc.show();
            }
        }
	};

	/**
	 * Receives DialogCalc results: NUM_PASS and NUM_REPASS put the entered value into the button's
	 * tag and text, NUM_PASSINPUT closes the activity on a wrong password and sets bolLogin on a
	 * right one.
	 */
	@Override
	public void execCalc(String result, int intRet)
	{
		if (intRet == NUM_PASS)
		{
			if (result.equals(""))
			{
				result = "";	
			}
			mBtnPass.setTag(result);
			if (result.equals(""))
			{
				mBtnPass.setText("");
			}
            else
			{
				mBtnPass.setText(result);
			}

		}
		if (intRet == NUM_REPASS)
		{

			if (result.equals(""))
			{
				result = "";	
			}

			mBtnRepass.setTag(result);
			if (result.equals(""))
			{
				mBtnRepass.setText("");
			}
            else
			{
				mBtnRepass.setText(result);
			}
		}
		if (intRet == NUM_PASSINPUT)
		{
			if (FuncApp.mPassword.equals(result) == false)
			{
				finish();
			}
			else
			{
                bolLogin = true;
			}
		}
	}

    @Override
    public void backCalc(int intRet)
    {
    	// Cancelling the startup password dialog closes the activity, so the calendar is not
    	// reachable without the password.
    	if (intRet == NUM_PASSINPUT)
    	{
    		finish();
    	}
    }

	@Override
	public boolean dispatchKeyEvent( KeyEvent e )
	{
		// Pressing back clears bolLogin, so the next visit to this screen asks for the password
		// again.
		if( e.getKeyCode() == KeyEvent.KEYCODE_BACK  &&  e.getAction() == KeyEvent.ACTION_DOWN )
		{
			bolLogin = false;
		}
		return super.dispatchKeyEvent( e );
	}

    @Override
    public void onStop()
    {
        // The backup runs before super.onStop, each time the screen stops being visible.
        savebackup();

        super.onStop();
    }

    /**
     * Skipped when the database failed to open at startup. Otherwise the database is opened and
     * closed once, UtilCipher.backupBeforeFile is called and Android's backup service is told the
     * data changed; any exception shows a toast.
     */
    private void savebackup()
    {
        if (!mIsErr)
        {
            try
            {
                DatabaseOpenHelper helper = new DatabaseOpenHelper(this);
                SQLiteDatabase db = helper.getReadableDatabase();
                db.close();
                helper.close();

                UtilCipher.backupBeforeFile(this);
                requestBackup();
            }
            catch (Exception e)
            {
                Toast.makeText(getApplicationContext(), "DATABASE Problem... Menu > recover ", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**バックアップリクエスト作成.
     * bm = backupManager
     */
    public void requestBackup() {
        // dataChanged only schedules a backup; the backup service decides when it runs.
        BackupManager bm = new BackupManager(this);
        bm.dataChanged();
    }

	@Override
	public void onDestroy()
	{
        // Runs the same backup as onStop once more before the activity is destroyed.
        savebackup();

        try
        {
            // The ad library cleanup runs only when AdsView.mAdid is "m"; failures are logged and
            // do not stop the shutdown.
            if (AdsView.mAdid.equals("m"))
            {
                AdstirTerminate.init(this);
            }
        }
        catch (Exception e)
        {
            Log.e("DEBUGTAG", "Exception", e);
        }
        super.onDestroy();
		editPreference();

        // Passes false to doStandby when the activity goes away, after onCreate and
        // onActivityResult applied the stored mStandbyoff_key setting.
        UtilEtc.doStandby(this, false);
	}
}
