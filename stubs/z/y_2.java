// Stand-in for media3's MediaItem under its letter name: media id plus the local configuration
// whose uri the player engine opens.
package z;

import android.net.Uri;

import java.util.Collections;

import app.model.PlaybackItem;

public class y_2 extends PlaybackItem {
    public final t_2 clipping;
    /** Null when the item has no uri. */
    public final v_2 localConfiguration;
    public final u_2 liveConfiguration;
    public final b0_2 mediaMetadata;
    public final w_2 requestMetadata;

    public y_2(String mediaId, t_2 clipping, v_2 localConfiguration, u_2 liveConfiguration,
               b0_2 mediaMetadata, w_2 requestMetadata) {
        super(mediaId);
        this.clipping = clipping;
        this.localConfiguration = localConfiguration;
        this.liveConfiguration = liveConfiguration;
        this.mediaMetadata = mediaMetadata;
        this.requestMetadata = requestMetadata;
    }

    /** An item with the given media id that plays uri (none when uri is null). */
    public static y_2 fromUri(String mediaId, Uri uri) {
        v_2 local = uri == null ? null
                : new v_2(uri, null, null, Collections.emptyList(), w2.w0_2.l, -9223372036854775807L);
        return new y_2(mediaId, new t_2(new c1.r_2()), local, new u_2(new l0.u_2()), b0_2.C, w_2.a);
    }
}
