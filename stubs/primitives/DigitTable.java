// Stand-in for Guava's ASCII digit table: the value of each ASCII character as a digit.
package primitives;

import java.util.Arrays;

public final class DigitTable {
    /** '0'-'9' give 0-9, letters of either case 10-35, every other character -1. */
    public static final byte[] digits = new byte[128];

    static {
        Arrays.fill(digits, (byte) -1);
        for (int i = 0; i < 10; i++) {
            digits['0' + i] = (byte) i;
        }
        for (int i = 0; i < 26; i++) {
            digits['A' + i] = (byte) (10 + i);
            digits['a' + i] = (byte) (10 + i);
        }
    }

    private DigitTable() {
    }
}
