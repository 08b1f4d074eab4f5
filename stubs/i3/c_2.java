// Stand-in for Kotlin's Intrinsics.checkNotNullParameter.
package i3;

public final class c_2 {
    private c_2() {
    }

    /** Throws NullPointerException naming the parameter when value is null. */
    public static void e(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }
}
