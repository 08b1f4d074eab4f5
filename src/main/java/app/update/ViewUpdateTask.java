/*
 * Drives a FullscreenPlayer's timeline. Each run reads seekability, duration and position from the
 * overlay's player, updates the bar and the play button, and reposts itself on the overlay's
 * handler one second later.
 */
package app.update;

import android.view.View;

import app.ui.FullscreenPlayer;

/**
 * Periodic view refresh. Kind 5 keeps a FullscreenPlayer's timeline and play/pause icon in step
 * with the player, once a second until the overlay is released.
 */
public final class ViewUpdateTask implements Runnable {
    public final int kind;
    public final Object target;

    public ViewUpdateTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        FullscreenPlayer overlay = (FullscreenPlayer) target;
        // release() also removes the pending repost, so this is only a guard for a run already
        // under way.
        if (overlay.released) return;
        boolean seekable = overlay.isSeekable();
        // Only VOD and series items have a timeline; live items keep its slot empty.
        overlay.timeline.setVisibility(seekable ? View.VISIBLE : View.INVISIBLE);
        long duration = overlay.player.getDuration();
        // hidden is set while the user drags the timeline, so the drag is not overwritten. An
        // unknown duration (<= 0) leaves the bar where it is.
        if (seekable && !overlay.hidden && duration > 0) {
            // Scales the position to thousandths of the duration: 30 s into 120 s gives 30000 ×
            // 1000 / 120000 = 250, and min() caps a position past the end at 1000.
            overlay.timeline.setProgress((int) (Math.min(overlay.player.getCurrentPosition(), duration) * 1000L / duration));
        }
        overlay.playerListener.updatePlayButton();
        overlay.handler.postDelayed(this, 1000);
    }
}
