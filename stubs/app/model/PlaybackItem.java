// Stand-in for media3's MediaItem as the full-screen controls read it: key is the media id.
package app.model;

import app.player.MediaEntry;

public class PlaybackItem extends MediaEntry {
    /** The media id, e.g. "vod:..." or "series:..." for seekable items, "" when not set. */
    public final String key;

    public PlaybackItem(String key) {
        this.key = key;
    }
}
