/*
 * Both methods open a private SharedPreferences file named by the caller and use the same fixed
 * key, so the file name alone tells values apart. Reads and writes must pass the same name to
 * meet.
 */
package util;

import android.content.Context;

/**
 * Small text values kept one per SharedPreferences file: the name passed in ("accounts",
 * "session", "subscription_summary") is the file's name, so clearing that file drops the value.
 */
public final class PrefStore {
    /**
     * Every file keeps its one value under this key, so changing it would hide values already
     * stored.
     */
    private static final String KEY = "value";

    /**
     * The private constructor means the class is only used through its static methods.
     */
    private PrefStore() {
    }

    /**
     * The stored text, or "" when nothing is stored. Callers parse it inside try.
     */
    public static String getString(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(KEY, "");
    }

    /**
     * Writes synchronously. A failed commit throws, so callers never report a value as saved when
     * it is not.
     */
    public static void putString(Context context, String name, String value) {
        // commit reports a failed write through its return value instead of throwing, hence the
        // check.
        if (!context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(KEY, value).commit()) {
            throw new IllegalStateException("Storage unavailable: " + name);
        }
    }
}
