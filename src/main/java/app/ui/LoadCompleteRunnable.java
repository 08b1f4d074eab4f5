/*
 * Finishes a section load. The runnable does nothing when the activity is destroyed or a newer
 * request is active. Otherwise it clears the loading state and dialog, caches the playlist under
 * key, hides the progress bar and puts the source's last-updated label on the button. It opens the
 * section only when fromCache is true.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import app.iptv.XtreamCatalog;

import com.falconpro.trial.MainActivity;

/** Section data loaded: cache it, update the button and optionally open the section. */
public final class LoadCompleteRunnable implements Runnable {
    public final MainActivity activity;
    public final int requestId;
    public final String key;
    public final ItemLists playlist;
    public final ProgressBar progressBar;
    public final Button button;
    public final XtreamCatalog source;
    public final boolean fromCache;
    public LoadCompleteRunnable(MainActivity activity, int requestId, String key, ItemLists playlist, ProgressBar progressBar,
                         Button button, XtreamCatalog source, boolean fromCache) {
        this.activity = activity; this.requestId = requestId; this.key = key; this.playlist = playlist;
        this.progressBar = progressBar; this.button = button; this.source = source; this.fromCache = fromCache;
    }
    @Override
    public void run() {
        // A result whose requestId no longer equals activity.activeRequest changes nothing, so an
        // older load cannot overwrite a newer one.
        if (activity.destroyed || requestId != activity.activeRequest) return;
            activity.loading = false;
            activity.dismissLoadingDialog();
            // The playlist is cached whether or not it is opened below.
            activity.itemCache.put(key, playlist);
        progressBar.setVisibility(View.GONE);
            String updated = activity.lastUpdatedLabel(source);
            button.setText(updated);
        // When fromCache is false the data is only cached and labelled, and the section is not
        // opened.
        if (fromCache) activity.openSection(key, playlist);
    }
}
