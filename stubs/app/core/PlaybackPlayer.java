// Stand-in for the player type the track-selection dialog declares; it is cast to the player's
// other names.
package app.core;

public interface PlaybackPlayer {
}
