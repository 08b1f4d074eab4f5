// Stand-in for media3's Assertions.checkStateNotNull.
package i3;

public final class h_2 {
    private h_2() {
    }

    /** Returns value, or throws IllegalStateException with message when it is null. */
    public static Object t(Object value, String message) {
        if (value == null) {
            throw new IllegalStateException(message);
        }
        return value;
    }
}
