/*
 * Serves as a selection callback and as a string supplier for the activity. accept acts on the
 * mode given at construction: mode 0 navigates or clears the session, and any other mode stores a
 * per-section sort order and refilters. get advances the player's resize mode through six steps
 * and returns the matching label.
 */
package app.ui;

import android.content.Context;

import androidx.media3.ui.AspectRatioFrameLayout;

import com.falconpro.trial.FalconPlayerView;
import com.falconpro.trial.MainActivity;
import com.falconpro.trial.R;

public final class MenuActionHandler implements SelectionCallback, StringSupplier {
    public final int mode;
    public final MainActivity activity;

    public MenuActionHandler(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public void onSourceLoaded(DownloadRequest item, ItemLists lists) {
        PageDialog.dismissAll(this.activity);
        this.activity.itemCache.put(item.type, lists);
        this.activity.openSection(item.type, lists);
        // indexOf gives -1 when the item is not in the loaded groups, and max clamps that to the
        // first channel.
        this.activity.selectChannel(Math.max(0, lists.groups.indexOf(item)));
    }

    @Override // app.ui.SelectionCallback
    public void accept(int which) {
        switch (this.mode) {
            case 0:
                // Choice 0 goes home, 1 opens settings, and any other index clears the session.
                if (which == 0) {
                    this.activity.closeDetails();
                    this.activity.showHome();
                    return;
                } else if (which == 1) {
                    this.activity.showSettings();
                    return;
                } else {
                    this.activity.clearSession();
                    return;
                }
            default:
                // which indexes a three-entry array, so only 0 to 2 are valid; the order is saved
                // under "sort_" plus the current mode, then the list is refiltered.
                this.activity.getSharedPreferences("display", Context.MODE_PRIVATE).edit().putString("sort_" + ((String) this.activity.account.mode), new String[]{"default", "az", "za"}[which]).apply();
                this.activity.applyFilter(null, false);
                return;
        }
    }

    @Override // app.ui.StringSupplier
    public String get() {
        FalconPlayerView view = (FalconPlayerView) this.activity.playerView;
        int next = view.resizeIndex + 1;
        String[] labels = FalconPlayerView.RESIZE_LABELS;
        int index = next % 6;
        view.resizeIndex = index;
        // The index cycles 0 to 5, for example 5 + 1 = 6 becomes 0. Index 1 maps to media3 resize
        // mode 4 (zoom), index 3 to mode 3 (fill), and all others to mode 0 (fit). RESIZE_LABELS
        // needs at least six entries.
        int resizeMode = index != 1 ? index != 3 ? 0 : 3 : 4;
        view.setResizeMode(resizeMode);
        AspectRatioFrameLayout contentFrame = (AspectRatioFrameLayout) view.findViewById(R.id.exo_content_frame);
        if (contentFrame != null) {
            view.refreshContentFrame(contentFrame);
        }
        return labels[index];
    }
}
