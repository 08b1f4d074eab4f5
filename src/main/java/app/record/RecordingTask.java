/*
 * Refreshes the open catalog section off the main thread and reports back on it. Kind 3 downloads
 * the section and posts either the result (ResultRunnable kind 2) or a kind 4 instance of this
 * class. That failure step clears the loading flag and shows an error status.
 */
package app.record;

import app.iptv.XtreamCatalog;
import app.ui.ItemLists;
import app.ui.ResultRunnable;

import com.falconpro.trial.MainActivity;

/**
 * Refresh of the open section. Kind 3 runs on the load executor: it downloads the section again
 * and hands it to ResultRunnable kind 2 on the main thread. Kind 4 is the main-thread step when
 * the download failed.
 */
public final class RecordingTask implements Runnable {
    public final MainActivity activity;
    public final XtreamCatalog account;
    /**
     * Copied into every follow-up step, so the main-thread step can compare it with
     * activity.activeRequest and drop replies to refreshes that a newer one has replaced.
     */
    public final int requestId;
    public final int kind;

    public RecordingTask(MainActivity activity, XtreamCatalog account, int requestId, int kind) {
        this.activity = activity;
        this.account = account;
        this.requestId = requestId;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3:
                try {
                    // refreshCatalog() also rewrites the section's cache file.
                    ItemLists lists = account.refreshCatalog();
                    activity.runOnUiThread(new ResultRunnable(activity, requestId, lists, account, 2));
                } catch (Exception e) {
                    // Any exception, a parse failure included, takes the failure path; the
                    // exception itself is not passed on.
                    activity.runOnUiThread(new RecordingTask(activity, account, requestId, 4));
                }
                break;
            default:
                // Same staleness rule as ResultRunnable kind 2: only the newest request counts.
                if (activity.destroyed || requestId != activity.activeRequest) return;
                activity.loading = false;
                activity.statusText.setText("تعذر تحديث القسم · تحقق من الاتصال ثم حاول مجددًا");
                break;
        }
    }
}
