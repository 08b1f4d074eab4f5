// Stand-in for media3's ChunkIndex: byte offsets and start times of a stream's chunks.
package androidx.media3.extractor;

/**
 * This stub only looks up chunk seek points, unlike media3's ChunkIndex, which also implements
 * SeekMap with a length field and a duration.
 */
public final class ChunkIndex {
    public final int[] sizes;
    public final long[] offsets;
    public final long[] durationsUs;
    public final long[] timesUs;

    public ChunkIndex(int[] sizes, long[] offsets, long[] durationsUs, long[] timesUs) {
        this.sizes = sizes;
        this.offsets = offsets;
        this.durationsUs = durationsUs;
        this.timesUs = timesUs;
    }

    /**
     * The chunk starting at or before timeUs (the first chunk when timeUs is earlier), plus the
     * next chunk when timeUs lies after that chunk's start and a next chunk exists.
     */
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        int low = 0;
        int high = timesUs.length - 1;
        // Finds the last index whose time is at or before timeUs, or 0.
        while (low < high) {
            int mid = (low + high + 1) >>> 1;
            if (timesUs[mid] <= timeUs) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        SeekPoint point = new SeekPoint(timesUs[low], offsets[low]);
        if (point.timeUs >= timeUs || low == timesUs.length - 1) {
            return new SeekMap.SeekPoints(point, point);
        }
        return new SeekMap.SeekPoints(point, new SeekPoint(timesUs[low + 1], offsets[low + 1]));
    }
}
