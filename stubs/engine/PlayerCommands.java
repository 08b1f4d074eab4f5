// Stand-in for a player name the overlay actions use: prepare, state, error and play-when-ready.
package engine;

import androidx.media3.exoplayer.ExoPlaybackException;


public interface PlayerCommands {
    void prepare();

    /** 1 idle, 2 buffering, 3 ready, 4 ended. */
    int getPlaybackState();

    /** The error that stopped playback, or null. */
    ExoPlaybackException getPlayerError();

    boolean getPlayWhenReady();

    void verifyApplicationThread();

    /** Sets play-when-ready; reason 1 is a user request. */
    void updatePlayWhenReady(int reason, boolean playWhenReady);
}
