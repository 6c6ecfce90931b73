/*
 * An EditText that draws ruled lines on its canvas first and then lets the base class draw the
 * text over them. The rules use a light gray stroke paint made once in the constructor.
 */
package info.androidx.countcalenf.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The editor's multi-line text, with a rule drawn under each line.
 */
public class LinedEditText extends EditText {

    private Paint mPaint = new Paint();

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.LTGRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineHeight = getLineHeight();
        // Draws a rule for at least every text line and, when the text is short, enough extra
        // rules to fill the view's height. The max with 1 keeps a zero line height from dividing
        // by zero.
        int lines = Math.max(getLineCount(), getHeight() / Math.max(lineHeight, 1));
        // This is the first line's baseline. Each rule sits one pixel below a baseline, one line
        // height apart.
        int baseline = getLineBounds(0, null);
        for (int i = 0; i < lines; i++) {
            int y = baseline + i * lineHeight + 1;
            canvas.drawLine(getLeft(), y, getRight(), y, mPaint);
        }
        super.onDraw(canvas);
    }
}
