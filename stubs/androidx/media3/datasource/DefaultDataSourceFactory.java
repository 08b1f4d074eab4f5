// Stand-in for media3's DefaultDataSource.Factory: each source opens a file:// (or plain path),
// content:// or http(s):// uri from its start. HTTP failures come as InvalidResponseCodeException (error
// status) or HttpDataSourceException (transport, on open and on read), the types MirrorDataSource
// fails over on.
package androidx.media3.datasource;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public final Context context;

    public DefaultDataSourceFactory(Context context) {
        this.context = context;
    }

    @Override
    public DataSource createDataSource() {
        return new Source(context);
    }

    /** One open of one uri. The DataSpec's position and length are not applied (nothing asks for a range). */
    static final class Source implements DataSource {
        private final Context context;
        private final ArrayList<TransferListener> transferListeners = new ArrayList<>();
        private Uri uri;
        private InputStream input;
        private HttpURLConnection connection;

        Source(Context context) {
            this.context = context;
        }

        @Override
        public void addTransferListener(TransferListener transferListener) {
            // Listeners are only stored and are never told of transfers, unlike media3's sources.
            transferListeners.add(transferListener);
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            uri = dataSpec.uri;
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                return openHttp(dataSpec);
            }
            if ("content".equals(scheme)) {
                input = context.getContentResolver().openInputStream(uri);
                if (input == null) {
                    throw new FileNotFoundException(uri.toString());
                }
                // Always -1 here; media3's content source reports the length when the file
                // descriptor knows it.
                return -1;
            }
            if (scheme == null || "file".equals(scheme)) {
                File file = new File(uri.getPath());
                input = new FileInputStream(file);
                return file.length();
            }
            // Other schemes such as asset, data or rawresource fail here; media3's
            // DefaultDataSource opens them.
            throw new IOException("Unsupported uri: " + uri);
        }

        private long openHttp(DataSpec dataSpec) throws IOException {
            int code;
            try {
                HttpURLConnection opened = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection = opened;
                opened.setConnectTimeout(8000);
                opened.setReadTimeout(8000);
                if (dataSpec.httpRequestHeaders != null) {
                    for (Map.Entry<String, String> header : dataSpec.httpRequestHeaders.entrySet()) {
                        opened.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                code = opened.getResponseCode();
                if (code >= 200 && code <= 299) {
                    input = opened.getInputStream();
                    return opened.getContentLengthLong();
                }
            } catch (IOException e) {
                throw new HttpDataSource.HttpDataSourceException("Unable to connect to " + uri, e);
            }
            // Any status outside 2xx (408, 404, 503...) is reported with its code.
            connection.disconnect();
            connection = null;
            throw new HttpDataSource.InvalidResponseCodeException(code, "Response code: " + code);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            InputStream in = input;
            if (in == null) {
                throw new IOException("Source is not open");
            }
            if (connection == null) {
                return in.read(buffer, offset, length);
            }
            try {
                return in.read(buffer, offset, length);
            } catch (IOException e) {
                throw new HttpDataSource.HttpDataSourceException("Read failed: " + uri, e);
            }
        }

        /** Safe to call more than once. */
        @Override
        public void close() throws IOException {
            InputStream in = input;
            HttpURLConnection opened = connection;
            input = null;
            connection = null;
            if (opened != null) {
                opened.disconnect();
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ignored) {
                }
            } else if (in != null) {
                in.close();
            }
        }

        @Override
        public Uri getUri() {
            HttpURLConnection opened = connection;
            return opened != null ? Uri.parse(opened.getURL().toString()) : uri;
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            HttpURLConnection opened = connection;
            return opened != null ? opened.getHeaderFields() : Collections.emptyMap();
        }
    }
}
