// Stand-in for media3's ChunkIndex: byte offsets and start times of a stream's chunks.
package c1;

public final class i_2 {
    public final int[] sizes;
    public final long[] offsets;
    public final long[] durationsUs;
    public final long[] timesUs;

    public i_2(int[] sizes, long[] offsets, long[] durationsUs, long[] timesUs) {
        this.sizes = sizes;
        this.offsets = offsets;
        this.durationsUs = durationsUs;
        this.timesUs = timesUs;
    }

    /**
     * The chunk starting at or before timeUs (the first chunk when timeUs is earlier), plus the
     * next chunk when timeUs lies after that chunk's start and a next chunk exists.
     */
    public b0_2 e(long timeUs) {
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
        d0_2 point = new d0_2(timesUs[low], offsets[low]);
        if (point.a >= timeUs || low == timesUs.length - 1) {
            return new b0_2(point, point);
        }
        return new b0_2(point, new d0_2(timesUs[low + 1], offsets[low + 1]));
    }
}
