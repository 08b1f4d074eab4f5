// Stand-in for media3's MediaMetadata; EMPTY is the empty instance.
package androidx.media3.common;

/**
 * No fields here. media3's class holds title, artist, artwork and more.
 */
public class MediaMetadata {
    public static final MediaMetadata EMPTY = new MediaMetadata();
}
