// Stand-in for media3's SeekMap: where to seek in a stream for a given time.
package androidx.media3.extractor;

public interface SeekMap {
    /** Whether the seek points are estimates. */
    boolean isEstimated();

    /** Whether seeking is possible. */
    boolean isSeekable();

    /** The seek points for timeUs. */
    SeekPoints getSeekPoints(long timeUs);

    /** Duration in microseconds. */
    long getDurationUs();

    /** Stand-in for media3's SeekMap.SeekPoints: the seek points around a requested time. */
    final class SeekPoints {
        public final SeekPoint first;
        public final SeekPoint second;

        public SeekPoints(SeekPoint first, SeekPoint second) {
            this.first = first;
            this.second = second;
        }
    }
}
