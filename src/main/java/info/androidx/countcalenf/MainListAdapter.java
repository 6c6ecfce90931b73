/*
 * Adapter that draws Memo rows in a list. Each row shows a colored day-count label before the
 * first line of the memo's content, a check image, and a husen image. The label and title are
 * built as HTML and turned into styled text. The screen size, the 24-hour preference and a MemoDao
 * are read once in the constructor. getPosition and remove match memos by row id, not by object
 * identity.
 */
package info.androidx.countcalenf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import info.androidx.countcalenf.db.Memo;
import info.androidx.countcalenf.db.MemoDao;
import info.androidx.countcalenf.util.UtilString;

import java.util.List;

public class MainListAdapter extends ArrayAdapter<Memo> {
	public static final String KEY_ROWID = "KEY_ROWID";
	public static final String KEY_CATEGORI = "KEY_CATEGORI";
	private SharedPreferences sharedPreferences;

	private int mviewWidth = 0;
	private int mviewHeight = 0;

	private MemoDao mMemoDao;
	private Memo item;
	private boolean mIs24Hours;

	private TextView textviewMemo;
	private String mHiduke;

	private LayoutInflater inflater;

	private List<Memo> items;
	private Context mcontext;

	public static final int ACTIVITY_EDIT = 0;

	public MainListAdapter(Context context, int textViewResourceId,
			List<Memo> items, String pHiduke) {
		super(context, textViewResourceId, items);
		mcontext = context;
		mHiduke = pHiduke;

		// The context is cast to Activity, so passing any other Context throws ClassCastException.
		Display display = ((Activity) mcontext).getWindowManager().getDefaultDisplay();
		mviewWidth = display.getWidth();
		mviewHeight = display.getHeight();

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// This is true when the preference has never been set.
		mIs24Hours = sharedPreferences.getBoolean("time24_key", true);
		
		mMemoDao = new MemoDao(context);

		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and a new one is inflated only when none is given.
		View viewrow = convertView;
		if (viewrow == null) {
			viewrow = inflater.inflate(R.layout.mainlist_row, null);
		}

		// This field is overwritten on each getView call and holds only the row being drawn.
		item = items.get(position);

		TextView titleTextView = (TextView) viewrow
				.findViewById(R.id.TextviewTitle);
		// Only the first line becomes the title. For example, "Dentist\nbring card" shows
		// "Dentist", and that text is read back from the view below.
		String[] arrayItem = item.getContent().split("\n");
		if(arrayItem.length > 0){
			titleTextView.setText(arrayItem[0]);
		}else{
			titleTextView.setText(item.getContent());
		}

		// The result is compared as text. "0" becomes a red today label and "1" a green tomorrow
		// label. Any other value, such as "5", shows in grey as 5 followed by the nisu string.
		String keika = UtilString.getKeika(mHiduke, item.getHiduke());
		if(keika.equals("0")){
			keika = "<font color='red'>" +  mcontext.getText(R.string.today).toString() + "</font>";
		}else if(keika.equals("1")){
			keika = "<font color='green'>" + mcontext.getText(R.string.tomorrow).toString() + "</font>";
		}else{
			keika = "<font color='#9D9D9E'>" +  keika + mcontext.getText(R.string.nisu).toString() + "</font>";
		}
		// The title is escaped, so Html.fromHtml shows its <, > and & as typed.
		keika += " " + TextUtils.htmlEncode(titleTextView.getText().toString());
		
		// Any <img src="name"> in the markup is looked up as a drawable of that name in this
		// package and sized to its own width and height.
		Spanned titleText = Html.fromHtml(keika, new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String source) {
				int id = mcontext.getResources().getIdentifier(source,"drawable", mcontext.getPackageName());
				Drawable res = mcontext.getResources().getDrawable(id);
				
				int imageWidth = res.getIntrinsicWidth();
				int imageHeight = res.getIntrinsicHeight();
				res.setBounds(0, 0, imageWidth, imageHeight);
				return res;
			}
		}, null);
		
		titleTextView.setText(titleText);
		
		ImageView imgCheck = (ImageView) viewrow.findViewById(R.id.imgCheck);
		// Any value other than "Y" clears the background, so a recycled row doesn't keep the
		// previous memo's check.
		if (item.getChecka().equals("Y")) {
			imgCheck.setBackgroundResource(R.drawable.check_on);
		} else {
			imgCheck.setBackgroundResource(0);
		}

		ImageView imgHusen = (ImageView) viewrow.findViewById(R.id.imgHusen);
		int husenId = 0;
		// Later flags override earlier ones, so the highest set flag wins. With husen2 and husen4
		// both "Y", husenId is 4. A value of 0 clears the image.
		if(item.getHusen1().equals("Y")){
			husenId = 1;
		}
		if(item.getHusen2().equals("Y")){
			husenId = 2;
		}
		if(item.getHusen3().equals("Y")){
			husenId = 3;
		}
		if(item.getHusen4().equals("Y")){
			husenId = 4;
		}
		if(item.getHusen5().equals("Y")){
			husenId = 5;
		}
		if (husenId > 0) {
			imgHusen.setBackgroundResource(SelectHusenAdapter.mThumbIds[husenId]);
		} else {
			imgHusen.setBackgroundResource(0);
		}
		
		return viewrow;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Returns -1 when no memo has the same row id.
	 */
	@Override
	public int getPosition(Memo item) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getRowid().equals(item.getRowid())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void remove(Memo memo) {
		// Only the first memo with a matching row id is removed from the list given to the
		// constructor. If none matches, the list is left unchanged.
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getRowid().equals(memo.getRowid())) {
				items.remove(i);
				break;
			}
		}
	}

	@Override
	public Memo getItem(int position) {
		return items.get(position);
	}
}
