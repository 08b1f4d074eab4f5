// Stand-in for a media3 HLS/DASH interstitial internal that DispatchTask's default branch (never constructed) reads:
// a list builder of uris. Compile-only.
package app.collect;

import android.net.Uri;

import java.util.ArrayList;

public class TrackSource {
    public final int cap;
    private final ArrayList<Object> uris;

    public TrackSource(int cap) {
        this.cap = cap;
        this.uris = new ArrayList<>(cap);
    }

    public void add(Uri uri) {
        uris.add(uri);
    }

    public TrackList build() {
        return new TrackList(uris.toArray());
    }
}
