/*
 * Builds eight shared slide animations when the class loads. Each is a TranslateAnimation whose
 * start and end are fractions of the parent's size, and each lasts 300 ms. Because they are static
 * instances, every caller shares the same Animation objects.
 */
package info.androidx.countcalenf.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The slide animations of the calendar's flipper, each moving as its name says.
 */
public class Kubun {

    /**
     * Length of each slide in milliseconds.
     */
    private static final int DURATION = 300;

    /**
     * An X value of 1.0f is one full parent width to the right, so this starts just off the right
     * edge and ends in place at 0.
     */
    public static final Animation inFromRight = slide(1.0f, 0.0f, 0.0f, 0.0f);
    public static final Animation outToLeft = slide(0.0f, -1.0f, 0.0f, 0.0f);
    public static final Animation inFromLeft = slide(-1.0f, 0.0f, 0.0f, 0.0f);
    public static final Animation outToRight = slide(0.0f, 1.0f, 0.0f, 0.0f);
    /**
     * On Y, -1.0f is one parent height above, so this view drops in from the top.
     */
    public static final Animation inFromUp = slide(0.0f, 0.0f, -1.0f, 0.0f);
    public static final Animation outToUp = slide(0.0f, 0.0f, 0.0f, -1.0f);
    public static final Animation inFromBottom = slide(0.0f, 0.0f, 1.0f, 0.0f);
    public static final Animation outToBottom = slide(0.0f, 0.0f, 0.0f, 1.0f);

    private static Animation slide(float fromX, float toX, float fromY, float toY) {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        animation.setDuration(DURATION);
        return animation;
    }
}
