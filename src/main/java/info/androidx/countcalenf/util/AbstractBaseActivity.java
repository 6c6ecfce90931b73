package info.androidx.countcalenf.util;

import android.app.Activity;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The calendar screen's base activity.
 */
public abstract class AbstractBaseActivity extends Activity {

    /**
     * Sizes a cell's day number to a third of the cell width, a seventh of the screen width.
     */
    public void setTextSize(TextView textView) {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 7 / 3);
    }
}
