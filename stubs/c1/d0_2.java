// Stand-in for media3's SeekPoint: a time and the byte position to read from for it.
package c1;

public final class d0_2 {
    /** The start of the stream: time 0 at byte 0. */
    public static final d0_2 c = new d0_2(0L, 0L);

    public final long a;
    public final long b;

    public d0_2(long timeUs, long position) {
        this.a = timeUs;
        this.b = position;
    }
}
