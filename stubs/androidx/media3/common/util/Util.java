// Stand-in for media3's Util: the ceiling binary search and scaleLargeValue.
package androidx.media3.common.util;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public final class Util {
    private Util() {
    }

    /**
     * Searches the ascending array for key. Returns the index of the first value above key; on an
     * exact hit with inclusive set, the index of the last value equal to key. Returns a.length when
     * every value is below key (the result is not clamped).
     */
    public static int binarySearchCeil(long[] a, long key, boolean inclusive) {
        // Takes no stayInBounds flag, unlike media3's four-argument version.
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

    /**
     * Returns value * multiplier / divisor rounded by mode, computed exactly (no intermediate
     * overflow) and saturated to the long range. A divisor of 0 throws ArithmeticException.
     */
    public static long scaleLargeValue(long value, long multiplier, long divisor, RoundingMode mode) {
        BigDecimal product = new BigDecimal(BigInteger.valueOf(value).multiply(BigInteger.valueOf(multiplier)));
        BigInteger result = product.divide(new BigDecimal(divisor), 0, mode).toBigIntegerExact();
        if (result.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0) {
            return Long.MAX_VALUE;
        }
        if (result.compareTo(BigInteger.valueOf(Long.MIN_VALUE)) < 0) {
            return Long.MIN_VALUE;
        }
        return result.longValue();
    }
}
