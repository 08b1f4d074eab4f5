/*
 * Static helpers of several kinds: building a DataSpec for a DASH segment, releasing pooling
 * listeners across a view tree, integer math with overflow checks and rounding, and a lenient %s
 * formatter. It also keeps a JSON account list in the "accounts" preference. saveAccount and
 * removeAccount read that list through loadAccounts and rewrite all of it while holding the class
 * lock. emitChunksForSeek walks a Subtitle's event times and hands each span to emitChunk, which
 * sends CuesWithTiming values to a consumer.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.view.AllViewsStep;
import androidx.customview.poolingcontainer.PoolingContainerListener;
import androidx.customview.poolingcontainer.PoolingContainerListenerHolder;
import androidx.media3.common.util.Assertions;
import androidx.media3.common.util.Consumer;
import androidx.media3.common.util.UriUtil;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.exoplayer.dash.manifest.BaseUrl;
import androidx.media3.exoplayer.dash.manifest.RangedUri;
import androidx.media3.exoplayer.dash.manifest.Representation;
import androidx.media3.extractor.text.CuesWithTiming;
import androidx.media3.extractor.text.Subtitle;
import androidx.media3.extractor.text.SubtitleParser;

import com.google.common.collect.ImmutableMap;

import com.falconpro.trial.R;

import java.io.IOException;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequenceBuilderIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.PrefStore;

public abstract class AppHelpers {

    public static Boolean cachedUnknownSourcesAllowed;

    /**
     * When getCacheKey() returns null, the id comes from the first entry of baseUrls, which must not be empty then.
     */
    public static DataSpec createMediaItem(Representation hlsPlaylist, String baseUrl, RangedUri streamInfo, int flags) {
        // The segment URI is resolved against the given baseUrl. The fallback cache key is
        // resolved against the representation's first base URL instead, so the key is the same
        // whichever baseUrl served the segment.
        Uri url = UriUtil.resolveToUri(baseUrl, streamInfo.referenceUri);
        long rangeStart = streamInfo.start;
        long rangeLength = streamInfo.length;
        String metadata = hlsPlaylist.getCacheKey();
        String streamId = metadata == null
                ? UriUtil.resolveToUri(((BaseUrl) hlsPlaylist.baseUrls.get(0)).url, streamInfo.referenceUri).toString()
                : metadata;

        Assertions.checkStateNotNull(url, "The uri must be set.");
        // The 1 is DataSpec.HTTP_METHOD_GET; the request has no body and no extra headers.
        return new DataSpec(
                url,
                1,
                null,
                ImmutableMap.of(),
                rangeStart,
                rangeLength,
                streamId,
                flags);
    }

    /**
     * Every view the iterator yields gets a listener holder under the pooling tag if it has none
     * yet, and the listeners it holds are released, the last added first.
     */
    public static final void registerPoolingListener(View view) {
        Intrinsics.checkNotNullParameter(view, "<this>");
        // The iterator pulls views from the walker, which starts at view, and the walker yields
        // into the iterator. Both links are set before the loop's first hasNext call.
        SequenceBuilderIterator iterator = new SequenceBuilderIterator();
        AllViewsStep walker = new AllViewsStep(view, iterator);
        walker.iterator = iterator;
        iterator.nextStep = walker;

        while (iterator.hasNext()) {
            View currentView = (View) iterator.next();
            PoolingContainerListenerHolder listenerHolder = (PoolingContainerListenerHolder) currentView
                    .getTag(R.id.pooling_container_listener_holder_tag);

            if (listenerHolder == null) {
                listenerHolder = new PoolingContainerListenerHolder();
                currentView.setTag(R.id.pooling_container_listener_holder_tag, listenerHolder);
            }

            ArrayList listeners = listenerHolder.listeners;
            int lastIndex = store.PrefStore.lastIndex(listeners);
            for (int index = lastIndex; -1 < index; index--) {
                ((PoolingContainerListener) listeners.get(index)).onRelease();
            }
        }
    }

    /**
     * Adding as longs cannot overflow. Narrowing then shows whether the sum fits an int:
     * 2147483647 + 1 gives 2147483648L, which casts to -2147483648, so the check fails and the
     * method throws.
     */
    public static int checkedAdd(int a, int b) {
        long sum = (long) a + (long) b;
        int truncated = (int) sum;
        boolean fits = sum == ((long) truncated);
        if (!fits) {
            throw new ArithmeticException("overflow: checkedAdd(" + a + ", " + b + ")");
        }

        return truncated;
    }

    /**
     * Null is ignored and an IOException from close is swallowed, so cleanup code can call this
     * without a guard or a try block.
     */
    public static void closeQuietly(DataSource source) {
        if (source != null) {
            try {
                source.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Rounds p / q toward positive infinity, because the mode is fixed to CEILING. Java division
     * truncates toward zero, so the quotient moves up only for a nonzero remainder when p and q
     * share a sign. For 7 / 2: quotient 3, remainder 1, result 4. For -7 / 2: quotient -3,
     * remainder -1, result stays -3.
     */
    public static int ceilDivide(int p, int q) {
        RoundingMode roundingMode = RoundingMode.CEILING;
        if (q == 0) {
            throw new ArithmeticException("/ by zero");
        }

        int quotient = p / q;
        int remainder = p - (q * quotient);

        if (remainder == 0) {
            return quotient;
        }

        // Taken from the sign bit of p ^ q, this is 1 when p and q share a sign and -1 when they
        // differ; the | 1 turns 0 into 1.
        int signBit = ((p ^ q) >> 31) | 1;
        boolean adjustUp;

        switch (roundingMode) {
            case UNNECESSARY:
                store.PrefStore.checkArgument(remainder == 0);
                adjustUp = false;
                break;
            case DOWN:
                adjustUp = false;
                break;
            case FLOOR:
                adjustUp = signBit < 0;
                break;
            case UP:
                adjustUp = true;
                break;
            // A truncated negative quotient is already the ceiling, so only a positive sign needs
            // the one-step adjustment.
            case CEILING:
                adjustUp = signBit > 0;
                break;
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN:
                int distance = Math.abs(remainder);
                int error = distance - (Math.abs(q) - distance);
                if (error == 0) {
                    adjustUp = false;
                } else {
                    adjustUp = error > 0;
                }
                break;
            default:
                throw new AssertionError();
        }

        return adjustUp ? quotient + signBit : quotient;
    }

    // Accounts are identified by their server and user.
    public static String accountKey(JSONObject obj) {
        // Missing fields become empty strings through optString. Server "a" with user "b" gives
        // "a\nb".
        return obj.optString("server") + "\n" + obj.optString("user");
    }

    /**
     * True for 7 and 8 on any device, for 26 and 27 when the device runs API 31 or later, and for
     * 30 on API 33 or later; false for every other value.
     */
    public static boolean isLegacyApiLevel(int apiLevel) {
        if (apiLevel != 8 && apiLevel != 7) {
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= 31 && (apiLevel == 26 || apiLevel == 27)) {
                return true;
            }
            if (sdkInt >= 33 && apiLevel == 30) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Character.digit recognizes decimal digits of every Unicode script, so each one becomes its
     * ASCII form, and an Arabic-Indic five becomes '5'. Letters give -1 for radix 10 and are left
     * unchanged.
     */
    public static String normalizeDigits(CharSequence source) {
        StringBuilder sb = new StringBuilder(source);

        for (int i = 0; i < sb.length(); i++) {
            int digitValue = Character.digit(sb.charAt(i), 10);

            if (digitValue >= 0) {
                sb.setCharAt(i, (char) (48 + digitValue));
            }
        }

        return sb.toString();
    }

    /**
     * Fills each %s in order with the next argument's string form. Extra arguments are appended in
     * brackets, and unused placeholders stay as literal %s. ("a %s b", 1, 2) gives "a 1 b [2]".
     * The caller's varargs array is overwritten with the converted strings.
     */
    public static String lenientFormat(String format, Object... newArgs) {
        format = String.valueOf(format);

        for (int i = 0; i < newArgs.length; i++) {
            Object arg = newArgs[i];
            String replacement;

            if (arg == null) {
                replacement = "null";
            } else {
                // A toString that throws does not stop formatting. The exception is logged, and
                // the argument is shown as a marker naming its class, identity hash and exception
                // type.
                try {
                    replacement = arg.toString();
                } catch (Exception e) {
                    String originalClass = arg.getClass().getName() + "@"
                            + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings")
                            .log(Level.WARNING, "Exception during lenientFormat for " + originalClass, e);
                    replacement = "<" + originalClass + " threw " + e.getClass().getName() + ">";
                }
            }

            newArgs[i] = replacement;
        }

        // Sixteen characters per argument is only the starting capacity; the builder grows if it
        // needs more.
        int estimatedSize = newArgs.length * 16 + format.length();
        StringBuilder builder = new StringBuilder(estimatedSize);
        int searchStart = 0;
        int formatCount = 0;

        while (true) {
            if (formatCount >= newArgs.length) {
                break;
            }

            int placeholderIndex = format.indexOf("%s", searchStart);
            if (placeholderIndex == -1) {
                break;
            }

            builder.append(format, searchStart, placeholderIndex);
            builder.append(newArgs[formatCount++]);
            searchStart = placeholderIndex + 2;
        }

        builder.append(format, searchStart, format.length());

        if (formatCount < newArgs.length) {
            builder.append(" [");
            builder.append(newArgs[formatCount++]);

            while (formatCount < newArgs.length) {
                builder.append(", ");
                builder.append(newArgs[formatCount++]);
            }

            builder.append(']');
        }

        return builder.toString();
    }

    /**
     * Any exception while reading or parsing the stored value gives an empty array, so callers
     * never see a parse error.
     */
    public static JSONArray loadAccounts(Context context) {
        try {
            return new JSONArray(PrefStore.getString(context, "accounts"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * The mode is fixed to UNNECESSARY, so x must be an exact power of two. For 8,
     * numberOfLeadingZeros is 28 and the result is 3. For 6, checkArgument is passed false.
     */
    public static int ceilLog2(int x) {
        RoundingMode mode = RoundingMode.UNNECESSARY;

        if (x <= 0) {
            throw new IllegalArgumentException("x (" + x + ") must be > 0");
        }

        switch (mode) {
            case UNNECESSARY:
                // x & (x - 1) clears the lowest set bit, so it is zero only when x has a single
                // bit set.
                store.PrefStore.checkArgument(x > 0 & (x & (x - 1)) == 0);
                x = Integer.numberOfLeadingZeros(x);
                return 31 - x;
            case DOWN:
            case FLOOR:
                return 31 - Integer.numberOfLeadingZeros(x);
            case UP:
            case CEILING:
                return 32 - Integer.numberOfLeadingZeros(x - 1);
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN:
                int leadingZeros = Integer.numberOfLeadingZeros(x);
                int roundBit = ((-1257966797 >>> leadingZeros) - x) >>> 31;
                return 31 - leadingZeros + roundBit;
            default:
                throw new AssertionError();
        }
    }

    /**
     * The duration is the next position's getEventTime minus this one's, so a non-empty last position has no
     * end and throws. Empty chunks and durations of zero or less are not emitted.
     */
    public static void emitChunk(Subtitle chunkIndex, int chunkIndexPosition, Consumer trackOutput) {
        long chunkId = chunkIndex.getEventTime(chunkIndexPosition);
        List chunkSamples = chunkIndex.getCues(chunkId);

        if (!chunkSamples.isEmpty()) {
            if (chunkIndexPosition == chunkIndex.getEventTimeCount() - 1) {
                throw new IllegalStateException();
            }

            // With event times 0, 2000 and 5000, position 1 yields a chunk starting at 2000 with
            // duration 3000.
            long chunkDuration = chunkIndex.getEventTime(chunkIndexPosition + 1) - chunkIndex.getEventTime(chunkIndexPosition);

            if (chunkDuration > 0L) {
                trackOutput.accept(new CuesWithTiming(chunkId, chunkDuration, chunkSamples));
            }
        }
    }

    /**
     * Drops any stored account with the same server and user and appends the new one at the end.
     * Errors, including bad JSON, are rethrown unwrapped.
     */
    public static synchronized void saveAccount(Context context, String json) {
        try {
            JSONObject newAccount = new JSONObject(json);
            JSONArray accounts = new JSONArray();
            JSONArray existingAccounts = loadAccounts(context);

            for (int i = 0; i < existingAccounts.length(); i++) {
                JSONObject account = existingAccounts.getJSONObject(i);

                if (!accountKey(account).equals(accountKey(newAccount))) {
                    accounts.put(account);
                }
            }

            accounts.put(newAccount);
            PrefStore.putString(context, "accounts", accounts.toString());
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * targetKey must be in accountKey's server-newline-user form. Every matching entry is removed.
     * When nothing matches, the unchanged list is still written back.
     */
    public static synchronized void removeAccount(Context context, String targetKey) throws JSONException {
        JSONArray filteredAccounts = new JSONArray();
        JSONArray existingAccounts = loadAccounts(context);

        for (int i = 0; i < existingAccounts.length(); i++) {
            JSONObject account = existingAccounts.getJSONObject(i);

            if (!accountKey(account).equals(targetKey)) {
                filteredAccounts.put(account);
            }
        }

        PrefStore.putString(context, "accounts", filteredAccounts.toString());
    }

    /**
     * Alpha is scaled to the range 0–1 with three decimals, so 0x80FF0000 gives
     * "rgba(255,0,0,0.502)". Locale.US keeps the decimal separator a period.
     */
    public static String colorToRgba(int color) {
        Object[] args = new Object[] {
                Color.red(color),
                Color.green(color),
                Color.blue(color),
                Color.alpha(color) / 255.0
        };

        return String.format(Locale.US, "rgba(%d,%d,%d,%.3f)", args);
    }

    /**
     * Emits from startIndex to the end. If outputAllCues is set, the chunks before startIndex follow, then the
     * rest of the split chunk, so the output wraps around.
     */
    public static void emitChunksForSeek(Subtitle chunkIndex, SubtitleParser.OutputOptions seekRange, Consumer callback) {
        long startTime = seekRange.startTimeUs;
        int startIndex;

        if (startTime == -9223372036854775807L) {
            startIndex = 0;
        } else {
            // getNextEventTimeIndex returns the first event strictly after startTime. Its -1
            // result for none maps to the count, so the main loop then emits nothing.
            startIndex = chunkIndex.getNextEventTimeIndex(startTime);

            if (startIndex == -1) {
                startIndex = chunkIndex.getEventTimeCount();
            }

            // Stepping back keeps a chunk that begins exactly at the seek time. With events 0,
            // 1000 and 3000 and a start of 1000, the next index is 2, the previous time equals
            // 1000, and the index becomes 1.
            if (startIndex > 0 && chunkIndex.getEventTime(startIndex - 1) == startTime) {
                startIndex--;
            }
        }

        boolean emitPartialStartChunk = false;
        if (startTime != -9223372036854775807L && startIndex < chunkIndex.getEventTimeCount()) {
            List chunkSamples = chunkIndex.getCues(startTime);
            long chunkStartTime = chunkIndex.getEventTime(startIndex);

            // A seek that lands inside a chunk emits the cues active at the seek time, from there
            // to the next event. With events 0 and 2000 and a start of 500, startIndex is 1 and
            // the emitted span is 500 with duration 1500.
            if (!chunkSamples.isEmpty() && seekRange.startTimeUs < chunkStartTime) {
                emitPartialStartChunk = true;
                callback.accept(new CuesWithTiming(seekRange.startTimeUs, chunkStartTime - seekRange.startTimeUs, chunkSamples));
            }
        }

        for (int i = startIndex; i < chunkIndex.getEventTimeCount(); i++) {
            emitChunk(chunkIndex, i, callback);
        }

        if (seekRange.outputAllCues) {
            // The split chunk sits at startIndex - 1, so the wrap loop stops before it and its
            // first part is emitted below. In the example above, endIndex is 0 and the part
            // emitted is 0 with duration 500.
            int endIndex = emitPartialStartChunk ? startIndex - 1 : startIndex;

            for (int i = 0; i < endIndex; i++) {
                emitChunk(chunkIndex, i, callback);
            }

            if (emitPartialStartChunk) {
                List chunkSamples = chunkIndex.getCues(startTime);
                long chunkStartTime = chunkIndex.getEventTime(endIndex);
                long chunkDuration = startTime - chunkIndex.getEventTime(endIndex);

                callback.accept(new CuesWithTiming(chunkStartTime, chunkDuration, chunkSamples));
            }
        }
    }

    /**
     * The unchecked cast to a type variable lets a checked Throwable leave without being declared
     * or wrapped. Callers write throw rethrow(t) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
