// Stand-in for a media3 HLS/DASH interstitial internal that DispatchTask's default branch (never constructed) reads:
// uris by id. Compile-only.
package app.collect;

import java.util.HashMap;

public class UriMap {
    private final HashMap<String, Object> entries = new HashMap<>();

    public boolean containsKey(String key) {
        return entries.containsKey(key);
    }

    public Object get(String key) {
        return entries.get(key);
    }
}
