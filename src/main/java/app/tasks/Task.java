/*
 * Polls download progress: each run refreshes the DownloadProgress held in target, then
 * reschedules itself on that progress's handler while its button stays attached.
 */
package app.tasks;

import app.ui.DownloadProgress;

/**
 * Repeating poll. Kind 3 refreshes a DownloadProgress button from the DownloadManager every
 * 1500 ms while the button is attached; AttachWatcher starts and stops it.
 */
public final class Task implements Runnable {
    public final int kind;
    public final Object target;

    public Task(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // target must be a DownloadProgress; the constructor does not check it.
        DownloadProgress progress = (DownloadProgress) target;
        progress.refresh();
        // A detached button stops the poll; AttachWatcher runs it again on the next attach.
        if (progress.button.isAttachedToWindow()) {
            progress.handler.postDelayed(this, 1500);
        }
    }
}
