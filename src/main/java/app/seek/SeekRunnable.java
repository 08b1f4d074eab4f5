/*
 * Runnable behind a seek button: each run moves the FullscreenPlayer 10 seconds forward or back,
 * with the direction fixed at construction, and keeps kind and the player as given.
 */
package app.seek;

import app.ui.FullscreenPlayer;

/**
 * Action of the player's seek buttons. Kind 2 seeks 10 seconds forward or back, as the buttons'
 * descriptions say.
 */
public final class SeekRunnable implements Runnable {
    public final FullscreenPlayer player;
    public final boolean forward;
    public final int kind;

    public SeekRunnable(FullscreenPlayer player, boolean forward, int kind) {
        this.player = player;
        this.forward = forward;
        this.kind = kind;
    }

    @Override
    public void run() {
        player.seekBy(forward ? 10000L : -10000L);
    }
}
