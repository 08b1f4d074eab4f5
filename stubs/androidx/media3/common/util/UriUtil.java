// Stand-in for media3's UriUtil.resolveToUri.
package androidx.media3.common.util;

import android.net.Uri;

import java.net.URI;

public final class UriUtil {
    private UriUtil() {
    }

    /** Resolves reference against base (RFC 3986). A null base gives the reference itself. */
    public static Uri resolveToUri(String base, String reference) {
        if (base == null || base.isEmpty()) {
            return Uri.parse(reference);
        }
        // URI.create and URI.resolve throw IllegalArgumentException on a malformed string; media3
        // resolves by plain string handling and does not throw.
        URI baseUri = URI.create(base);
        // An authority with an empty path resolves as if the path were "/".
        if (baseUri.getRawAuthority() != null && baseUri.getRawPath().isEmpty()) {
            baseUri = baseUri.resolve("/");
        }
        return Uri.parse(baseUri.resolve(reference).toString());
    }
}
