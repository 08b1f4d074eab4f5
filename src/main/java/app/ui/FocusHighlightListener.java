/*
 * Draws a two-ring focus outline and an elevation on a frame while either of two buttons holds
 * focus, and removes both otherwise. The result depends on both buttons' current focus, not on the
 * view or hasFocus argument passed in.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.falconpro.trial.MainActivity;

public final class FocusHighlightListener implements View.OnFocusChangeListener {
    public final MainActivity activity;
    public final Button leftButton;
    public final Button rightButton;
    public final FrameLayout frame;

    public FocusHighlightListener(MainActivity activity, Button leftButton, Button rightButton, FrameLayout frame) {
        this.activity = activity;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
        this.frame = frame;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        boolean focused;
        if (this.leftButton.hasFocus() || this.rightButton.hasFocus()) {
            focused = true;
        } else {
            focused = false;
        }
        // null clears the foreground, so an unfocused frame shows no ring.
        Drawable outline = null;
        if (focused) {
            GradientDrawable outer = new GradientDrawable();
            outer.setColor(Color.TRANSPARENT);
            outer.setCornerRadius(activity.dpToPx(5.0F));
            outer.setStroke(activity.dpToPx(3.0F), -10902);
            GradientDrawable inner = new GradientDrawable();
            inner.setColor(Color.TRANSPARENT);
            inner.setCornerRadius(activity.dpToPx(3.0F));
            inner.setStroke(activity.dpToPx(1.0F), -1426063361);
            // Two layers: an outer stroke with a 5dp corner radius, and a thinner inner stroke
            // inset 5dp on every side. Both fills are transparent, so only the outlines draw over
            // the frame's content.
            LayerDrawable rings = new LayerDrawable(new Drawable[]{outer, inner});
            outline = rings;
            rings.setLayerInset(1, activity.dpToPx(5.0F), activity.dpToPx(5.0F), activity.dpToPx(5.0F), activity.dpToPx(5.0F));
        }
        frame.setForeground(outline);
        float elevation;
        if (focused) {
            // The frame is raised by 8dp while focused, and set to 0 when neither button has
            // focus.
            elevation = activity.dpToPx(8.0F);
        } else {
            elevation = 0.0f;
        }
        frame.setElevation(elevation);
    }
}
