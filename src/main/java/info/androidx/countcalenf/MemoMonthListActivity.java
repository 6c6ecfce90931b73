/*
 * Lists memos grouped by date in an expandable list, filtered by the month taken from the
 * launching Intent or by a search word typed in a dialog, and optionally by one of five
 * sticky-note flags. onCreate reads the date extra and wires the six note images. onResume calls
 * outList, which rebuilds the list through setList when mListNum is 0. setList queries the group
 * rows, then the memos of each date, and installs a new adapter. The search button and the note
 * taps change mSeekWord or mSeleHusen and call setList again. Tapping a memo opens its editor, and
 * the list is rebuilt when this screen resumes.
 */
package info.androidx.countcalenf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;

import info.androidx.countcalenf.db.Memo;
import info.androidx.countcalenf.db.MemoDao;
import info.androidx.countcalenf.util.UtilEtc;

import java.util.ArrayList;
import java.util.List;

/**
 * メモ一覧画面
 * 
 * @brief メモ一覧画面
 * 
 */
public class MemoMonthListActivity extends Activity {

	private static final String KEY1 = "GROUP";
	private static final String KEY2 = "CHILD";

	private ExpandableListView mExpandListView;
	private ExpandableListAdapter mExpAdapter;
	private MemoDao mMemoDao;
	/**
	 * Parallel to childData: index i of childData holds the memos shown under the date at index i
	 * here. setList replaces both lists on every call.
	 */
	private ArrayList<String> groupData;
	private ArrayList<ArrayList<Memo>> childData;

	private EditText mEditTextTag;
	private Dialog mDialog; // 検索時のダイアログ

	@SuppressWarnings("deprecation")
	private static Display mDisplay;
	private SharedPreferences sharedPreferences;
	/**
	 * Intent extra holding a date string. Only its first seven characters are kept, in mNengetu.
	 */
	public static final String KEY_HIDUKE = "KEY_HIDUKE";
	private String mHiduke;
	private String mNengetu;
	/**
	 * Empty means no search and the month filter applies. It keeps its value until the search
	 * dialog sets it again.
	 */
	private String mSeekWord;

	private ImageView mImgHusen0;
	private ImageView mImgHusen1;
	private ImageView mImgHusen2;
	private ImageView mImgHusen3;
	private ImageView mImgHusen4;
	private ImageView mImgHusen5;

	/**
	 * Only value 0 produces a list in outList.
	 */
	private int mListNum = 0;
	private Memo mMemo;

