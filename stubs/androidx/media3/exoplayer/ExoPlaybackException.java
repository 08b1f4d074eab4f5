// Stand-in for media3's ExoPlaybackException: the one error type the player engine reports. The
// same instance goes to every listener and is returned by the player's error getters.
package androidx.media3.exoplayer;

import androidx.media3.common.PlaybackException;

public class ExoPlaybackException extends PlaybackException {
    /**
     * Has no type field and a public constructor; media3 builds these through static factory
     * methods such as createForSource.
     */
    public ExoPlaybackException(String message, Throwable cause, int errorCode) {
        super(message, cause, errorCode);
    }
}
