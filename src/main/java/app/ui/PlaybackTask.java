/*
 * Runnable that acts on one item through MainActivity: mode 0 plays it and shows the player, and
 * every other mode calls promptResume for it.
 */
package app.ui;

import com.falconpro.trial.MainActivity;

public final class PlaybackTask implements Runnable {
    public final int mode;
    public final MainActivity activity;
    public final DownloadRequest item;
    public PlaybackTask(MainActivity activity, DownloadRequest item, int mode) {
        this.mode = mode; this.activity = activity; this.item = item; }
    @Override
    public final void run() {
        switch (mode) {
            case 0: activity.playItem(item); activity.showPlayer(); return;
            default: activity.promptResume(item); return;
        }
    }
}
