// Stand-in for Kotlin's Intrinsics.checkNotNullParameter.
package kotlin.jvm.internal;

public final class Intrinsics {
    private Intrinsics() {
    }

    /** Throws NullPointerException naming the parameter when value is null. */
    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            // Kotlin's message also names the calling method.
            throw new NullPointerException("Parameter specified as non-null is null: " + paramName);
        }
    }
}
