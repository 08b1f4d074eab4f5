// Stand-in for media3's DASH Representation, as AppHelpers.createMediaItem reads it.
package androidx.media3.exoplayer.dash.manifest;

import java.util.ArrayList;
import java.util.List;

public class Representation {
    /** Base URLs (BaseUrl). */
    public final List baseUrls = new ArrayList();
    public String cacheKey;

    /** The cache key, or null. */
    public String getCacheKey() {
        return cacheKey;
    }
}
