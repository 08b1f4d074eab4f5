/*
 * Routes touches to the player's gesture detector only while the activity reports the player
 * expanded and both the overlay and its detector exist. In every other case onTouch returns false,
 * so the view keeps its normal touch handling.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.falconpro.trial.MainActivity;

// يمرّر اللمس إلى كاشف إيماءات المشغل عندما يكون موسَّعاً، ويستهلكه حينها
public final class GestureTouchListener implements View.OnTouchListener {
    public final MainActivity activity;

    public GestureTouchListener(MainActivity activity) { this.activity = activity; }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!activity.playerExpanded || activity.playerOverlay == null || activity.playerOverlay.gestureDetector == null) return false;
        activity.playerOverlay.gestureDetector.onTouchEvent(event);
        return true;
    }
}
