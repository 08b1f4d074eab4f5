// Stand-in for media3's CuesWithTiming: a list of cues with its start time and duration.
package z1;

import java.util.List;

public final class a_2 {
    public final long startTimeUs;
    public final long durationUs;
    public final List cues;

    public a_2(long startTimeUs, long durationUs, List cues) {
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        this.cues = cues;
    }
}
