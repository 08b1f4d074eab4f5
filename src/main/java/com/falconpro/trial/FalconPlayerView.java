/*
 * A PlayerView that carries resizeIndex, a position in three parallel tables of labels, resize
 * modes and forced aspect ratios. refreshContentFrame applies the entry at that position to a
 * content frame. The three tables must keep the same length, six, and resizeIndex must stay within
 * 0 to 5.
 */
package com.falconpro.trial;

import android.content.Context;
import android.util.AttributeSet;

import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

/**
 * The app's player view. Besides the plain player view it keeps the position of the aspect-ratio
 * cycle that the player's "نسبة أبعاد" button steps through.
 */
public class FalconPlayerView extends PlayerView {
    /**
     * One label per position of the cycle, shown as a notice when the position is picked.
     */
    public static final String[] RESIZE_LABELS = {
            "احتواء الصورة", "تكبير الصورة", "نسبة 16:9", "ملء الإطار", "نسبة 4:3", "نسبة 21:9"};
    /**
     * Resize mode per position: fit, zoom and fill, as MenuActionHandler sets them.
     */
    public static final int[] RESIZE_MODES = {
            AspectRatioFrameLayout.RESIZE_MODE_FIT, AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
            AspectRatioFrameLayout.RESIZE_MODE_FIT, AspectRatioFrameLayout.RESIZE_MODE_FILL,
            AspectRatioFrameLayout.RESIZE_MODE_FIT, AspectRatioFrameLayout.RESIZE_MODE_FIT};
    /**
     * Forced width-to-height ratio per position. 0 forces nothing, so the stream's own ratio
     * applies.
     */
    public static final float[] ASPECT_RATIOS = {0f, 0f, 16f / 9f, 0f, 4f / 3f, 21f / 9f};
    /**
     * Starts at 0, the plain fit position with no forced ratio. Whoever steps the cycle must wrap
     * the value, since refreshContentFrame indexes the tables without a check.
     */
    public int resizeIndex;

    public FalconPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Applies the current position to the content frame: its resize mode and, for the 16:9, 4:3
     * and 21:9 positions, the forced ratio. Then the frame is measured again.
     */
    public void refreshContentFrame(AspectRatioFrameLayout frame) {
        frame.setResizeMode(RESIZE_MODES[resizeIndex]);
        // Position 4, for example, fits the picture inside a 4/3 ≈ 1.33 frame, while position 1
        // keeps the stream's ratio and zooms.
        frame.setAspectRatio(ASPECT_RATIOS[resizeIndex]);
        frame.requestLayout();
    }
}
