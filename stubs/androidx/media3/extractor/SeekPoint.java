// Stand-in for media3's SeekPoint: a time and the byte position to read from for it.
package androidx.media3.extractor;

public final class SeekPoint {
    /** The start of the stream: time 0 at byte 0. */
    public static final SeekPoint START = new SeekPoint(0L, 0L);

    public final long timeUs;
    public final long position;

    public SeekPoint(long timeUs, long position) {
        this.timeUs = timeUs;
        this.position = position;
    }
}
