// Stand-in for media3's TrackGroup: tracks of one type (2 video, 1 audio, 3 text) with their
// formats; length is the number of tracks.
package androidx.media3.common;

public class TrackGroup {
    public final int length;
    public final int type;
    public final Format[] formats;

    /**
     * Takes the type as given. media3 works it out from the formats' MIME types.
     */
    public TrackGroup(int type, Format... formats) {
        this.type = type;
        this.formats = formats;
        this.length = formats.length;
    }
}
