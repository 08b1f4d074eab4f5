// Stand-in for media3's Util: the ceiling binary search.
package androidx.media3.common.util;

public final class Util {
    private Util() {
    }

    /**
     * Searches the ascending array for key. Returns the index of the first value above key; on an
     * exact hit with inclusive set, the index of the last value equal to key. Returns a.length when
     * every value is below key (the result is not clamped).
     */
    public static int binarySearchCeil(long[] a, long key, boolean inclusive) {
        int low = 0;
        int high = a.length;
        // Finds the first index whose value is above key.
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (a[mid] <= key) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        if (inclusive && low > 0 && a[low - 1] == key) {
            return low - 1;
        }
        return low;
    }
}
