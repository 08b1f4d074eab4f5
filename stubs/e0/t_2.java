// Stand-in for media3's HttpDataSource.HttpDataSourceException under its letter name: an HTTP
// transfer failed (connection, timeout, reading).
package e0;

import java.io.IOException;

public class t_2 extends IOException {
    public t_2(String message, Throwable cause) {
        super(message, cause);
    }
}
