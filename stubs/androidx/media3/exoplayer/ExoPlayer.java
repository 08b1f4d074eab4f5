// Stand-in for media3's ExoPlayer interface: the player's error as an ExoPlaybackException, and
// the stand-in calls verifyApplicationThread and updatePlayWhenReady the overlay actions use. The
// one implementation is ExoPlayerImpl. Its Builder's build() makes a player that starts with the
// track selection parameters given; the renderer and buffer settings are kept as given (the
// engine decodes nothing).
package androidx.media3.exoplayer;

import android.content.Context;

import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

public interface ExoPlayer extends Player {
    @Override
    ExoPlaybackException getPlayerError();

    void verifyApplicationThread();

    /** Sets play-when-ready; reason 1 is a user request. */
    void updatePlayWhenReady(int reason, boolean playWhenReady);

    class Builder {
        public final Context context;
        public final DefaultRenderersFactory renderersFactory;
        /** Media to keep buffered ahead of playback, in ms (media3's load control; 50 s by default). */
        public int bufferMs = 50000;
        /** Track selection parameters of the players built. */
        public TrackSelectionParameters trackParameters = new DefaultTrackSelector.Parameters();

        public Builder(Context context, DefaultRenderersFactory renderersFactory) {
            this.context = context;
            this.renderersFactory = renderersFactory;
        }

        public ExoPlayerImpl build() {
            // build() can be called repeatedly here; media3's build() throws IllegalStateException
            // on a second call.
            ExoPlayerImpl player = new ExoPlayerImpl(context);
            player.setTrackSelectionParameters(trackParameters);
            return player;
        }
    }
}
