/*
 * Robolectric tests of the settings page, each run signed in as "tv" against a local panel and an
 * HTTPS host stub. Before each test, the setup starts both, resets the stub, launches, and opens
 * settings. The helpers treat the first ListView as the current page, whether that is settings or
 * a choice page opened from it. Rows are picked by position, so the tests depend on the fixed item
 * order. The first test stores a choice for each item, then checks that the code reading each
 * preference sees it. The second checks the ✓ mark on choice pages.
 */
package com.falconpro.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.ui.AspectRatioFrameLayout;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.ui.ConfigUtils;
import app.ui.DownloadRequest;
import app.ui.ItemLists;
import panel.HttpsHosts;
import panel.PanelServer;

/** The settings page: every item in MenuClickListener's order, and each stored choice read where it applies. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    PanelServer panel;
    /**
     * The stub is reset both before and after, so a failure set by one test cannot carry into the
     * next.
     */
    HttpsHosts https;
    MainActivity activity;

    @Before
    public void startPanel() throws Exception {
        panel = PanelServer.start();
        https = PanelServer.https();
        https.reset();
        activity = Views.launchSignedIn("tv", panel.baseUrl(), "demo", "demo123");
        Views.tap(activity, "الإعدادات");
    }

    @After
    public void stopPanel() {
        panel.stop();
        https.reset();
    }

    /**
     * After every pick, the first ListView is whichever page is now open, so this is re-read on
     * each call rather than cached.
     */
    ListView list() {
        return Views.all(activity, ListView.class).get(0);
    }

    String row(int position) {
        // Builds a fresh row view through the adapter and reads its text, which assumes every row
        // is a TextView.
        return ((TextView) list().getAdapter().getView(position, null, list())).getText().toString();
    }

    void pick(int position) {
        // The position also serves as the row id. Idling lets the posted page change finish before
        // the next read.
        list().performItemClick(null, position, position);
        Views.idle();
    }

    /**
     * For actions that report through a toast after network work, where the toast is not there
     * right after the tap.
     */
    void waitForToast(String text) {
        Views.waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingsItemsOpenTheirPagesAndChoicesReachTheirReaders() throws Exception {
        SharedPreferences display = activity.getSharedPreferences("display", Context.MODE_PRIVATE);
        // Parallel arrays: items[i] is the settings row, options[i] the choice row on its page,
        // and keys[i]/values[i] the stored result. For example, item 1 with option 1 stores
        // fill_mode "fill".
        int[] items = {1, 2, 3, 4, 5, 6, 7, 8, 16};
        int[] options = {1, 1, 0, 2, 1, 1, 0, 1, 1};
        String[] keys = {"fill_mode", "stream_format", "buffer", "subtitles", "audio_language", "clock_format",
                "history_limit", "refresh_hours", "decoder_mode"};
        String[] values = {"fill", "ts", "5", "en", "ar", "hh:mm a", "25", "6", "software"};
        for (int i = 0; i < items.length; i++) {
            // The label is read before opening, so the check confirms the opened page shows the
            // same title.
            String label = row(items[i]);
            pick(items[i]);
            assertNotNull(label, Views.find(activity, TextView.class, label));
            pick(options[i]);
            assertEquals(values[i], display.getString(keys[i], null));
            // After choosing, the list is back on settings, whose first row is the display-mode
            // item.
            assertEquals("وضع العرض", row(0));
        }

        pick(9);
        Views.waitFor("channel picker", () -> Views.find(activity, TextView.class, "اختر قناة للتسجيل") != null);
        Views.tap(activity, "→");
        pick(10);
        assertEquals("لا يوجد تسجيل جارٍ", ShadowToast.getTextOfLatestToast());

        pick(11);
        Views.get(activity, TextView.class, "لا توجد مشغلات خارجية متاحة");
        Views.tap(activity, "→");
        ResolveInfo vlc = new ResolveInfo();
        vlc.activityInfo = new ActivityInfo();
        vlc.activityInfo.packageName = "org.videolan.vlc";
        vlc.activityInfo.name = "org.videolan.vlc.Player";
        vlc.nonLocalizedLabel = "VLC";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.parse("https://example.invalid/video.mp4"), "video/*"), vlc);
        pick(11);
        Views.get(activity, TextView.class, "VLC");
        Views.tap(activity, "→");

        pick(12);
        assertEquals(Settings.ACTION_VPN_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // With activity checking on, the unresolved VPN intent fails, so the second pick takes the
        // toast path.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pick(12);
        assertEquals("إعدادات VPN غير متاحة على هذا الجهاز", ShadowToast.getTextOfLatestToast());

        // A successful refresh stores the stub's WhatsApp number. A 503 then leaves the stored
        // number as it was.
        https.setSupportWhatsapp("+20 100 000 0000");
        pick(13);
        Views.tap(activity, "تحديث الآن");
        waitForToast("تم تحديث إعدادات التطبيق");
        assertEquals("+20 100 000 0000", activity.getSharedPreferences("support_contact", Context.MODE_PRIVATE).getString("whatsapp", ""));
        https.fail(PanelServer.Failure.HTTP_503);
        Views.tap(activity, "تحديث الآن");
        waitForToast("تعذر التحديث؛ تم الاحتفاظ بالإعدادات المحفوظة");
        Views.tap(activity, "→");

        pick(15);
        Views.get(activity, TextView.class, "وضع العرض: tv");
        Views.get(activity, TextView.class, "تراخيص المكتبات");
        Views.tap(activity, "→");

        // The stored values where the code reads them.
        DownloadRequest live = new DownloadRequest("101", "الجزيرة", "1");
        // stream_format "ts" gives a URL ending in the stream id plus ".ts".
        assertTrue(activity.account.buildStreamUrl(live).endsWith("/101.ts"));
        // The cache file has to exist for a last-updated label. The 12-hour clock choice yields
        // the AM/PM suffix.
        File cache = activity.accountForSection("live").cacheFile();
        cache.getParentFile().mkdirs();
        assertTrue(cache.exists() || cache.createNewFile());
        assertTrue(activity.lastUpdatedLabel(activity.accountForSection("live"))
                .matches("آخر تحديث: \\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d (AM|PM)"));
        // The buffer choice "5" becomes 5000 ms.
        assertEquals(5000, ConfigUtils.createPlayer(activity).bufferMs);
        assertNotNull(ConfigUtils.createPlayer(activity).renderersFactory.mediaCodecSelector);
        // Thirty entries against the stored limit of 25: playing one more trims the history to 25.
        for (int i = 0; i < 30; i++) activity.history.add("vod:" + i);
        activity.playItem(live);
        activity.showPlayer();
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FILL, activity.playerView.getResizeMode());
        assertEquals(25, activity.history.size());
        TrackSelectionParameters tracks = activity.player.getTrackSelectionParameters();
        assertEquals("en", tracks.preferredTextLanguage);
        assertEquals("ar", tracks.preferredAudioLanguage);
        // Choosing a subtitle language keeps track type 3 out of the disabled set.
        assertFalse(tracks.disabledTrackTypes.contains(3));
        activity.hidePlayer();
        activity.releasePlayback();

        // A cached live list older than the 6 hours chosen is fetched again on opening.
        activity.itemCache.put("live", new ItemLists());
        assertTrue(cache.setLastModified(System.currentTimeMillis() - 7 * 3600000L));
        Views.tap(activity, "الإعدادات");
        // Item 14 clears cached lists: its confirmation deletes the file, empties the memory cache
        // and returns home.
        pick(14);
        Views.get(activity, android.widget.Button.class, "حذف").performClick();
        assertFalse(cache.exists());
        assertTrue(activity.itemCache.isEmpty());
        assertEquals("home", activity.screenName);

        activity.itemCache.put("live", new ItemLists());
        // Seven hours old is beyond the 6-hour choice, so opening live must request the list again
        // despite the memory entry.
        assertTrue(cache.createNewFile() && cache.setLastModified(System.currentTimeMillis() - 7 * 3600000L));
        int before = panel.requests("get_live_streams");
        Views.tap(activity, "فتح البث المباشر");
        Views.waitFor("live list fetched", () -> panel.requests("get_live_streams") > before);

        Views.waitFor("library", () -> "library".equals(activity.screenName));
        activity.showHome();
        Views.tap(activity, "الإعدادات");
        // The display-mode item returns to onboarding.
        pick(0);
        assertEquals("onboarding", activity.screenName);
    }

    /**
     * Fit is checked by default. Choosing fill also sets the "fill" boolean, and choosing fit
     * clears it again, so both keys stay in step.
     */
    @Test
    public void choicePageChecksTheStoredValueAndKeepsFillInStep() {
        SharedPreferences display = activity.getSharedPreferences("display", Context.MODE_PRIVATE);
        pick(1);
        assertEquals("✓  احتواء الصورة|ملء الإطار", row(0) + "|" + row(1));
        pick(1);
        assertTrue(display.getBoolean("fill", false));
        pick(1);
        assertEquals("احتواء الصورة|✓  ملء الإطار", row(0) + "|" + row(1));
        pick(1);
        // Stream format's first option, HLS, is checked when nothing is stored.
        pick(2);
        assertEquals("✓  HLS (m3u8)", row(0));
        pick(1);
        assertTrue(display.getBoolean("fill", false));
        pick(1);
        pick(0);
        assertEquals("fit", display.getString("fill_mode", null));
        assertFalse(display.getBoolean("fill", true));

        // A stored value none of the options has: nothing is checked.
        display.edit().putString("history_limit", "7").commit();
        // The history page shows four options, and "7" matches none of them.
        pick(7);
        for (int i = 0; i < 4; i++) assertFalse(row(i).startsWith("✓"));
    }
}
