/*
 * Runs on the UI thread once sign-in has succeeded. It clears the activity's loggingIn flag and
 * warns when the session could not be stored. It then opens the onboarding or the main screen,
 * depending on the display pref "onboardingDone".
 */
package app.tasks;

import android.content.Context;
import android.widget.Toast;

import com.falconpro.trial.MainActivity;

/**
 * Main-thread step after a successful sign-in. Kind 1 ends the login and opens the main screen, or
 * the onboarding when it was never completed.
 */
public final class MainUiRunnable implements Runnable {
    public final MainActivity activity;
    public final boolean saved;
    public final int kind;

    public MainUiRunnable(MainActivity activity, boolean saved, int kind) {
        this.activity = activity;
        this.saved = saved;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A destroyed activity gets no screen, so nothing is built on a window that is gone.
        if (activity.destroyed) return;
        activity.loggingIn = false;
        // ServerConnectTask has already set the account; only the saved session is missing.
        if (!saved) {
            Toast.makeText(activity, "تم تسجيل الدخول لكن تعذر حفظ الجلسة على هذا الجهاز", Toast.LENGTH_LONG).show();
        }
        if (!activity.getSharedPreferences("display", Context.MODE_PRIVATE).getBoolean("onboardingDone", false)) {
            activity.showOnboarding();
        } else {
            activity.showMainScreen();
        }
    }
}
