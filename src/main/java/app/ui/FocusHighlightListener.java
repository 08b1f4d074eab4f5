package app.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.falconpro.trial.MainActivity;

/**
 * Shows a rounded double outline and raises the frame while either of its two buttons has focus.
 * The view passed to the callback is ignored.
 */
public final class FocusHighlightListener implements View.OnFocusChangeListener {
    public final MainActivity activity;
    public final Button leftButton;
    public final Button rightButton;
    public final FrameLayout frame;

    public FocusHighlightListener(MainActivity mainActivity, Button button, Button button2, FrameLayout frameLayout) {
        this.activity = mainActivity;
        this.leftButton = button;
        this.rightButton = button2;
        this.frame = frameLayout;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        int i = MainActivity.initMarker;
        MainActivity mainActivity = this.activity;
        mainActivity.getClass();
        // This is checked on every focus change, so moving focus from one button to the other
        // keeps the highlight on.
        if (this.leftButton.hasFocus() || this.rightButton.hasFocus()) {
            i = 1;
        } else {
            i = 0;
        }
        Drawable drawable = null;
        if (i != 0) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.TRANSPARENT);
            gradientDrawable.setCornerRadius(mainActivity.dpToPx(5.0F));
            gradientDrawable.setStroke(mainActivity.dpToPx(3.0F), -10902);
            GradientDrawable gradientDrawable2 = new GradientDrawable();
            gradientDrawable2.setColor(Color.TRANSPARENT);
            gradientDrawable2.setCornerRadius(mainActivity.dpToPx(3.0F));
            gradientDrawable2.setStroke(mainActivity.dpToPx(1.0F), -1426063361);
            // The outer ring is a 3dp stroke with 5dp corners. The inner ring is a 1dp stroke.
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{gradientDrawable, gradientDrawable2});
            drawable = layerDrawable;
            // The inner ring is inset 5dp on every side, so it sits inside the outer ring.
            layerDrawable.setLayerInset(1, mainActivity.dpToPx(5.0F), mainActivity.dpToPx(5.0F), mainActivity.dpToPx(5.0F), mainActivity.dpToPx(5.0F));
        }
        View frameLayout = this.frame;
        // A null foreground removes the outline once neither button has focus.
        frameLayout.setForeground(drawable);
        float f;
        if (i != 0) {
            f = (float) mainActivity.dpToPx(8.0F);
        } else {
            f = 0.0f;
        }
        frameLayout.setElevation(f);
    }
}
