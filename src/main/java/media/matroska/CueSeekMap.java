/*
 * Seek map built from the cue points that cuesByTrack holds for trackId. The constructor turns
 * them into a ChunkIndex in which each chunk runs from one cue's cluster position to the next.
 * Cues at or past durationUs are dropped, though the first is always kept, and the last kept chunk
 * runs to the end of the segment and to durationUs. getSeekPoints delegates to that index, and
 * without cues every seek goes to the start.
 */
package media.matroska;

import android.util.Log;
import android.util.SparseArray;

import androidx.media3.extractor.ChunkIndex;
import androidx.media3.extractor.SeekMap;
import androidx.media3.extractor.SeekPoint;

import java.util.Arrays;
import java.util.List;

public final class CueSeekMap implements SeekMap {
    public final SparseArray cuesByTrack;
    public final long durationUs;
    public final int trackId;
    public final ChunkIndex cueIndex;

    public CueSeekMap(SparseArray cuesByTrack, long durationUs, int trackId, long firstClusterPosition, long fileSize) {
        this.cuesByTrack = cuesByTrack;
        this.durationUs = durationUs;
        this.trackId = trackId;
        // Sizes and durations are differences between neighbors, so the cues must be in ascending
        // time and position order.
        List cues = (List) cuesByTrack.get(trackId);
        ChunkIndex index = null;
        if (cues != null && !cues.isEmpty()) {
            int count = cues.size();
            int[] sizes = new int[count];
            long[] positions = new long[count];
            long[] durationsUs = new long[count];
            long[] timesUs = new long[count];
            for (int i = 0; i < count; i++) {
                CuePoint cue = (CuePoint) cues.get(i);
                timesUs[i] = cue.timeUs;
                positions[i] = cue.clusterPosition;
            }
            for (int i = 0; i < count - 1; i++) {
                // Clusters at 1000 and 4000 with times 0 and 2000000 give the first chunk a size
                // of 3000 and a duration of 2000000.
                sizes[i] = (int) (positions[i + 1] - positions[i]);
                durationsUs[i] = timesUs[i + 1] - timesUs[i];
            }
            int i = count - 1;
            // Steps back past every cue at or beyond durationUs, but never below index 0. Times 0,
            // 5 and 9 with durationUs 8 stop at i = 1, giving that chunk a duration of 8 - 5 = 3.
            while (i > 0 && timesUs[i] >= durationUs) {
                i--;
            }
            // The last kept cue runs to the end of the segment.
            sizes[i] = (int) (firstClusterPosition + fileSize - positions[i]);
            durationsUs[i] = durationUs - timesUs[i];
            if (i < count - 1) {
                Log.w("MatroskaExtractor", "Discarding trailing cue points with timestamps greater than total duration.");
                int trimmed = i + 1;
                // All four arrays are cut to i + 1 together so the ChunkIndex receives arrays of
                // equal length.
                sizes = Arrays.copyOf(sizes, trimmed);
                positions = Arrays.copyOf(positions, trimmed);
                durationsUs = Arrays.copyOf(durationsUs, trimmed);
                timesUs = Arrays.copyOf(timesUs, trimmed);
            }
            index = new ChunkIndex(sizes, positions, durationsUs, timesUs);
        }
        this.cueIndex = index;
    }

    @Override
    public final boolean isEstimated() {
        return false;
    }

    @Override
    public final boolean isSeekable() {
        List cues = (List) this.cuesByTrack.get(this.trackId);
        return cues != null && !cues.isEmpty();
    }

    @Override
    public final SeekPoints getSeekPoints(long timeUs) {
        // Without an index, both seek points are SeekPoint.START, so every seek lands at the
        // beginning.
        return cueIndex != null ? cueIndex.getSeekPoints(timeUs) : new SeekPoints(SeekPoint.START, SeekPoint.START);
    }

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }
}
