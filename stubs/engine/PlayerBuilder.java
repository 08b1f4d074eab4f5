// Stand-in for media3's ExoPlayer.Builder: a() builds a player (h0.d0_2) that starts with the
// track selection parameters given. The renderer and buffer settings are kept as given (the engine
// decodes nothing).
package engine;

import android.content.Context;

import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import media.RenderersConfig;

public class PlayerBuilder {
    public final Context context;
    public final RenderersConfig renderersConfig;
    /** Media to keep buffered ahead of playback, in ms (media3's load control; 50 s by default). */
    public int bufferMs = 50000;
    /** Track selection parameters of the players built. */
    public TrackSelectionParameters trackParameters = new DefaultTrackSelector.Parameters();

    public PlayerBuilder(Context context, RenderersConfig renderersConfig) {
        this.context = context;
        this.renderersConfig = renderersConfig;
    }

    public h0.d0_2 a() {
        h0.d0_2 player = new h0.d0_2(context);
        player.setTrackSelectionParameters(trackParameters);
        return player;
    }
}
