// Stand-in for media3's DefaultDataSource.Factory: each source opens a file:// (or plain path),
// content:// or http(s):// uri from its start. HTTP failures come as e0.v_2 (error status) or
// e0.t_2 (transport, on open and on read), the types MirrorDataSource fails over on.
package e0;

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

public final class DefaultDataSourceFactory implements g_2 {
    public final Context context;

    public DefaultDataSourceFactory(Context context) {
        this.context = context;
    }

    @Override
    public h_2 s() {
        return new Source(context);
    }

    /** One open of one uri. The DataSpec's position and length are not applied (nothing asks for a range). */
    static final class Source implements h_2 {
        private final Context context;
        private final ArrayList<a0_2> transferListeners = new ArrayList<>();
        private Uri uri;
        private InputStream input;
        private HttpURLConnection connection;

        Source(Context context) {
            this.context = context;
        }

        @Override
        public void d(a0_2 transferListener) {
            transferListeners.add(transferListener);
        }

        @Override
        public long f(k_2 dataSpec) throws IOException {
            uri = dataSpec.a;
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                return openHttp(dataSpec);
            }
            if ("content".equals(scheme)) {
                input = context.getContentResolver().openInputStream(uri);
                if (input == null) {
                    throw new FileNotFoundException(uri.toString());
                }
                return -1;
            }
            if (scheme == null || "file".equals(scheme)) {
                File file = new File(uri.getPath());
                input = new FileInputStream(file);
                return file.length();
            }
            throw new IOException("Unsupported uri: " + uri);
        }

        private long openHttp(k_2 dataSpec) throws IOException {
            int code;
            try {
                HttpURLConnection opened = (HttpURLConnection) new URL(uri.toString()).openConnection();
                connection = opened;
                opened.setConnectTimeout(8000);
                opened.setReadTimeout(8000);
                if (dataSpec.d != null) {
                    for (Map.Entry<String, String> header : dataSpec.d.entrySet()) {
                        opened.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                code = opened.getResponseCode();
                if (code >= 200 && code <= 299) {
                    input = opened.getInputStream();
                    return opened.getContentLengthLong();
                }
            } catch (IOException e) {
                throw new t_2("Unable to connect to " + uri, e);
            }
            // Any status outside 2xx (408, 404, 503...) is reported with its code.
            connection.disconnect();
            connection = null;
            throw new v_2(code, "Response code: " + code);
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
                throw new t_2("Read failed: " + uri, e);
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
        public Uri n() {
            HttpURLConnection opened = connection;
            return opened != null ? Uri.parse(opened.getURL().toString()) : uri;
        }

        @Override
        public Map<String, List<String>> j() {
            HttpURLConnection opened = connection;
            return opened != null ? opened.getHeaderFields() : Collections.emptyMap();
        }
    }
}
