// Stand-in for media3's DataSpec: uri, httpMethod (1 = GET), httpBody, httpRequestHeaders,
// position, length (-1 = to the end), key (the cache key) and flags.
package androidx.media3.datasource;

import android.net.Uri;

import java.util.Map;

public final class DataSpec {
    public final Uri uri;
    public final int httpMethod;
    public final byte[] httpBody;
    public final Map<String, String> httpRequestHeaders;
    public final long position;
    public final long length;
    public final String key;
    public final int flags;

    public DataSpec(Uri uri, int method, byte[] body, Map<String, String> headers, long position, long length,
               String key, int flags) {
        // Nothing is checked here; media3 rejects a negative position or a length that is neither
        // positive nor -1.
        this.uri = uri;
        this.httpMethod = method;
        this.httpBody = body;
        this.httpRequestHeaders = headers;
        this.position = position;
        this.length = length;
        this.key = key;
        this.flags = flags;
    }
}
