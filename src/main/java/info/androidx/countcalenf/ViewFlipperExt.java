package info.androidx.countcalenf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The flipper that holds the calendar's two months.
 */
public class ViewFlipperExt extends ViewFlipper {

    public ViewFlipperExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
