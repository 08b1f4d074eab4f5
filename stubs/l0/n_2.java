// Stand-in for media3's DASH Representation, as AppHelpers.createMediaItem reads it.
package l0;

import java.util.ArrayList;
import java.util.List;

public class n_2 {
    /** Base URLs (l0.b_2). */
    public final List i = new ArrayList();
    public String cacheKey;

    /** The cache key, or null. */
    public String b() {
        return cacheKey;
    }
}
