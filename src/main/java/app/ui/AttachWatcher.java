/*
 * Restarts the owner's pollTask when the watched view attaches to a window and drops its queued
 * posts on detach, both through the owner's main-thread handler.
 */
package app.ui;

import android.view.View;

public final class AttachWatcher implements View.OnAttachStateChangeListener {
    public final DownloadProgress owner;
    public AttachWatcher(DownloadProgress outer) { owner = outer; }
    @Override
    public final void onViewAttachedToWindow(View v) {
        owner.handler.removeCallbacks(owner.pollTask);
        owner.pollTask.run();
    }
    @Override
    public final void onViewDetachedFromWindow(View v) {
        owner.handler.removeCallbacks(owner.pollTask);
    }
}
