// Stand-in for media3's DataSpec under its letter names: a uri, b method (1 = GET), c body,
// d request headers, e position, f length (-1 = to the end), g cache key, h flags.
package e0;

import android.net.Uri;

import java.util.Map;

public final class k_2 {
    public final Uri a;
    public final int b;
    public final byte[] c;
    public final Map<String, String> d;
    public final long e;
    public final long f;
    public final String g;
    public final int h;

    public k_2(Uri uri, int method, byte[] body, Map<String, String> headers, long position, long length,
               String key, int flags) {
        this.a = uri;
        this.b = method;
        this.c = body;
        this.d = headers;
        this.e = position;
        this.f = length;
        this.g = key;
        this.h = flags;
    }
}
