// Stand-in for media3's MediaItem.LocalConfiguration under its letter name. The player engine
// reads uri.
package z;

import android.net.Uri;

import java.util.List;

public class v_2 {
    public final Uri uri;
    public final String mimeType;
    public final Object drm;
    public final List streamKeys;
    public final w2.w0_2 subtitles;
    public final long imageDurationMs;

    public v_2(Uri uri, String mimeType, Object drm, List streamKeys, w2.w0_2 subtitles, long imageDurationMs) {
        this.uri = uri;
        this.mimeType = mimeType;
        this.drm = drm;
        this.streamKeys = streamKeys;
        this.subtitles = subtitles;
        this.imageDurationMs = imageDurationMs;
    }
}
