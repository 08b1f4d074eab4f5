/*
 * Calls the activity's syncPreviewBounds on every global layout pass of the view tree it is
 * registered on.
 */
package app.ui;

import android.view.ViewTreeObserver;

import com.falconpro.trial.MainActivity;

public final class MainLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MainActivity activity;

    public MainLayoutListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        activity.syncPreviewBounds();
    }
}
