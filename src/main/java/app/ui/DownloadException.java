package app.ui;

import java.io.IOException;

/**
 * An IOException that keeps an error code alongside the message.
 */
public final class DownloadException extends IOException {
    public final String code;
    public DownloadException(String code, String msg) { super(msg); this.code = code; }
}
