// Stand-in for media3's ExoPlayer.Builder: a() builds a player (h0.d0_2).
package engine;

import android.content.Context;

import media.RenderersConfig;

public class PlayerBuilder {
    public final Context context;
    public final RenderersConfig renderersConfig;

    public PlayerBuilder(Context context, RenderersConfig renderersConfig) {
        this.context = context;
        this.renderersConfig = renderersConfig;
    }

    public h0.d0_2 a() {
        return new h0.d0_2(context);
    }
}
