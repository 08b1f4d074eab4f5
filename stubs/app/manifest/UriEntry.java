// Stand-in for a media3 HLS/DASH interstitial internal that DispatchTask's default branch (never constructed) reads:
// a uri with the ids that use it. Compile-only.
package app.manifest;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;

public class UriEntry {
    public final Object owner;
    public final Uri uri;
    public final Collection ids = new ArrayList();

    public UriEntry(Object owner, Uri uri, String id) {
        this.owner = owner;
        this.uri = uri;
        ids.add(id);
    }
}
