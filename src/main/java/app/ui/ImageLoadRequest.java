/*
 * Bundles one image load: the target view held through a weak reference, the URL, a candidate
 * list, the task's future and a cancel flag that other threads can read.
 */
package app.ui;

import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.Future;

public final class ImageLoadRequest {
    public final WeakReference<ImageView> viewRef;
    public final String url;
    public final ArrayList candidates;
    public Future future;
    public volatile boolean cancelled;

    public ImageLoadRequest(ImageView view, String url, ArrayList candidates) {
        this.viewRef = new WeakReference<>(view);
        this.url = url;
        this.candidates = candidates;
    }
}
