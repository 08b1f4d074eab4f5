// Stand-in for media3's Util: the device string and the ceiling binary search.
package c0;

import android.os.Build;

public final class r0_2 {
    /** Device description, read by callers only to initialise this class. */
    public static final String a = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", "
            + Build.VERSION.SDK_INT;

    private r0_2() {
    }

    /**
     * Searches the ascending array for key. Returns the index of the first value above key; on an
     * exact hit with inclusive set, the index of the last value equal to key. Returns a.length when
     * every value is below key (the result is not clamped).
     */
    public static int b(long[] a, long key, boolean inclusive) {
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
