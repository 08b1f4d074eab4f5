// Stand-in for a media3 HLS/DASH interstitial internal that DispatchTask's default branch (never constructed) reads:
// one manifest entry and its uris. Compile-only.
package app.manifest;

import java.util.HashMap;
import java.util.Map;

public class ManifestEntry {
    public Object ownerId;
    public final HashMap entries = new HashMap();
    public final Slot slot = new Slot();

    public static class Slot {
        public final Map uriByTrack = new HashMap();
    }
}
