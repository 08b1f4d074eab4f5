/*
 * Builds state-list backgrounds for buttons from the app's box drawables, one new instance per
 * call.
 */
package app.theme;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.falconpro.trial.R;

/** Shared backgrounds for the app's own buttons. */
public final class Backgrounds {
    private Backgrounds() {
    }

    /**
     * Focus-aware button background, as on PageBuilder's grid: highlighted box when focused or
     * pressed, plain box otherwise. A new drawable each call, since a StateListDrawable keeps the
     * state of the view it belongs to.
     */
    public static Drawable forButton(Activity activity) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_focused}, activity.getDrawable(R.drawable.settings_box_focus));
        background.addState(new int[]{android.R.attr.state_pressed}, activity.getDrawable(R.drawable.settings_box_focus));
        // The empty state set matches every state, so it must stay last: a StateListDrawable uses
        // the first entry that matches, and placing it earlier would hide the focus highlight.
        background.addState(new int[]{}, activity.getDrawable(R.drawable.settings_box));
        return background;
    }
}
