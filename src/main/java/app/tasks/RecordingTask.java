/*
 * Runs on the UI thread to close a details load that failed. It checks that the request is still
 * the newest, clears the loading flag and the dialog, and shows a toast naming the item.
 */
package app.tasks;

import android.widget.Toast;

import app.ui.DownloadRequest;

import com.falconpro.trial.MainActivity;

/**
 * Main-thread step of a details request. Kind 5 ends a request whose details could not be loaded.
 */
public final class RecordingTask implements Runnable {
    public final MainActivity activity;
    public final int requestId;
    public final DownloadRequest item;
    public final int kind;

    public RecordingTask(MainActivity activity, int requestId, DownloadRequest item, int kind) {
        this.activity = activity;
        this.requestId = requestId;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A newer request, or a destroyed activity, makes this failure stale.
        if (activity.destroyed || requestId != activity.activeRequest) return;
        // Cleared so that later section loads can run again, since loadSection returns at once
        // while loading is set.
        activity.loading = false;
        activity.dismissLoadingDialog();
        Toast.makeText(activity, "تعذر تحميل تفاصيل " + item.title + ". حاول مجددًا.", Toast.LENGTH_LONG).show();
    }
}
