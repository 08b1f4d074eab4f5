package app.ui;

import android.os.Handler;
import android.view.View;

public final class AttachWatcher implements View.OnAttachStateChangeListener {
    public final DownloadProgress owner;
    public AttachWatcher(DownloadProgress outer) { owner = outer; }
    @Override
    public final void onViewAttachedToWindow(View v) {
        DownloadProgress outer = owner;
        Handler handler = outer.handler;
        handler.removeCallbacks(outer.pollTask);
        outer.pollTask.run();
    }
    @Override
    public final void onViewDetachedFromWindow(View v) {
        DownloadProgress outer = owner;
        outer.handler.removeCallbacks(outer.pollTask);
    }
}
