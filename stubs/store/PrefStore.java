// Stand-in for library helpers the obfuscator merged under this name: androidx
// TypefaceCompatUtil's temp file and copy helpers, Guava's MathPreconditions checks and Kotlin's
// List.lastIndex. (The app's own preference store is util.PrefStore.)
package store;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class PrefStore {
    private PrefStore() {
    }

    /** A new empty file in the cache directory, or null when there is none or it cannot be made. */
    public static File getTempFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        try {
            return File.createTempFile(".font", null, cacheDir);
        } catch (IOException e) {
            return null;
        }
    }

    /** Copies the whole stream into file; false on an I/O error. The stream is left open. */
    public static boolean copyStreamToFile(File file, InputStream input) {
        try (FileOutputStream output = new FileOutputStream(file, false)) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies the raw resource id into file; false on an I/O error. */
    public static boolean copyResourceToFile(File file, Resources resources, int id) {
        try (InputStream input = resources.openRawResource(id)) {
            return copyStreamToFile(file, input);
        } catch (IOException e) {
            return false;
        }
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
