// Stand-in for a player name the overlay actions use: prepare, state, error and play-when-ready.
package engine;

import app.player.PlaybackError;

public interface PlayerCommands {
    void prepare();

    /** 1 idle, 2 buffering, 3 ready, 4 ended. */
    int getPlaybackState();

    /** The error that stopped playback, or null. */
    PlaybackError getPlayerError();

    boolean getPlayWhenReady();

    void verifyApplicationThread();

    /** Sets play-when-ready; reason 1 is a user request. */
    void updatePlayWhenReady(int reason, boolean playWhenReady);
}
