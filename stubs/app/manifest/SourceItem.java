// Stand-in for a media3 HLS/DASH interstitial internal that DispatchTask's default branch (never constructed) reads:
// a source's uris by id and its reference. Compile-only.
package app.manifest;

import java.util.HashMap;
import java.util.Map;

public class SourceItem {
    public final Map uris = new HashMap();
    public final Ref ref = new Ref();

    public static class Ref {
        public String id;
    }
}
