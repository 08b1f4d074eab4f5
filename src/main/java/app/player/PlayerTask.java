/*
 * Drives a periodic save loop: each run saves the tracker's progress and reposts itself on the
 * tracker's handler 5000 ms later, and the loop stops on the first run that finds released set.
 */
package app.player;

import app.ui.WatchProgressTracker;

/**
 * Posted player step. Kind 6 saves a WatchProgressTracker's progress and repeats every 5 seconds
 * until the tracker is released (release() clears the tracker's handler).
 */
public final class PlayerTask implements Runnable {
    public final int kind;
    public final Object target;

    public PlayerTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        WatchProgressTracker tracker = (WatchProgressTracker) target;
        if (tracker.released) return;
        tracker.saveProgress();
        tracker.handler.postDelayed(this, 5000);
    }
}
