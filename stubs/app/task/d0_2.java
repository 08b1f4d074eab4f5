// Stand-in for one of the player's interface names (letters from the merged build): error,
// prepare, state and release. Implemented by h0.d0_2.
package app.task;

import androidx.media3.exoplayer.ExoPlaybackException;


public interface d0_2 {
    /** The error that stopped playback, or null. */
    ExoPlaybackException getPlayerError();

    /** Prepares the player again (from the idle state). */
    void prepare();

    /** The playback state, 1 idle to 4 ended. */
    int getPlaybackState();

    /** Releases the player. */
    void release();
}
