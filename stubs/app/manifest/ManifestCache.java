// Stand-in for a media3 HLS/DASH interstitial internal that DispatchTask's default branch (never constructed) reads:
// manifest entries by uri. Compile-only.
package app.manifest;

import java.util.HashMap;

public class ManifestCache {
    public final HashMap byUri = new HashMap();
}
