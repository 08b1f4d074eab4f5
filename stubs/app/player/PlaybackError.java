// Stand-in for media3's ExoPlaybackException: the one error type the player engine reports. The
// same instance goes to every listener and is returned by the player's error getters.
package app.player;

public class PlaybackError extends z.g0_2 {
    public PlaybackError(String message, Throwable cause, int errorCode) {
        super(message, cause, errorCode);
    }
}
