/*
 * Holds an immutable set of positions and flags for one media period. The constructor enforces how
 * the ad and placeholder flags may combine, so every instance, including every copy, obeys those
 * rules. The with-methods change only the position or only the range. Each returns the same
 * instance when the new values match the old ones, so an unchanged update allocates nothing.
 */
package app.task;

import androidx.media3.exoplayer.source.MediaSource;

import com.google.common.base.Preconditions;

import java.util.Objects;

/** An immutable snapshot of a period's positions and flags. */
public final class StreamState {

    public final MediaSource.MediaPeriodId period;
    public final long startUs;
    public final long endUs;
    public final long positionUs;
    public final long durationUs;
    public final boolean placeholder;
    public final boolean inAdGroup;
    public final boolean adPrefetched;
    public final boolean adPlayed;

    public StreamState(
            MediaSource.MediaPeriodId period,
            long startUs,
            long endUs,
            long positionUs,
            long durationUs,
            boolean placeholder,
            boolean inAdGroup,
            boolean adPrefetched,
            boolean adPlayed) {
        // adPlayed and adPrefetched each require inAdGroup. A breach throws
        // IllegalArgumentException before any field is assigned.
        Preconditions.checkArgument(!adPlayed || inAdGroup);
        Preconditions.checkArgument(!adPrefetched || inAdGroup);
        // A placeholder may set none of the three ad flags. For example, placeholder=true with
        // inAdGroup=true fails here even though both checks above pass.
        Preconditions.checkArgument(!placeholder || (!inAdGroup && !adPrefetched && !adPlayed));
        this.period = period;
        this.startUs = startUs;
        this.endUs = endUs;
        this.positionUs = positionUs;
        this.durationUs = durationUs;
        this.placeholder = placeholder;
        this.inAdGroup = inAdGroup;
        this.adPrefetched = adPrefetched;
        this.adPlayed = adPlayed;
    }

    /**
     * Returns this when the position is unchanged. Otherwise it copies every other field through
     * the constructor, which checks the flag rules again.
     */
    public final StreamState withPositionUs(long newPositionUs) {
        return newPositionUs == this.positionUs ? this :
                new StreamState(
                        period,
                        startUs,
                        endUs,
                        newPositionUs,
                        durationUs,
                        placeholder,
                        inAdGroup,
                        adPrefetched,
                        adPlayed);
    }

    /**
     * Both bounds must match for this to be reused. Changing either one, for example start 0 to
     * 500 with the end kept, yields a new instance.
     */
    public final StreamState withRangeUs(long newStartUs, long newEndUs) {
        return newStartUs == this.startUs && newEndUs == this.endUs ? this :
                new StreamState(
                        period,
                        newStartUs,
                        newEndUs,
                        positionUs,
                        durationUs,
                        placeholder,
                        inAdGroup,
                        adPrefetched,
                        adPlayed);
    }

    /**
     * The same reference is equal at once. Otherwise the other object must be of exactly this
     * class, not a subclass. Then start, position, duration, the four flags and period must all
     * match, and period is compared with Objects.equals.
     */
    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o == null) return false;
            if (StreamState.class != o.getClass()) return false;
            StreamState that = (StreamState) o;
            boolean same =
                    startUs == that.startUs
                            && positionUs == that.positionUs
                            && durationUs == that.durationUs
                            && placeholder == that.placeholder
                            && inAdGroup == that.inAdGroup
                            && adPrefetched == that.adPrefetched
                            && adPlayed == that.adPlayed
                            && Objects.equals(period, that.period);
            if (!same) return false;
        }
        return true;
    }

    /**
     * Mixes the same fields that equals compares, using the 31-multiplier scheme. Each long is
     * cast to int, keeping its low 32 bits, and each flag adds 1 or 0.
     */
    @Override
    public final int hashCode() {
        int result = 17;
        result = 31 * result + period.hashCode();
        result = 31 * result + (int) startUs;
        result = 31 * result + (int) positionUs;
        result = 31 * result + (int) durationUs;
        result = 31 * result + (placeholder ? 1 : 0);
        result = 31 * result + (inAdGroup ? 1 : 0);
        result = 31 * result + (adPrefetched ? 1 : 0);
        return 31 * result + (adPlayed ? 1 : 0);
    }
}
