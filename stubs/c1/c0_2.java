// Stand-in for media3's SeekMap: where to seek in a stream for a given time.
package c1;

public interface c0_2 {
    /** Whether the seek points are estimates. */
    boolean c();

    /** Whether seeking is possible. */
    boolean d();

    /** The seek points for timeUs. */
    b0_2 e(long timeUs);

    /** Duration in microseconds. */
    long g();
}
