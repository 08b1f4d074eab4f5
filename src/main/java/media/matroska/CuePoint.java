/*
 * Immutable cue entry: a time in microseconds with a cluster position and a block position.
 * compareTo orders by timeUs alone, while equals and hashCode compare all three fields. So two
 * cues at the same time but different positions compare as 0 yet are not equal, and a sorted set
 * keyed on compareTo keeps only one of them.
 */
package media.matroska;

import java.util.Objects;

public final class CuePoint implements Comparable {

    public final long timeUs;
    public final long clusterPosition;
    public final long blockPosition;

    public CuePoint(long timeUs, long clusterPosition, long blockPosition) {
        this.timeUs = timeUs;
        this.clusterPosition = clusterPosition;
        this.blockPosition = blockPosition;
    }

    @Override
    public final int compareTo(Object o) {
        return Long.compare(this.timeUs, ((CuePoint) o).timeUs);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CuePoint)) {
            return false;
        }
        CuePoint other = (CuePoint) obj;
        return this.timeUs == other.timeUs
                && this.clusterPosition == other.clusterPosition
                && this.blockPosition == other.blockPosition;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(
                Long.valueOf(this.timeUs),
                Long.valueOf(this.clusterPosition),
                Long.valueOf(this.blockPosition));
    }
}
