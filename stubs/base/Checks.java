// Stand-in for the precondition checks of Guava's Preconditions and media3's Assertions (called
// as util.Checks, base.Checks and app.util.Checks in the merged code).
package base;

import app.ui.AppHelpers;

public final class Checks {
    private Checks() {
    }

    public static void checkArgument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    /** The message is template with %s replaced by value, e.g. "Out of range: 2147483648". */
    public static void checkArgument(boolean condition, String template, long value) {
        if (!condition) {
            throw new IllegalArgumentException(AppHelpers.lenientFormat(template, value));
        }
    }

    public static void checkState(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    public static void check(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }
}
