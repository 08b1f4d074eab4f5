// Stand-in for media3's PlaybackException under its letter name: a playback failure with an error
// code (for example 2001 connection failed, 2004 bad HTTP status).
package z;

public class g0_2 extends Exception {
    public final int errorCode;

    public g0_2(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
