// Stand-in for media3's C: the one constant the app and the engine use.
package androidx.media3.common;

public final class C {
    /** No duration or position. */
    public static final long TIME_UNSET = -9223372036854775807L;
}
