/*
 * Tests how ConfigUtils fetches, verifies and stores a signed panel configuration served through
 * the PanelServer's HttpsHosts double, whose knobs (hosts, revision, schema, announcements,
 * support number, bad signature, failures) shape each served payload. A stored configuration lands
 * in the "panel_cache" preferences, where the tests read the merged "known_hosts" set and the raw
 * "signed_data" directly. Every rule violation must fail the fetch with a specific message and
 * leave nothing stored. The last test goes through MainActivity's load executor and the main
 * looper clock to show that fetches, failed ones included, happen at most once per 300 seconds.
 * Setup and teardown reset the shared HttpsHosts and zero ConfigUtils.lastFetchTime so no test
 * inherits another's throttle or payload.
 */
package com.falconpro.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ui.ConfigUtils;
import panel.HttpsHosts;
import panel.PanelServer;

/** The signed panel configuration of config.example, its checks, its storage and its throttle. */
@RunWith(RobolectricTestRunner.class)
public class PanelConfigTest {
    PanelServer panel;
    HttpsHosts https;
    final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        panel = PanelServer.start();
        https = PanelServer.https();
        // HttpsHosts comes from a static accessor, so it is reset before use; otherwise hosts,
        // revisions or failures set by an earlier test would shape this test's payload.
        https.reset();
        // The time of the last fetch lives for the process; each test starts as a new one.
        ConfigUtils.lastFetchTime = 0;
    }

    @After
    public void stop() {
        // Zeroed on the way out as well, so a later test class in the same process does not start
        // inside a throttle window.
        ConfigUtils.lastFetchTime = 0;
        https.reset();
        panel.stop();
    }

    /**
     * The same preferences file ConfigUtils writes, read directly so the tests see exactly what
     * was persisted.
     */
    SharedPreferences cache() {
        return app.getSharedPreferences("panel_cache", Context.MODE_PRIVATE);
    }

    @Test
    public void storedConfigurationKeepsHostsRefusesOlderRevisionsAndRereadsItsSignature() throws Exception {
        // Two fetches with different host lists: the stored set is their union, so a host from an
        // older configuration is kept rather than replaced.
        https.setHosts(panel.baseUrl());
        ConfigUtils.fetchConfig(app);
        https.setHosts("http://mirror.example:8080");
        https.setRevision(2);
        ConfigUtils.fetchConfig(app);
        assertEquals(new HashSet<>(Arrays.asList(panel.baseUrl(), "http://mirror.example:8080")),
                cache().getStringSet("known_hosts", null));

        // Serving revision 1 after revision 2 was stored must fail as outdated, and the cached
        // configuration must still report revision 2.
        https.setRevision(1);
        assertEquals("Outdated configuration", assertThrows(Exception.class, () -> ConfigUtils.fetchConfig(app)).getMessage());
        assertEquals(2, ConfigUtils.loadCachedConfig(app).getLong("revision"));

        // The payload is decoded with flag 2 (Base64.NO_WRAP), one host name is altered and it is
        // re-encoded without a new signature; loadCachedConfig re-verifies on read and returns an
        // empty object instead of the tampered data.
        JSONObject signed = new JSONObject(cache().getString("signed_data", ""));
        String payload = new String(Base64.decode(signed.getString("payload"), 2), StandardCharsets.UTF_8);
        signed.put("payload", Base64.encodeToString(payload.replace("mirror", "mirrer").getBytes(StandardCharsets.UTF_8), 2));
        cache().edit().putString("signed_data", signed.toString()).commit();
        assertEquals(0, ConfigUtils.loadCachedConfig(app).length());
    }

    @Test
    public void verifySignedConfigRejectsWhatBreaksItsRules() throws Exception {
        // Each array sits one past a limit: 33 hosts against 32, 101 announcements against 100;
        // large keeps the count at 100 but 100 × 700 characters so only the size check can reject
        // it.
        String[] hosts = new String[33];
        Object[] many = new Object[101];
        Object[] large = new Object[100];
        for (int i = 0; i < 33; i++) hosts[i] = "http://h" + i + ".example";
        Arrays.fill(many, "x");
        Arrays.fill(large, "x".repeat(700));
        rejected("Invalid configuration signature", () -> https.setBadSignature(true));
        rejected("Invalid configuration version", () -> https.setSchema(2));
        // A revision of 0 fails with the same message as an unsupported schema.
        rejected("Invalid configuration version", () -> https.setRevision(0));
        rejected("Invalid configuration", () -> https.setHosts());
        rejected("Invalid configuration", () -> https.setHosts(hosts));
        // A non-http scheme is rejected by the host-address check, whose message differs from the
        // generic one.
        rejected("عنوان الخادم غير صالح", () -> https.setHosts("ftp://panel.example"));
        rejected("Invalid configuration", () -> https.setAnnouncements(many));
        // An announcement given as an empty JSON object fails the per-entry check rather than the
        // list check.
        rejected("Invalid announcement", () -> https.setAnnouncements(new JSONObject()));
        rejected("Invalid support number", () -> https.setSupportWhatsapp("+12 34"));
        rejected("Configuration too large", () -> https.setAnnouncements(large));
        // None of the rejected fetches wrote signed_data, so verification completes before
        // anything is stored.
        assertFalse(cache().contains("signed_data"));

        // The limits themselves pass: 32 hosts, 100 announcements, no support number.
        https.setHosts(Arrays.copyOf(hosts, 32));
        https.setAnnouncements(Arrays.copyOf(many, 100));
        https.setSupportWhatsapp("");
        ConfigUtils.fetchConfig(app);
        assertEquals(32, cache().getStringSet("known_hosts", Collections.emptySet()).size());
    }

    /**
     * Resets first so each case changes exactly one setting from the defaults, then requires the
     * fetch to throw with exactly that message.
     */
    void rejected(String message, Runnable setting) {
        https.reset();
        setting.run();
        assertEquals(message, assertThrows(Exception.class, () -> ConfigUtils.fetchConfig(app)).getMessage());
    }

    @Test
    public void theAppFetchesVerifiesAndStoresTheConfigurationAtMostOnceInFiveMinutes() throws Exception {
        String mirror = "http://mirror.example:8080";
        // The primary host carries a trailing slash, yet the stored set holds it without one.
        https.setHosts(panel.baseUrl() + "/", mirror);
        ActivityController<MainActivity> controller = Views.start("tv");
        MainActivity activity = controller.get();
        // The cast exposes completed and scheduled task counts; background work is settled once
        // they are equal.
        ThreadPoolExecutor loads = (ThreadPoolExecutor) activity.loadExecutor;
        Runnable settled = () -> Views.waitFor("background work", () -> loads.getCompletedTaskCount() == loads.getTaskCount());
        Runnable resume = () -> {
            // Pausing and resuming the activity is what triggers a fetch attempt, which then runs
            // on the load executor.
            controller.pause().resume();
            settled.run();
        };
        settled.run();
        assertEquals(new HashSet<>(Arrays.asList(panel.baseUrl(), mirror)), cache().getStringSet("known_hosts", null));
        assertEquals(1, ConfigUtils.loadCachedConfig(activity).getLong("revision"));
        assertEquals("+15551234567", activity.getSharedPreferences("support_contact", Context.MODE_PRIVATE).getString("whatsapp", ""));
        assertEquals(1, https.requests("config"));

        // 299 s after the first fetch is still inside the window, so resuming makes no request;
        // one more second reaches 300 s and the next resume fetches.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
        resume.run();
        assertEquals(1, https.requests("config"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The panel answers 503 so this attempt fails.
        https.fail(PanelServer.Failure.HTTP_503);
        resume.run();
        assertEquals(2, https.requests("config"));
        // A failed attempt counts too.
        resume.run();
        assertEquals(2, https.requests("config"));
    }
}
