// Stand-in for media3's UriUtil.resolveToUri and Log.w.
package c0;

import android.net.Uri;
import android.util.Log;

import java.net.URI;

public final class a_2 {
    private a_2() {
    }

    /** Resolves reference against base (RFC 3986). A null base gives the reference itself. */
    public static Uri s(String base, String reference) {
        if (base == null || base.isEmpty()) {
            return Uri.parse(reference);
        }
        URI baseUri = URI.create(base);
        // An authority with an empty path resolves as if the path were "/".
        if (baseUri.getRawAuthority() != null && baseUri.getRawPath().isEmpty()) {
            baseUri = baseUri.resolve("/");
        }
        return Uri.parse(baseUri.resolve(reference).toString());
    }

    public static void u(String tag, String message) {
        Log.w(tag, message);
    }
}
