/*
 * Loads, verifies and caches a signed panel configuration, and also holds unrelated numeric,
 * parsing, media and typeface helpers. fetchConfig downloads a signed wrapper and hands it to
 * applyConfig. applyConfig checks it through verifySignedConfig, rejects a revision older than the
 * cached one, merges its hosts into a stored known-hosts set and saves the signed form.
 * loadCachedConfig re-verifies that saved form on every read. The static lastFetchTime is shared
 * by fetchConfig and fetchConfigIfStale, which allows at most one attempt per five minutes; these
 * two and applyConfig all lock on the class. The rest are standalone: overflow-aware arithmetic
 * and integer parsing, a media box sniffer, player building from display preferences, subtitle cue
 * and TTML style helpers, and typeface loading through temporary files, with two typeface variants
 * left to subclasses.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Base64;

import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontsContractCompat.FontInfo;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.text.Cue;
import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.extractor.ExtractorInput;
import androidx.media3.extractor.text.ttml.TtmlStyle;

import com.google.common.base.Preconditions;

import com.falconpro.trial.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.iptv.XtreamCatalog;
import primitives.DigitTable;
import primitives.IntArrayView;
import store.PrefStore;
import app.support.ContactHelper;
import wrap.NonSerializableWrapper;
import wrap.SerializableWrapper;
import wrap.Wrapper;

/**
 * Signed panel configuration loading plus shared numeric, text and typeface helpers.
 */
public abstract class ConfigUtils {
    /** Elapsed-realtime of the last configuration fetch attempt, 0 if none yet. */
    public static long lastFetchTime;

    public ConfigUtils() {
        new ConcurrentHashMap<>();
    }

    /**
     * An IntArrayView is copied straight from its start to end window; any other collection is
     * unboxed element by element through Number.intValue, so a null element throws
     * NullPointerException, a non-Number throws ClassCastException, and a long element is
     * truncated to its low 32 bits.
     */
    public static int[] toIntArray(Collection collection) {
        if (collection instanceof IntArrayView) {
            IntArrayView view = (IntArrayView) collection;
            return Arrays.copyOfRange(view.array, view.start, view.end);
        }
        Object[] array = collection.toArray();
        int length = array.length;
        int[] ints = new int[length];
        for (int i = 0; i < length; i++) {
            Object boxedElement = array[i];
            ints[i] = ((Number) boxedElement).intValue();
        }
        return ints;
    }

    /**
     * An empty argument list yields the shared immutable empty list; otherwise the array is
     * wrapped in an IntArrayView spanning index 0 to values.length.
     */
    public static List asList(int... values) {
        return values.length == 0 ? Collections.emptyList() : new IntArrayView(0, values.length, values);
    }

    /** Parses a decimal integer, returning null when it is malformed or out of int range. */
    public static Integer parseIntOrNull(String str) {
        // parsed stays null unless every character is consumed as a digit, so an empty string, a
        // lone "-" or any stray character gives null.
        Long parsed = null;
        if (!str.isEmpty()) {
            boolean negative = str.charAt(0) == '-';
            int start = negative ? 1 : 0;
            if (start != str.length()) {
                int index = start + 1;
                char first = str.charAt(start);
                // Characters at or above 128 are rejected without a table lookup, and a table
                // entry outside 0 to 9 also rejects the character.
                int digit = first < 128 ? DigitTable.digits[first] : -1;
                if (digit >= 0 && digit < 10) {
                    // Accumulates negatively so Long.MIN_VALUE stays representable.
                    long accumulator = -digit;
                    // If the accumulator is already below Long.MIN_VALUE / 10, multiplying by ten
                    // would overflow, so the loop stops and the result stays null.
                    long limit = Long.MIN_VALUE / 10;
                    while (true) {
                        if (index >= str.length()) {
                            if (negative) {
                                parsed = accumulator;
                            } else if (accumulator != Long.MIN_VALUE) {
                                parsed = -accumulator;
                            }
                            break;
                        }
                        char next = str.charAt(index);
                        index++;
                        int nextDigit = next < 128 ? DigitTable.digits[next] : -1;
                        if (nextDigit < 0 || nextDigit >= 10 || accumulator < limit) {
                            break;
                        }
                        long scaled = accumulator * 10;
                        long nextValue = nextDigit;
                        // Rejects the step when subtracting the digit would drop below
                        // Long.MIN_VALUE.
                        if (scaled < nextValue + Long.MIN_VALUE) {
                            break;
                        }
                        accumulator = scaled - nextValue;
                    }
                }
            }
        }
        // The long must survive narrowing to int: "2147483648" parses as a long but returns null,
        // while "-2147483648" is accepted.
        if (parsed != null && parsed.longValue() == parsed.intValue()) {
            return parsed.intValue();
        }
        return null;
    }

