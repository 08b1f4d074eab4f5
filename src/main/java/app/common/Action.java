/*
 * Runs one of three small UI actions, chosen by kind, on an object given at construction: it
 * dismisses a dialog, focuses a view or opens a system settings screen from an activity. The
 * target is cast when run() is called to whatever type the kind needs, so a kind paired with the
 * wrong target fails with ClassCastException. Instances are handed over wherever a Runnable is
 * expected.
 */
package app.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

/**
 * Small posted or clicked action; kind picks what is done with target. Kind 22 closes a dialog,
 * 23 moves focus to a view, and any other kind opens the system's cast-screen settings from an
 * activity.
 */
public final class Action implements Runnable {
    public final int kind;
    public final Object target;

    public Action(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 22:
                ((DialogInterface) target).dismiss();
                break;
            case 23:
                // Posted after the dialog is shown, so focus lands once the window has its views.
                ((View) target).requestFocus();
                break;
            default: {
                // Every kind other than 22 and 23 reaches this branch, so its target must be an
                // Activity.
                Activity activity = (Activity) target;
                // The cast settings screen is tried first, then the display settings. A device with
                // neither gets a toast.
                for (String action : new String[]{"android.settings.CAST_SETTINGS", Settings.ACTION_DISPLAY_SETTINGS}) {
                    try {
                        activity.startActivity(new Intent(action));
                        // Returning after the first screen that starts is what skips the toast
                        // below.
                        return;
                    } catch (Exception e) {
                        // This screen is missing; the next one is tried.
                    }
                }
                // This is reached only when both startActivity calls threw.
                Toast.makeText(activity, "إرسال الشاشة غير متاح على هذا الجهاز", Toast.LENGTH_LONG).show();
                break;
            }
        }
    }
}
