/*
 * Runs off the UI thread to re-check an update that was downloaded earlier. The pending JSON is
 * parsed into UpdateInfo and verified against the stored apk file. The outcome goes back to the UI
 * thread through the checker: DispatchTask carrying the info on success, or UpdateErrorReporter
 * after the pending entry and the file are removed.
 */
package app.task;

import android.content.Context;

import app.ui.DispatchTask;
import app.ui.UpdateChecker;
import app.ui.UpdateErrorReporter;
import app.ui.UpdateInfo;

import org.json.JSONObject;

/**
 * Background step of the update checker. Kind 29 checks an update that was downloaded earlier
 * (payload is the "pending" JSON) and offers it for install, or drops it when it no longer fits.
 */
public final class BackgroundTask implements Runnable {
    public final Object target;
    public final Object payload;
    public final int kind;

    public BackgroundTask(Object target, Object payload, int kind) {
        this.target = target;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void run() {
        UpdateChecker checker = (UpdateChecker) target;
        UpdateInfo info;
        try {
            // A payload that is not a String or not valid JSON fails here and takes the same
            // cleanup path as a failed check.
            info = new UpdateInfo(new JSONObject((String) payload));
            // verifyApk also refuses a version that is not newer than the installed one, so an
            // update installed meanwhile ends up here too.
            UpdateChecker.verifyApk(checker.activity, checker.updateFile(), info);
        } catch (Exception e) {
            // The pending entry and the apk are dropped, and updating is cleared without a
            // message.
            checker.activity.getSharedPreferences("updates", Context.MODE_PRIVATE).edit().remove("pending").apply();
            checker.updateFile().delete();
            checker.postToUiThread(new UpdateErrorReporter(checker, false, 2));
            // Returning keeps DispatchTask from being posted for an update that failed.
            return;
        }
        checker.postToUiThread(new DispatchTask(checker, info, 0));
    }
}