    /** Verifies the RSA signature of a signed configuration and validates its contents. */
    public static JSONObject verifySignedConfig(Context context, JSONObject signedConfig) throws IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException, JSONException {
        // The size limit applies to the decoded bytes and is checked
        // before any key loading or parsing, capping the payload at 64 KiB.
        byte[] payload = Base64.decode(signedConfig.getString("payload"), Base64.NO_WRAP);
        if (payload.length > 65536) {
            throw new IOException("Configuration too large");
        }
        // The RSA public key comes from the config-public.der asset, read with a 4096-byte cap and
        // decoded as an X.509 key spec.
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(readLimited(context.getAssets().open("config-public.der"), 4096)));
        Signature signatureInstance = Signature.getInstance("SHA256withRSA");
        signatureInstance.initVerify(key);
        // The signature covers the exact decoded payload bytes, so the payload is checked before
        // it is parsed and any re-serialization would not verify.
        signatureInstance.update(payload);
        if (!signatureInstance.verify(Base64.decode(signedConfig.getString("signature"), Base64.NO_WRAP))) {
            throw new IOException("Invalid configuration signature");
        }
        // The payload is parsed as UTF-8 JSON only after the signature is accepted.
        JSONObject json = new JSONObject(new String(payload, StandardCharsets.UTF_8));
        // Schema must be exactly 1 and revision positive; a missing or non-numeric key throws
        // JSONException from getInt or getLong.
        if (json.getInt("schema") != 1 || json.getLong("revision") <= 0) {
            throw new IOException("Invalid configuration version");
        }
        JSONArray hosts = json.getJSONArray("hosts");
        JSONArray announcements = json.getJSONArray("announcements");
        // Accepts 1 to 32 hosts and at most 100 announcements; either array missing throws before
        // this point.
        if (hosts.length() == 0 || hosts.length() > 32 || announcements.length() > 100) {
            throw new IOException("Invalid configuration");
        }
        for (int i = 0; i < hosts.length(); i++) {
            // The normalized value is discarded here; the call only matters in that any exception
            // it throws rejects the whole configuration.
            XtreamCatalog.normalizeServer(hosts.getString(i));
        }
        for (int i = 0; i < announcements.length(); i++) {
            // Each announcement must be a JSON string, so numbers, objects or nulls in the array
            // reject the configuration.
            if (!(announcements.get(i) instanceof String)) {
                throw new IOException("Invalid announcement");
            }
        }
        // A missing supportWhatsapp key throws from getString, and any exception from the
        // validator also rejects the configuration.
        ContactHelper.validateWhatsapp(json.getString("supportWhatsapp"));
        return json;
    }

    /**
     * Applies a wrapper only after full verification, and locks on the class so concurrent fetches
     * cannot interleave their revision checks and writes.
     */
    public static synchronized JSONObject applyConfig(Context context, JSONObject signedConfig) throws IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, InvalidKeySpecException, JSONException {
        JSONObject config = verifySignedConfig(context, signedConfig);
        // With nothing valid cached, loadCachedConfig returns an empty object and optLong gives 0,
        // so any positive revision passes; an equal revision is accepted and only a strictly lower
        // one is refused (cached 7 accepts 7, rejects 6).
        if (config.getLong("revision") < loadCachedConfig(context).optLong("revision")) {
            throw new IOException("Outdated configuration");
        }
        // The stored set is copied into a new HashSet before adding, since the instance returned
        // by getStringSet must not be modified; known hosts only ever grow as the union of old and
        // new normalized hosts.
        HashSet knownHosts = new HashSet(context.getSharedPreferences("panel_cache", Context.MODE_PRIVATE).getStringSet("known_hosts", Collections.emptySet()));
        JSONArray hosts = config.getJSONArray("hosts");
        for (int i = 0; i < hosts.length(); i++) {
            knownHosts.add(XtreamCatalog.normalizeServer(hosts.getString(i)));
        }
        context.getSharedPreferences("panel_cache", Context.MODE_PRIVATE).edit().putStringSet("known_hosts", knownHosts).apply();
        // commit writes synchronously and returns false on failure, which is turned into an
        // IOException; the same edit stores the signed wrapper rather than the parsed payload, and
        // removes the "data" key.
        if (!context.getSharedPreferences("panel_cache", Context.MODE_PRIVATE).edit().putString("signed_data", signedConfig.toString()).remove("data").commit()) {
            throw new IOException("Unable to save configuration");
        }
        // The support contact is stored only after the signed configuration has been saved.
        context.getSharedPreferences("support_contact", Context.MODE_PRIVATE).edit().putString("whatsapp", config.getString("supportWhatsapp")).apply();
        return config;
    }

    public static ExoPlayer.Builder createPlayer(MainActivity mainActivity) {
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(mainActivity, 1);
        renderersFactory.enableDecoderFallback = true;
        renderersFactory.extensionRendererMode = 2;
        // Only the exact value "software" replaces the codec selector; "auto" or any other value
        // keeps the factory default.
        if ("software".equals(mainActivity.getSharedPreferences("display", Context.MODE_PRIVATE).getString("decoder_mode", "auto"))) {
            renderersFactory.mediaCodecSelector = new MediaCodecSelector(11);
        }
        ExoPlayer.Builder builder = new ExoPlayer.Builder(mainActivity, renderersFactory);
        // The buffer (seconds), subtitle and audio language settings apply to the players built
        // from now on; "off" switches text tracks off.
        SharedPreferences display = mainActivity.getSharedPreferences("display", Context.MODE_PRIVATE);
        // The preference is a string of seconds, so the default "30" becomes 30000 ms; a
        // non-numeric stored value throws NumberFormatException from parseInt.
        builder.bufferMs = Integer.parseInt(display.getString("buffer", "30")) * 1000;
        String subtitles = display.getString("subtitles", "off");
        // Track type 3 is disabled only when subtitles are "off"; any other value is passed on as
        // the preferred text language, and the audio language defaults to the empty string.
        builder.trackParameters = new TrackSelectionParameters.Builder(new DefaultTrackSelector.Parameters()).setTrackTypeDisabled(3, subtitles.equals("off"))
                .setPreferredTextLanguage(subtitles.equals("off") ? null : subtitles)
                .setPreferredAudioLanguage(display.getString("audio_language", "")).build();
        return builder;
    }

    /**
     * The stored wrapper is re-verified on every load; a missing entry (default "{}" has no
     * payload), a bad signature or invalid contents all fall back to an empty object.
     */
    public static JSONObject loadCachedConfig(Context context) {
        try {
            return verifySignedConfig(context, new JSONObject(context.getSharedPreferences("panel_cache", Context.MODE_PRIVATE).getString("signed_data", "{}")));
        } catch (Exception ignored) {
            return new JSONObject();
        }
    }

    /** Fetches the configuration unless the last attempt was less than five minutes ago. */
    public static synchronized void fetchConfigIfStale(Context context) {
        // A lastFetchTime of 0 means no attempt yet; elapsedRealtime is monotonic, so changes to
        // the wall clock do not affect the 300000 ms (five-minute) window.
        if (lastFetchTime != 0 && SystemClock.elapsedRealtime() - lastFetchTime < 300000) {
            return;
        }
        try {
            // Failures are swallowed here; the attempt still counts toward the throttle because
            // fetchConfig records the time first.
            fetchConfig(context);
        } catch (Exception ignored) {
        }
    }

    public static synchronized JSONObject fetchConfig(Context context) {
        try {
            // The time is recorded before any network work, so failed attempts also start the
            // five-minute window.
            lastFetchTime = SystemClock.elapsedRealtime();
            HttpURLConnection connection = (HttpURLConnection) new URL("https://config.example/device/config").openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Redirects are not followed, so a 3xx reply fails the status check below.
            connection.setInstanceFollowRedirects(false);
            // The bearer token is the device-read-key.txt asset, read with a 256-byte cap and
            // trimmed of surrounding whitespace such as a trailing newline.
            connection.setRequestProperty("Authorization", "Bearer " + new String(readLimited(context.getAssets().open("device-read-key.txt"), 256), StandardCharsets.UTF_8).trim());
            try {
                if (connection.getResponseCode() != 200) {
                    throw new IOException("تعذر تحديث إعدادات التطبيق");
                }
                // The response body is capped at 100000 bytes before being parsed and passed to
                // applyConfig.
                return applyConfig(context, new JSONObject(new String(readLimited(connection.getInputStream(), 100000), StandardCharsets.UTF_8)));
            } finally {
                connection.disconnect();
            }
        } catch (Throwable error) {
            // rethrow throws the original exception unchanged, including checked ones not declared
            // here; it never returns, and the throw statement only satisfies the compiler.
            throw rethrow(error);
        }
    }

    /**
     * Checks for an 'ftyp' box with the 'heic' brand and, when {@code scanBoxes} is set,
     * scans the following boxes for an 'mpvd' box.
     */
    public static boolean sniffHeic(ExtractorInput extractorInput, boolean scanBoxes) {
        // Sixteen bytes fit the largest header: 4-byte size, 4-byte type and the optional 8-byte
        // extended size.
        ParsableByteArray byteReader = new ParsableByteArray(16);
        boolean first = true;
        while (true) {
            // Each pass reads an 8-byte header of 32-bit size then type; hitting end of input
            // returns false, so the loop only exits through a return.
            byteReader.reset(8);
            if (!extractorInput.readFully(byteReader.data, 0, 8, true)) {
                return false;
            }
            long size = byteReader.readUnsignedInt();
            int type = byteReader.readInt();
            int headerSize = 16;
            // A size of 1 means a 64-bit size follows, making the header 16 bytes; a size of 0
            // keeps the 8-byte header and then fails the size check below.
            if (size == 1) {
                if (!extractorInput.readFully(byteReader.data, 8, 8, true)) {
                    return false;
                }
                byteReader.setPosition(8);
                size = byteReader.readUnsignedLongToLong();
            } else {
                headerSize = 8;
            }
            if (size < headerSize) {
                return false;
            }
            // The payload length left after the header; for example, a 24-byte box with an 8-byte
            // header leaves 16.
            int remaining = (int) (size - headerSize);
            if (first) {
                // The first box must have the expected type and at least 8 payload bytes for a
                // 4-byte brand and a 4-byte version.
                if (type != 1718909296 || remaining < 8) {
                    return false;
                }
                byteReader.reset(4);
                extractorInput.readFully(byteReader.data, 0, 4);
                if (byteReader.readInt() != 1751476579) {
                    return false;
                }
                // Without scanning, a matching brand is enough; otherwise the rest of the first
                // box is skipped (16 - 4 = 12 bytes in the earlier example).
                if (!scanBoxes) {
                    return true;
                }
                remaining -= 4;
                extractorInput.skipFully(remaining);
                first = false;
            } else if (type == 1836086884) {
                return true;
            } else if (remaining != 0) {
                extractorInput.skipFully(remaining);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Overflow occurs only when a and b share a sign and the sum's sign differs; for example,
     * Long.MAX_VALUE + 1 fails both tests and throws.
     */
    public static long checkedAdd(long a, long b) {
        long sum = a + b;
        if (((a ^ b) < 0) | ((a ^ sum) >= 0)) {
            return sum;
        }
        throw new ArithmeticException("overflow: checkedAdd(" + a + ", " + b + ")");
    }

    /**
     * Throws IllegalArgumentException when the value does not survive the int cast, for example
     * "Out of range: 4294967296".
     */
    public static int toIntChecked(long n) {
        int result = (int) n;
        Preconditions.checkArgument(result == n, "Out of range: %s", n);
        return result;
    }

    /** Returns n * 8000000 / d rounded half-up, or -2147483647 when unset or out of range. */
    public static int scaledQuotient(long n, long d) {
        // Zero or negative input returns the -2147483647 sentinel instead of dividing.
        if (n <= 0 || d <= 0) {
            return -2147483647;
        }
        // Util.scaleLargeValue scales without an intermediate overflow; for example, n = 3 and d =
        // 4 give 3 * 8000000 / 4 = 6000000.
        long quotient = Util.scaleLargeValue(n, 8000000L, d, RoundingMode.HALF_UP);
        // A result rounded to zero or beyond Integer.MAX_VALUE also maps to the sentinel.
        if (quotient <= 0 || quotient > Integer.MAX_VALUE) {
            return -2147483647;
        }
        return (int) quotient;
    }

    /**
     * Saturates instead of wrapping, so 2^40 gives Integer.MAX_VALUE.
     */
    public static int clampToInt(long value) {
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        return value < Integer.MIN_VALUE ? Integer.MIN_VALUE : (int) value;
    }

    /**
     * -Float.MAX_VALUE acts as an unset marker and is passed through. Mode 0 scales by
     * turnRightAngle, 1 by turnLeftAngle, 2 leaves the value as is, and any other mode yields the
     * marker; for example, mode 0 with 0.5 and 1080 gives 540.
     */
    public static float scaleByMode(int mode, float value, int turnLeftAngle, int turnRightAngle) {
        if (value == -3.4028235E38f) {
            return -3.4028235E38f;
        }
        switch (mode) {
            case 0:
                return value * turnRightAngle;
            case 1:
                return value * turnLeftAngle;
            case 2:
                return value;
            default:
                return -3.4028235E38f;
        }
    }

    public static long saturatedMultiply(long a, long b) {
        // Counts the redundant sign bits of each operand; a combined count above 65 guarantees the
        // product fits in 64 bits, so it is returned directly.
        int left = Long.numberOfLeadingZeros(a) + Long.numberOfLeadingZeros(~a);
        int right = Long.numberOfLeadingZeros(b) + Long.numberOfLeadingZeros(~b);
        int total = left + right;
        if (total > 65) {
            return a * b;
        }
        // Equal signs saturate to Long.MAX_VALUE; differing signs add 1, which wraps to
        // Long.MIN_VALUE.
        long saturated = ((a ^ b) >>> 63) + Long.MAX_VALUE;
        // A count below 64 certainly overflows, as does a negative a times Long.MIN_VALUE;
        // otherwise the product is checked by dividing back, with the a == 0 guard avoiding
        // division by zero.
        if (!((total < 64) | (b == Long.MIN_VALUE) & (a < 0))) {
            long product = a * b;
            if (a == 0 || product / a == b) {
                return product;
            }
        }
        return saturated;
    }

    public static int bytesToInt(byte b0, byte b1, byte b2, byte b3) {
        // Big-endian assembly in which only b0 keeps its sign; bytes 1, 2, 3 and 4 give 16909060.
        return (b0 << 24) | ((b1 & 255) << 16) | ((b2 & 255) << 8) | (b3 & 255);
    }

    public static long divideRounded(long x, long y, RoundingMode roundingMode) {
        // A null mode throws NullPointerException here, and y == 0 throws ArithmeticException on
        // the next line.
        roundingMode.getClass();
        // Java division truncates toward zero, so every mode below starts from the truncated
        // quotient.
        long quotient = x / y;
        long remainder = x - (y * quotient);
        if (remainder == 0) {
            return quotient;
        }
        // signum is -1 when x and y have opposite signs and 0 otherwise, so increment steps one
        // unit away from zero in the result's direction.
        int signum = (int) ((x ^ y) >> 63);
        int increment = signum | 1;
        switch (roundingMode) {
            case UNNECESSARY:
                PrefStore.checkRoundingUnnecessary(remainder == 0);
                break;
            case DOWN:
                break;
            case UP:
                return quotient + ((long) increment);
            case CEILING:
                // A positive increment means a positive result, which rounds up; a negative result
                // is already at its ceiling after truncation.
                if (increment <= 0) {
                    return quotient;
                }
                return quotient + ((long) increment);
            case FLOOR:
                if (signum < 0) {
                    return quotient + ((long) increment);
                }
                return quotient;
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN:
                // diff compares the remainder with the distance to the next multiple: positive
                // means past halfway and zero a tie. For example, 7 / 2 gives 3 remainder 1 and a
                // tie, so HALF_UP and HALF_EVEN (3 is odd) give 4 and HALF_DOWN gives 3, while -7
                // / 2 with HALF_UP gives -4.
                long absDiff = Math.abs(remainder);
                long diff = absDiff - (Math.abs(y) - absDiff);
                boolean roundUp = diff == 0
                        ? (roundingMode == RoundingMode.HALF_UP) || ((roundingMode == RoundingMode.HALF_EVEN) && ((1 & quotient) != 0))
                        : diff > 0;
                if (roundUp) {
                    return quotient + ((long) increment);
                }
                return quotient;
            default:
                throw new AssertionError();
        }
        return quotient;
    }

    /** Reads the whole stream and closes it, failing once more than {@code limit} bytes arrive. */
    public static byte[] readLimited(InputStream inputStream, int limit) throws IOException {
        // A null stream skips reading and throws NullPointerException.
        if (inputStream != null) {
            try {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    output.write(buffer, 0, read);
                    // The check runs after each chunk, so exactly limit bytes are accepted and
                    // limit + 1 fails.
                    if (output.size() > limit) {
                        throw new IOException("Configuration too large");
                    }
                }
                byte[] bytes = output.toByteArray();
                inputStream.close();
                return bytes;
            } catch (Throwable error) {
                try {
                    inputStream.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw error;
            }
        }
        throw new NullPointerException();
    }

    /**
     * Returns the first index in the range start to end (end excluded) holding value, or -1 when
     * there is none or start is not below end.
     */
    public static int indexOfValue(int[] array, int value, int start, int end) {
        for (int i = start; i < end; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /** Binary GCD of two non-negative values. */
    public static long gcd(long a, long b) {
        PrefStore.checkNonNegative(a, "a");
        PrefStore.checkNonNegative(b, "b");
        // gcd(0, b) is b and gcd(a, 0) is a, which also covers gcd(0, 0) = 0.
        if (a == 0) {
            return b;
        }
        if (b == 0) {
            return a;
        }
        // Factors of two are stripped from both values and the smaller power is restored at the
        // end.
        int aTwos = Long.numberOfTrailingZeros(a);
        long oddA = a >> aTwos;
        int bTwos = Long.numberOfTrailingZeros(b);
        long oddB = b >> bTwos;
        while (oddA != oddB) {
            long delta = oddA - oddB;
            // minDeltaOrZero is delta when negative and 0 otherwise, so absDelta is |delta| and
            // oddB becomes the smaller odd value. gcd(12, 18): odd parts 3 and 9, delta -6 leaves
            // oddB 3 and oddA 6 >> 1 = 3, giving 3 << 1 = 6.
            long minDeltaOrZero = delta >> 63 & delta;
            long absDelta = delta - minDeltaOrZero - minDeltaOrZero;
            oddB += minDeltaOrZero;
            oddA = absDelta >> Long.numberOfTrailingZeros(absDelta);
        }
        return oddA << Math.min(aTwos, bTwos);
    }

    /**
     * Wrappers already of either wrapper type are returned as is, which is why they are tested
     * before Serializable; others are wrapped according to whether they are Serializable.
     */
    public static Wrapper ensureSerializable(Wrapper wrapper) {
        if (wrapper instanceof NonSerializableWrapper) {
            return wrapper;
        } else if (wrapper instanceof SerializableWrapper) {
            return wrapper;
        } else if (wrapper instanceof Serializable) {
            return new SerializableWrapper(wrapper);
        } else {
            return new NonSerializableWrapper(wrapper);
        }
    }

    public abstract Typeface createTypefaceFromFonts(Context context, FontInfo[] fontEntries);

    public abstract Typeface createTypefaceFromRequest(Context context, FontFamilyFilesResourceEntry fontFamilyEntry, Resources resources);

    /**
     * Typeface.createFromFile needs a path, so the stream is copied to a temp file. That file is
     * deleted in every outcome once the typeface is built, and null is returned when no temp file
     * exists, the copy fails or creation throws a RuntimeException.
     */
    public Typeface createTypefaceFromStream(Context context, InputStream inputStream) {
        Typeface typeface;
        File file = TypefaceCompatUtil.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (!TypefaceCompatUtil.copyToFile(file, inputStream)) {
                return null;
            }
            typeface = Typeface.createFromFile(file.getPath());
            return typeface;
        } catch (RuntimeException ignored) {
            return null;
        } finally {
            file.delete();
        }
    }

    /**
     * Same temp-file route as createTypefaceFromStream, with the font bytes copied from the raw
     * resource.
     */
    public Typeface createTypefaceFromResource(Context context, Resources resources, int resourceId, String path) {
        Typeface typeface;
        File file = TypefaceCompatUtil.getTempFile(context);
        if (file == null) {
            return null;
        }
        try {
            if (!TypefaceCompatUtil.copyToFile(file, resources, resourceId)) {
                return null;
            }
            typeface = Typeface.createFromFile(file.getPath());
            return typeface;
        } catch (RuntimeException ignored) {
            return null;
        } finally {
            file.delete();
        }
    }

    /** Picks the font closest to regular weight (400), preferring upright over italic. */
    public FontInfo pickClosestFont(FontInfo[] fontEntries) {
        FontInfo best = null;
        int bestScore = Integer.MAX_VALUE;
        for (FontInfo candidate : fontEntries) {
            // Score is twice the distance from 400 plus 1 for italic: 400 italic scores 1 and 500
            // upright scores 200. Ties keep the earlier entry, and an empty array returns null.
            int score = ((Math.abs(candidate.getWeight() - 400) * 2) + (candidate.isItalic() ? 1 : 0)) - 0;
            if (best == null || bestScore > score) {
                best = candidate;
                bestScore = score;
            }
        }
        return best;
    }

    public static void clearSizeSpans(Cue.Builder cueBuilder) {
        // Both fields go back to the library's unset sentinels (-Float.MAX_VALUE and
        // Integer.MIN_VALUE).
        cueBuilder.textSize = -3.4028235E38f;
        cueBuilder.textSizeType = Integer.MIN_VALUE;
        CharSequence text = cueBuilder.text;
        if (text instanceof Spanned) {
            // Read-only spanned text is copied into a SpannableString so that spans can be
            // removed, and the bitmap is cleared only in that case; plain non-spanned text is left
            // alone.
            if (!(text instanceof Spannable)) {
                cueBuilder.text = SpannableString.valueOf(text);
                cueBuilder.bitmap = null;
            }
            CharSequence current = cueBuilder.text;
            Spannable spannable = (Spannable) current;
            int length = spannable.length();
            for (Object span : spannable.getSpans(0, length, Object.class)) {
                // Only absolute and relative size spans are removed, and every other style span
                // stays.
                if ((span instanceof AbsoluteSizeSpan) || (span instanceof RelativeSizeSpan)) {
                    spannable.removeSpan(span);
                }
            }
        }
    }

    /**
     * With no parent, a single id returns the mapped style itself (null if absent), several ids
     * are chained into a fresh style, and a null or empty id array returns null. With a parent,
     * the styles are chained into the parent, which is mutated and returned.
     */
    public static TtmlStyle combineSelections(TtmlStyle parentSelection, String[] selectionIds, Map selectionMap) {
        if (parentSelection == null) {
            if (selectionIds == null) {
                return null;
            }
            if (selectionIds.length == 1) {
                return (TtmlStyle) selectionMap.get(selectionIds[0]);
            }
            if (selectionIds.length > 1) {
                TtmlStyle combinedSelection = new TtmlStyle();
                for (String selectionId : selectionIds) {
                    TtmlStyle selection = (TtmlStyle) selectionMap.get(selectionId);
                    combinedSelection.chain(selection);
                }
                return combinedSelection;
            }
        } else {
            if (selectionIds != null && selectionIds.length == 1) {
                TtmlStyle selection = (TtmlStyle) selectionMap.get(selectionIds[0]);
                parentSelection.chain(selection);
                return parentSelection;
            }
            if (selectionIds != null && selectionIds.length > 1) {
                for (String selectionId : selectionIds) {
                    TtmlStyle selection = (TtmlStyle) selectionMap.get(selectionId);
                    parentSelection.chain(selection);
                }
            }
        }
        return parentSelection;
    }
}
