// Stand-in for media3's PlaybackException: a playback failure with an error code (for example 2001
// connection failed, 2004 bad HTTP status).
package androidx.media3.common;

public class PlaybackException extends Exception {
    public final int errorCode;

    public PlaybackException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
