package info.androidx.countcalenf;

import android.content.Context;

/**
 * The grid of day marks (the day-mark mode, which no menu reaches).
 */
public class SelectMarkAdapter extends SelectHusenAdapter {

    public static final int[] mThumbIds = {R.drawable.mark};

    public SelectMarkAdapter(Context context) {
        super(context, mThumbIds);
    }
}
