package app.tasks;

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
        MainActivity a = activity;
        if (a.destroyed) return;
        a.loggingIn = false;
        // ServerConnectTask has already set the account; only the saved session is missing.
        if (!saved) {
            Toast.makeText(a, "تم تسجيل الدخول لكن تعذر حفظ الجلسة على هذا الجهاز", Toast.LENGTH_LONG).show();
        }
        if (!a.getSharedPreferences("display", 0).getBoolean("onboardingDone", false)) {
            a.showOnboarding();
        } else {
            a.showMainScreen();
        }
    }
}
