// Stand-in for media3's Assertions.checkStateNotNull.
package androidx.media3.common.util;

/**
 * checkStateNotNull returns Object here, so callers cast; media3's version is generic.
 */
public final class Assertions {
    private Assertions() {
    }

    /** Returns value, or throws IllegalStateException with message when it is null. */
    public static Object checkStateNotNull(Object value, String message) {
        if (value == null) {
            throw new IllegalStateException(message);
        }
        return value;
    }
}
