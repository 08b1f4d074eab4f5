/*
 * Drives the in-app update flow under Robolectric: a panel server and an HTTPS host object serve
 * the feed and the APK, a signed-in activity runs the check, and the tests answer the resulting
 * dialogs by their text. Setup resets the host's feed, redirect and failure state, empties
 * FileProvider's root cache and sets the installed signature, so each test starts from a matching
 * signer. A test changes the feed or signer before signIn, because reaching the home screen starts
 * a check at once.
 */
package com.falconpro.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URISyntaxException;
import java.security.cert.CertificateFactory;
import java.util.Map;
import java.util.concurrent.Semaphore;

import androidx.core.content.FileProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import app.ui.UpdateChecker;
import app.ui.UpdateInfo;
import panel.HttpsHosts;
import panel.PanelServer;

/** The update feed of updates.example, its offer, the download, the file checks and the install. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowIncrementalManager.class)
public class AppUpdateTest {
    // Package com.falconpro.trial, version code 113 (the app is 112), signed with tls.p12's key.
    static final File APK = new File("stubs/panel/update-113.apk");
    /**
     * The FileProvider content URI that every install or view intent must carry instead of a file
     * path.
     */
    static final String APK_URI = "content://com.falconpro.trial.updates/updates/update.apk";
    PanelServer panel;
    HttpsHosts https;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        // A fresh panel server per test; stop shuts it down again.
        panel = PanelServer.start();
        https = PanelServer.https();
        https.reset();
        // With activity checks off, startActivity succeeds even when nothing resolves the intent,
        // so install intents can be inspected; the fallback test turns checks back on.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        // FileProvider keeps each authority's roots for the process; each test has a new files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The app's reported signature is taken from the panel certificate, which the test APK's
        // signer matches by default; the refusal test swaps in a different one to make
        // verification fail.
        try (FileInputStream in = new FileInputStream("stubs/panel/panel-cert.pem")) {
            installedSignature(new Signature(CertificateFactory.getInstance("X.509").generateCertificate(in).getEncoded()));
        }
    }

    @After
    public void stop() {
        https.reset();
        panel.stop();
    }

    /**
     * Replaces the signatures Robolectric's package manager reports for the app's own package,
     * which the update check compares against the downloaded APK.
     */
    static void installedSignature(Signature signature) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.falconpro.trial").signatures = new Signature[]{signature};
    }

    /** Signs in on a focused window; the home screen starts its automatic update check. */
    void signIn() {
        controller = Views.start("tv");
        activity = controller.get();
        Views.signIn(activity, "demo", "demo123", panel.baseUrl());
        // Waits on screenName because sign-in finishes on background work.
        Views.waitFor("home", () -> "home".equals(activity.screenName));
    }

    /** Waits for the latest dialog to show the text in its title or message. */
    static AlertDialog dialog(String text) {
        // Title and message are joined, so the text may sit in either one; the loop waits until
        // the newest dialog is a showing AlertDialog.
        Views.waitFor(text, () -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest instanceof AlertDialog && latest.isShowing()
                    && (shadowOf(latest).getTitle() + "\n" + shadowOf((AlertDialog) latest).getMessage()).contains(text);
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling after the click runs whatever the click posted to the main looper before the test
     * goes on.
     */
    static void press(String text, int button) {
        dialog(text).getButton(button).performClick();
        Views.idle();
    }

    /** Taps the home action once the previous check or download is over. */
    void checkByHand() {
        Views.waitFor("no check running", () -> !activity.updateChecker.updating);
        Views.tap(activity, "التحقق من التحديث");
    }

    @Test
    public void automaticCheckOffersDownloadsVerifiesAndInstallsTheUpdate() throws Exception {
        // The fourth argument is the minimum SDK the feed declares: 23 is accepted here, while 99
        // in the next test is above the device level and draws the unsupported-system message.
        https.setUpdate(APK, 113, "1.1.3", 23);
        signIn();
        assertTrue(shadowOf(dialog("تحديث جديد: 1.1.3")).getMessage().toString().contains("تحسينات في الأداء"));
        press("تحديث جديد: 1.1.3", AlertDialog.BUTTON_POSITIVE);
        // The progress dialog is captured right after the offer is accepted, before later dialogs
        // can replace it as the latest one.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        Views.waitFor("installer", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        assertEquals("تنزيل تحديث 1.1.3", shadowOf(progress).getTitle());
        // A finished download leaves the progress at 100.
        assertEquals(100, progress.getProgress());
        IntentForResult install = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.intent.getAction());
        // 701 is the request code the app uses for installer launches; the fallback test checks
        // the same code for the view intent.
        assertEquals(701, install.requestCode);
        assertEquals(APK_URI, install.intent.getData().toString());
        // The installer can only open the content URI if read permission is granted through the
        // intent.
        assertTrue((install.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(APK.length(), activity.updateChecker.updateFile().length());
        // A pending record, JSON in the "updates" preferences, keeps the verified version so the
        // offer can be repeated later.
        assertEquals(113, new JSONObject(activity.getSharedPreferences("updates", Context.MODE_PRIVATE).getString("pending", "")).getLong("versionCode"));

        // Back from the installer without installing: the verified download is offered again.
        controller.windowFocusChanged(false).windowFocusChanged(true);
        press("التحديث جاهز للتثبيت: 1.1.3", AlertDialog.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Still one APK request: the second install reuses the verified file instead of
        // downloading it again.
        assertEquals(1, https.requests("apk"));
    }

    @Test
    public void checkByHandReportsEachOutcomeAndFollowsOnlyHttpsRedirects() throws Exception {
        signIn();
        int ok = AlertDialog.BUTTON_POSITIVE;
        checkByHand();
        // With no update set on the host, the feed has nothing newer than the installed version.
        press("لا يوجد إصدار أحدث منشور.", ok);
        https.setUpdate(APK, 113, "1.1.3", 99);
        checkByHand();
        press("الإصدار الجديد لا يدعم نظام هذا الجهاز.", ok);
        https.setUpdate(APK, 113, "1.1.3", 23);
        // A single redirect is followed, so this check fetches the feed twice: feeds + 2.
        https.redirect(HttpsHosts.Redirect.ONCE);
        int feeds = https.requests("feed");
        checkByHand();
        press("تحديث جديد: 1.1.3", AlertDialog.BUTTON_NEGATIVE);
        assertEquals(feeds + 2, https.requests("feed"));
        // A redirect to plain http is refused after one request, bringing the count to feeds + 3.
        https.redirect(HttpsHosts.Redirect.TO_HTTP);
        checkByHand();
        press("تعذر فحص التحديثات", ok);
        assertEquals(feeds + 3, https.requests("feed"));
        https.redirect(HttpsHosts.Redirect.LOOP);
        checkByHand();
        press("تعذر فحص التحديثات", ok);
        // A looping redirect costs six more feed requests (from feeds + 3 to feeds + 9) before the
        // check gives up.
        assertEquals(feeds + 9, https.requests("feed"));
        https.redirect(HttpsHosts.Redirect.NONE);
        https.fail(PanelServer.Failure.HTTP_503);
        checkByHand();
        press("تعذر فحص التحديثات", ok);
    }

    @Test
    public void refusedFailedOrCancelledDownloadsLeaveNothingToInstall() throws Exception {
        https.setUpdate(APK, 113, "1.1.3", 23);
        // A different installed signature lets the download finish, one APK request, but fails
        // verification.
        installedSignature(new Signature("0badc0de"));
        signIn();
        press("تحديث جديد", AlertDialog.BUTTON_POSITIVE);
        press("تعذر تنزيل أو التحقق من التحديث", AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, https.requests("apk"));

        checkByHand();
        dialog("تحديث جديد");
        // The failure is set only after the offer dialog appears, so the check succeeds and only
        // the download gets the 503.
        https.fail(PanelServer.Failure.HTTP_503);
        press("تحديث جديد", AlertDialog.BUTTON_POSITIVE);
        press("تعذر تنزيل أو التحقق من التحديث", AlertDialog.BUTTON_POSITIVE);

        https.fail(PanelServer.Failure.NONE);
        checkByHand();
        dialog("تحديث جديد");
        // The download waits behind this task until the cancel button has been pressed.
        Semaphore hold = new Semaphore(0);
        activity.updateChecker.executor.execute(hold::acquireUninterruptibly);
        press("تحديث جديد", AlertDialog.BUTTON_POSITIVE);
        // The progress dialog's negative button cancels before the held download starts.
        press("تنزيل تحديث 1.1.3", AlertDialog.BUTTON_NEGATIVE);
        hold.release();
        // Releasing the hold lets the download task run and find itself cancelled; the test then
        // waits for updating to clear.
        Views.waitFor("download ended", () -> !activity.updateChecker.updating);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Refused, failed and cancelled downloads alike leave no installer launch, no file and no
        // pending record.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertFalse(activity.updateChecker.updateFile().exists());
        assertFalse(activity.getSharedPreferences("updates", Context.MODE_PRIVATE).contains("pending"));
    }

    @Test
    public void withNoInstallerTheUnknownSourcesSettingsOpenAndViewIsTheFallback() throws Exception {
        // With activity checks on, the install intent resolves to nothing and startActivity fails,
        // which brings up the cannot-open-installer dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        https.setUpdate(APK, 113, "1.1.3", 23);
        signIn();
        press("تحديث جديد", AlertDialog.BUTTON_POSITIVE);
        Intent settings = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:com.falconpro.trial"));
        // Only the unknown-sources settings intent is made resolvable, so the positive button can
        // open it.
        handledBy(settings);
        press("تعذر فتح مثبت النظام", AlertDialog.BUTTON_POSITIVE);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(settings.getAction(), opened.getAction());
        assertEquals(settings.getData(), opened.getData());

        // Registering a handler for ACTION_VIEW with the APK type makes the next offer fall back
        // to a view intent, while ACTION_INSTALL_PACKAGE still resolves to nothing.
        handledBy(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(APK_URI), "application/vnd.android.package-archive"));
        controller.windowFocusChanged(false).windowFocusChanged(true);
        press("التحديث جاهز للتثبيت", AlertDialog.BUTTON_POSITIVE);
        IntentForResult view = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, view.intent.getAction());
        assertEquals(701, view.requestCode);
    }

    /**
     * Adds a resolve entry for exactly this intent, so that with activity checks on, starting it
     * succeeds instead of failing.
     */
    static void handledBy(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.android.packageinstaller";
        info.activityInfo.name = "Handler";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void feedEntriesAndUrlsOutsideTheRulesAreRefused() throws Exception {
        // Each field sits exactly at its accepted limit: size 314572800 bytes is 300 × 1024 ×
        // 1024, with an 80-character name, 4000-character notes and 64 hex digits.
        JSONObject edge = new JSONObject().put("versionCode", 1).put("size", 314572800L).put("minSdk", 23)
                .put("versionName", "v".repeat(80)).put("apkUrl", "https://updates.example/a.apk")
                .put("sha256", "AB".repeat(32)).put("notes", "n".repeat(4000));
        // Uppercase hex is accepted and stored in lowercase.
        assertEquals("ab".repeat(32), new UpdateInfo(edge).sha256);
        // Each entry puts one field just past its limit, or gives it a bad form: too short or
        // non-hex sha256, empty name, or an http URL.
        Object[][] outside = {{"versionCode", 0}, {"size", 0}, {"size", 314572801L}, {"minSdk", 22},
                {"sha256", "ab".repeat(31)}, {"sha256", "zz".repeat(32)}, {"versionName", ""},
                {"versionName", "v".repeat(81)}, {"notes", "n".repeat(4001)}, {"apkUrl", "http://updates.example/a.apk"}};
        for (Object[] entry : outside) {
            // A copy made through toString keeps edge untouched, so each case differs from the
            // accepted entry in one field only.
            JSONObject json = new JSONObject(edge.toString()).put((String) entry[0], entry[1]);
            assertThrows(entry[0] + "=" + entry[1], IOException.class, () -> new UpdateInfo(json));
        }

        // validateUrl trims spaces and percent-encodes non-ASCII characters as UTF-8, so ü becomes
        // %C3%BC.
        assertEquals("https://updates.example/%C3%BCber.apk", UpdateChecker.validateUrl(" https://updates.example/über.apk "));
        // Refused are plain http, an empty host, user info, a fragment and a relative reference.
        for (String url : new String[]{"http://updates.example/feed.json", "https:///feed.json",
                "https://user:pw@updates.example/feed.json", "https://updates.example/feed.json#top", "feed.json"}) {
            assertThrows(url, IOException.class, () -> UpdateChecker.validateUrl(url));
        }
        // A space in the host fails to parse and surfaces as URISyntaxException, not IOException.
        assertThrows(URISyntaxException.class, () -> UpdateChecker.validateUrl("https://updates example/"));
    }
}
