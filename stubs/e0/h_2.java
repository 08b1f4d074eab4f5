// Stand-in for media3's DataSource under its letter names: d adds a transfer listener, f opens a
// DataSpec (returning the length, or -1 when unknown), read reads (-1 at the end), n is the uri
// and j the response headers.
package e0;

import android.net.Uri;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface h_2 {
    void d(a0_2 transferListener);

    long f(k_2 dataSpec) throws IOException;

    void close() throws IOException;

    Uri n();

    Map<String, List<String>> j();

    int read(byte[] buffer, int offset, int length) throws IOException;
}
