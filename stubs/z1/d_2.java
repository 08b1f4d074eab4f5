// Stand-in for media3's Subtitle (a timed subtitle: ordered event times and the cues at a time).
package z1;

import java.util.List;

public interface d_2 {
    /** Number of event times. */
    int F();

    /** The event time at index, in microseconds. */
    long n(int index);

    /** Index of the first event after timeUs, or -1 when there is none. */
    int f(long timeUs);

    /** The cues shown at timeUs. */
    List z(long timeUs);
}
