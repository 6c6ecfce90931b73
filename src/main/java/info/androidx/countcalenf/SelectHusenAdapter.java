/*
 * Supplies square image cells for a grid, one per drawable id in mIds. getItem returns the
 * drawable resource id and getItemId returns the position. The protected constructor lets a
 * subclass show its own ids.
 */
package info.androidx.countcalenf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The grid of stickies: position 0 is "none", 1 to 5 the stickies.
 */
public class SelectHusenAdapter extends BaseAdapter {

    public static final int[] mThumbIds = {
            R.drawable.husen0b, R.drawable.husen1, R.drawable.husen2, R.drawable.husen3,
            R.drawable.husen4, R.drawable.husen5};

    private Context mContext;
    private int[] mIds;

    public SelectHusenAdapter(Context context) {
        this(context, mThumbIds);
    }

    protected SelectHusenAdapter(Context context, int[] ids) {
        mContext = context;
        mIds = ids;
    }

    public int getCount() {
        return mIds.length;
    }

    public Object getItem(int position) {
        return mIds[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // Only new views get the size and scale type; reused ones keep them.
        if (imageView == null) {
            imageView = new ImageView(mContext);
            // 48 dp converted to pixels: a density of 2.0 gives 96 by 96.
            int size = (int) (48 * mContext.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        // Set on recycled views too, since convertView may still show another position's image.
        imageView.setImageResource(mIds[position]);
        return imageView;
    }
}
