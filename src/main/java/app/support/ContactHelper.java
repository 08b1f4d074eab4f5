/*
 * Support contact helpers. open refreshes the panel configuration that carries the number.
 * normalizePhone and validateWhatsapp reduce a stored number to bare digits and check how many
 * remain. The two string checks do not depend on open or on each other's callers.
 */
package app.support;

import app.ui.ConfigUtils;

import com.falconpro.trial.MainActivity;

import java.io.IOException;

/** The support contact: the panel's WhatsApp number, opened as a wa.me link. */
public final class ContactHelper {
    private ContactHelper() {
    }

    /**
     * Refreshes the support number by fetching the panel configuration, which stores it under
     * prefs "support_contact"/"whatsapp". Runs off the main thread; any failure is thrown, so the
     * caller can tell "no number set" from "could not fetch".
     */
    public static void open(MainActivity activity) throws Exception {
        ConfigUtils.fetchConfig(activity);
    }

    /**
     * The number as wa.me wants it: digits only, without a leading "+" or "00". For example
     * "+966 50-123 4567" gives "966501234567". Gives "" when no digits are left.
     */
    public static String normalizePhone(String value) {
        String digits = value.replaceAll("[^0-9]", "");
        // Only a leading international "00" is stripped, after the non-digits are gone, so "0044
        // 20 1234" gives "44201234"; a "+" has already gone as a non-digit.
        return digits.startsWith("00") ? digits.substring(2) : digits;
    }

    /**
     * "" (no number configured) passes. Any other value must leave 7 to 15 digits (the E.164
     * limit) once normalized.
     */
    public static void validateWhatsapp(String value) throws IOException {
        if (value.isEmpty()) return;
        // A non-empty value with no digits, such as "n/a", normalizes to length 0 and is rejected
        // like a too-short number.
        int length = normalizePhone(value).length();
        if (length < 7 || length > 15) {
            throw new IOException("Invalid support number");
        }
    }
}
