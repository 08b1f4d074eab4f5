// Stand-in for media3's Subtitle (a timed subtitle: ordered event times and the cues at a time).
package androidx.media3.extractor.text;

import java.util.List;

public interface Subtitle {
    /** Number of event times. */
    int getEventTimeCount();

    /** The event time at index, in microseconds. */
    long getEventTime(int index);

    /** Index of the first event after timeUs, or -1 when there is none. */
    int getNextEventTimeIndex(long timeUs);

    /** The cues shown at timeUs. */
    List getCues(long timeUs);
}
