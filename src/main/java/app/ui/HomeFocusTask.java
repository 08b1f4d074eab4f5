package app.ui;

import android.widget.Button;

import com.falconpro.trial.MainActivity;

import app.support.ContactHelper;

/**
 * Kind 0 focuses the captured button while the activity is still on the home screen;
 * any other kind opens the support contact and reports the outcome on the UI thread.
 */
public final class HomeFocusTask implements Runnable {
    public final int kind;

    public final MainActivity activity;

    public final Button button;

    public HomeFocusTask(final MainActivity activity, final Button button, final int kind) {
        this.kind = kind;
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                // Skipped once the activity has left the home screen, so a late post cannot move
                // focus on another screen.
                if (activity.screenName.equals("home")) button.requestFocus();
                break;
            default:
                boolean contacted = false;
                try {
                    // A failure is swallowed. The flag records whether opening succeeded, and
                    // UpdateOrSupportTask receives it through the UI thread.
                    ContactHelper.open(activity);
                    contacted = true;
                } catch (final Exception ignored) {}
                activity.runOnUiThread(new UpdateOrSupportTask(activity, button, contacted, 2));
                break;
        }
    }
}
