// Stand-in for media3's ExoPlayer interface: the player's error as an ExoPlaybackException, and
// the stand-in calls verifyApplicationThread and updatePlayWhenReady the overlay actions use. The
// one implementation is h0.d0_2.
package androidx.media3.exoplayer;

import androidx.media3.common.Player;

public interface ExoPlayer extends Player {
    @Override
    ExoPlaybackException getPlayerError();

    void verifyApplicationThread();

    /** Sets play-when-ready; reason 1 is a user request. */
    void updatePlayWhenReady(int reason, boolean playWhenReady);
}
