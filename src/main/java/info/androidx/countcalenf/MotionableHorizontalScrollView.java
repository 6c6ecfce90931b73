package info.androidx.countcalenf;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView を矢印タッチでスクロールさせるように拡張したクラス
 * @brief スクロール
 *
 */
public class MotionableHorizontalScrollView extends HorizontalScrollView {

	public MotionableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	
	public MotionableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MotionableHorizontalScrollView(Context context) {
        super(context);
    }
	
	/**
	 * Touches are passed to the scroll view on down, up and cancel. Moves are intercepted only
	 * near the bottom edge, so the child keeps other drags.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// return true if we can scroll (return false if we can not scroll)
		boolean flag = false;

		// get action
		int action = ev.getAction();

		// detect action
		switch (action) {

		// touch panel
		case MotionEvent.ACTION_DOWN:
			// call the original onInterceptTouchEvent
			flag = super.onInterceptTouchEvent(ev);
			break;

		// touched panel
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// call the original onInterceptTouchEvent
			flag = super.onInterceptTouchEvent(ev);
			break;

		// swipe panel
		case MotionEvent.ACTION_MOVE:
			if (canScroll(ev)) {
				// call original onInterceptTouchEvent
				flag = super.onInterceptTouchEvent(ev);
			}
			break;
			
		case MotionEvent.ACTION_OUTSIDE:
			// 矢印タッチで幅の1/3スクロール
			int x = getScrollX() + (getWidth() / 3);
			scrollTo(x, 0);
			Log.v("aaa","out");
			flag = true;
			break;
		// undefined
		default:
			flag = super.onInterceptTouchEvent(ev);
			break;
		}

		return flag;
	}
	
	/**
	 * スクロールバー付近のタッチか判定する
	 * @param ev 
	 * @return
	 */
	protected boolean canScroll(MotionEvent ev) {
		View child = getChildAt(0);
		if (child != null) {
			float y = getHeight() - ev.getY();
			// スクロールバー（の高さ）からのタッチですか？
			if ( y < 50 ) {
			return true;	
			}
		}
		return false;
	}
	
	
}
