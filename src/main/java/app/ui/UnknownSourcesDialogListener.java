/*
 * One class serves several dialog buttons of an UpdateChecker, and action fixes each instance to
 * one behavior. The settings case starts activities from the checker's activity. When none of them
 * can be started, it falls back to a message shown through the checker.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.falconpro.trial.MainActivity;

public final class UnknownSourcesDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final UpdateChecker checker;

    public UnknownSourcesDialogListener(UpdateChecker checker, int action) {
        this.action = action;
        this.checker = checker;
    }

    /**
     * Action 0 installs, 1 opens install settings, and any other value sets checking on the checker.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                this.checker.installUpdate();
                return;
            case 1:
                MainActivity activity = checker.activity;

                // The package: URI asks for this app's own entry in the list of apps allowed to
                // install unknown sources.
                Intent packageIntent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                        Uri.parse("package:" + activity.getPackageName()));
                Intent genericIntent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                Intent securityIntent = new Intent("android.settings.SECURITY_SETTINGS");
                Intent settingsIntent = new Intent("android.settings.SETTINGS");

                // Most specific settings screen first, general settings last.
                Intent[] intents = { packageIntent, genericIntent, securityIntent, settingsIntent };

                // Stops at the first intent that starts. ActivityNotFoundException, when no screen
                // handles the intent, and SecurityException move on to the next, less specific
                // intent.
                for (Intent intent : intents) {
                    try {
                        activity.startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException | SecurityException e) {
                        continue;
                    }
                }

                // Reached only when all four intents failed. The message tells the user that
                // install settings are unavailable on this device and suggests installing the
                // update over the current version another way.
                checker.showMessage(
                        "إعدادات التثبيت غير متاحة على هذا الجهاز. استخدم Downloader لتثبيت التحديث فوق النسخة الحالية.");
                return;

            default:
                this.checker.checking = true;
                return;
        }
    }
}
