// Stand-in for media3's DataSource: addTransferListener adds a transfer listener, open opens a
// DataSpec (returning the length, or -1 when unknown), read reads (-1 at the end), getUri is the
// uri and getResponseHeaders the response headers. Its Factory creates a new source.
package androidx.media3.datasource;

import android.net.Uri;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface DataSource {
    void addTransferListener(TransferListener transferListener);

    long open(DataSpec dataSpec) throws IOException;

    void close() throws IOException;

    Uri getUri();

    /**
     * Abstract here; media3 gives this method a default that returns an empty map.
     */
    Map<String, List<String>> getResponseHeaders();

    int read(byte[] buffer, int offset, int length) throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
