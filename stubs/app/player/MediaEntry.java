// Stand-in for media3's MediaItem as the readable listener (onMediaItemTransition) types it. The
// engine's items are MediaItem, a subclass.
package app.player;

public class MediaEntry {
}
