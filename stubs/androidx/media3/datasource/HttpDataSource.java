// Stand-in for media3's HttpDataSource, holding its two exceptions: HttpDataSourceException, an
// HTTP transfer failed (connection, timeout, reading), and InvalidResponseCodeException, the
// server answered with an error status, kept in responseCode.
package androidx.media3.datasource;

import java.io.IOException;

public interface HttpDataSource {
    class HttpDataSourceException extends IOException {
        public HttpDataSourceException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * Keeps only the code; media3's exception also carries the response message, headers and body.
     */
    class InvalidResponseCodeException extends HttpDataSourceException {
        public final int responseCode;

        public InvalidResponseCodeException(int responseCode, String message) {
            super(message, null);
            this.responseCode = responseCode;
        }
    }
}