	/**
	 * 0 means no note filter. Values 1 to 5 add a condition on columns husen1 to husen5 in
	 * setList.
	 */
	private int mSeleHusen = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.handmonthlist);

		mDisplay = getWindowManager().getDefaultDisplay();

		// Preferenceから設定を取得
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Called before FuncApp.mMainBackColor and the other FuncApp values are read below.
		FuncApp.getSharedPreferences(sharedPreferences, this);


		mListNum = 0;
		mMemoDao = new MemoDao(this);
		mSeekWord = "";

		LinearLayout layout = (LinearLayout) findViewById(R.id.main);
		layout.setBackgroundColor(FuncApp.mMainBackColor);

		LinearLayout linearlayoutTitle = (LinearLayout) findViewById(R.id.header);
		linearlayoutTitle.setBackgroundColor(FuncApp.mHeaderMainBackColor);
		mExpandListView = (ExpandableListView) findViewById(R.id.ExpandableListView);
		// Shown instead of the list when the adapter has no groups.
		mExpandListView.setEmptyView(findViewById(R.id.TextviewEmpty));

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

		mHiduke = "";
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.get(KEY_HIDUKE) != null) {
				mHiduke = extras.getString(KEY_HIDUKE);
				// The extra must be at least seven characters long, or substring throws. setList
				// uses these characters as a prefix in "hiduke like 'prefix%'", so every memo
				// whose date starts with them is listed.
				mNengetu = mHiduke.substring(0, 7);
			}
		}

	}

	/**
	 * Rebuilds the list each time the screen comes to the front, including after MemoEditActivity
	 * returns, so edits show up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		outList();
	}

	public void outList() {

		switch (mListNum) {
		case 0:
			setList();
			break;

		default:
			break;
		}

	}

	/**
	 * Opens MemoEditActivity for the tapped memo's row id. The result is not read here, because
	 * onResume rebuilds the list. Returning false leaves the click unconsumed.
	 */
	public ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			UtilEtc.exeVibrator(MemoMonthListActivity.this,FuncApp.mIsVibrate);
			
			Memo data = (Memo) mExpAdapter.getChild(groupPosition, childPosition);
			Intent intent = new Intent(MemoMonthListActivity.this, MemoEditActivity.class);
			intent.putExtra("KEY_ROWID", data.getRowid());
			startActivityForResult(intent, 0);

			return false;
		}
	};

	/**
	 * Example: with no search word and mSeleHusen 2, the group query uses "hiduke like 'prefix%'
	 * AND husen2 = 'Y'". Each child query then uses "hiduke = ? AND husen2 = 'Y'", with that
	 * group's date bound to the ?.
	 */
	public void setList() {

		String where;

		groupData = new ArrayList<String>();
		childData = new ArrayList<ArrayList<Memo>>();

		// SQLリテラル用に引用符をエスケープ
		String seekWord = mSeekWord.replace("'", "''");

		// A search word replaces the month condition, so a search covers memos of every date, not
		// just the current month.
		if (!mSeekWord.equals("")) {
			where = "content like '%" + seekWord + "%'";
		} else {
			where = "hiduke like '" + mNengetu + "%'";
		}

		// Kept outside the if so the per-date child queries below add the same note condition as
		// the group query.
		String whereHusen = "";
		if (mSeleHusen > 0) {

			if (mSeleHusen == 1) {
				whereHusen = " AND husen1 = 'Y'";
			}
			if (mSeleHusen == 2) {
				whereHusen = " AND husen2 = 'Y'";
			}
			if (mSeleHusen == 3) {
				whereHusen = " AND husen3 = 'Y'";
			}
			if (mSeleHusen == 4) {
				whereHusen = " AND husen4 = 'Y'";
			}
			if (mSeleHusen == 5) {
				whereHusen = " AND husen5 = 'Y'";
			}

			where = where + whereHusen;
		}

		// Each returned row's hiduke becomes one group header, in the order returned.
		List<Memo> grouprows = mMemoDao.listHidukeGroup(where);

		for (int i = 0; i < grouprows.size(); i++) {
			groupData.add(grouprows.get(i).getHiduke());
			where = "hiduke = ?";
			if (!mSeekWord.equals("")) {
				where = where + " AND content like '%" + seekWord + "%'";
			}
			where = where + whereHusen;

			// The date is passed as a bound argument, while the search word is inlined in the
			// string.
			String[] param = new String[1];
			param[0] = grouprows.get(i).getHiduke();
			// Children of a date are ordered by title.
			List<Memo> itemsublist = mMemoDao.list(where, param, "title");
			ArrayList<Memo> children = new ArrayList<Memo>();
			for (int j = 0; j < itemsublist.size(); j++) {
				children.add(itemsublist.get(j));
			}
			childData.add(children);
		}

		// A new adapter is built on every call, so list expansion state is not kept between
		// rebuilds.
		mExpAdapter = new MemoMonthListAdapter(this, groupData, childData);
		mExpandListView.setAdapter(mExpAdapter);
		mExpandListView.setOnChildClickListener(childClickListener);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 0 is the id that onMenuItemSelected matches to open the search dialog.
		menu.add(0, 0, 0, R.string.tagtitle).setIcon(android.R.drawable.ic_menu_search);

		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);

		switch (item.getItemId()) {
		case 0: // 検索
			// A new dialog is built on each selection. mDialog and mEditTextTag point to the
			// latest one, which the button listeners use.
			mDialog = new Dialog(MemoMonthListActivity.this);
			mDialog.setContentView(R.layout.dialogtag);
			mDialog.setTitle(R.string.tagtitle);

			TableRow tableLayoutTitle = (TableRow)mDialog.findViewById(R.id.TableRowTitle);
	        tableLayoutTitle.setBackgroundColor(FuncApp.mMainBackColor);
			mEditTextTag = (EditText) mDialog.findViewById(R.id.EditTextTag);

			Button btnSeek = (Button) mDialog.findViewById(R.id.BtnRegist);
			// The dialog layout's register button is relabelled and reused as the search button.
			btnSeek.setText(R.string.todosearch);

			Button btnCancel = (Button) mDialog.findViewById(R.id.BtnCancel);

			btnSeek.setOnClickListener(seekDialogClickListener);
			btnCancel.setOnClickListener(cancelDialogClickListener);

			mDialog.show();

			break;

		default:
			break;
		}
		return true;
	}

	// 検索実行
	private View.OnClickListener seekDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			// Submitting an empty field clears the search, and setList falls back to the month
			// filter.
			mSeekWord = mEditTextTag.getText().toString();
			setList();
			mDialog.dismiss();
		}
	};

	// 検索キャンセル
	private View.OnClickListener cancelDialogClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			mDialog.dismiss();
		}
	};

	// いずれかの付箋をタッチ
	private View.OnClickListener husenClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			UtilEtc.exeVibrator(MemoMonthListActivity.this,FuncApp.mIsVibrate);
			
			// All six images are reset to their off drawable first, so that at most one shows an
			// on drawable. Note 0 has no on drawable and means no filter.
			mImgHusen0.setBackgroundResource(R.drawable.husen0b);
			mImgHusen1.setBackgroundResource(R.drawable.husen1b);
			mImgHusen2.setBackgroundResource(R.drawable.husen2b);
			mImgHusen3.setBackgroundResource(R.drawable.husen3b);
			mImgHusen4.setBackgroundResource(R.drawable.husen4b);
			mImgHusen5.setBackgroundResource(R.drawable.husen5b);

			if (v == mImgHusen0) {
				mSeleHusen = 0;
			}
			if (v == mImgHusen1) {
				mSeleHusen = 1;
				mImgHusen1.setBackgroundResource(R.drawable.husen1b_on);
			}
			if (v == mImgHusen2) {
				mSeleHusen = 2;
				mImgHusen2.setBackgroundResource(R.drawable.husen2b_on);
			}
			if (v == mImgHusen3) {
				mSeleHusen = 3;
				mImgHusen3.setBackgroundResource(R.drawable.husen3b_on);
			}
			if (v == mImgHusen4) {
				mSeleHusen = 4;
				mImgHusen4.setBackgroundResource(R.drawable.husen4b_on);
			}
			if (v == mImgHusen5) {
				mSeleHusen = 5;
				mImgHusen5.setBackgroundResource(R.drawable.husen5b_on);
			}

			setList();
		}
	};
}
