// Stand-in for small library helpers: Guava's MathPreconditions checks and checkArgument, and
// Kotlin's List.lastIndex. (The app's own preference store is util.PrefStore.)
package store;

import java.util.List;

public final class PrefStore {
    private PrefStore() {
    }

    public static void checkRoundingUnnecessary(boolean condition) {
        if (!condition) {
            throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
        }
    }

    /** Throws IllegalArgumentException when x is negative; role names the value. */
    public static void checkNonNegative(long x, String role) {
        if (x < 0) {
            throw new IllegalArgumentException(role + " (" + x + ") must be >= 0");
        }
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    /** Index of the last element, -1 for an empty list. */
    public static int lastIndex(List list) {
        return list.size() - 1;
    }
}
