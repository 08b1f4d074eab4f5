// Stand-in for media3's Util.scaleLargeValue.
package media;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public final class SortedLongs {
    private SortedLongs() {
    }

    /**
     * Returns value * multiplier / divisor rounded by mode, computed exactly (no intermediate
     * overflow) and saturated to the long range. A divisor of 0 throws ArithmeticException.
     */
    public static long scaleLarge(long value, long multiplier, long divisor, RoundingMode mode) {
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
