package app.ui;

import java.io.IOException;

/**
 * An IOException that keeps the URL that failed alongside the message.
 */
public final class DownloadException extends IOException {
    public final String url;
    public DownloadException(String url, String msg) { super(msg); this.url = url; }
}
