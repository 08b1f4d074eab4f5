// Stand-in for media3's ExoPlayer interface. The app only declares its players with this type and
// casts them to the engine's other names; the one implementation is h0.d0_2.
package androidx.media3.exoplayer;

import androidx.media3.common.Player;

public interface ExoPlayer extends Player {
}
