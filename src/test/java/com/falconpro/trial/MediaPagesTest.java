/*
 * Robolectric tests of the media pages reached from home: downloads through a shadow
 * DownloadManager, live recordings timed with ShadowSystemClock, the programme guide, catch-up by
 * timeshift, and multi-screen players. The "media-downloads" preferences map a key derived from
 * the URL to a DownloadManager id; onlyRequest and device read that entry and drive the shadow
 * request's status. Pages stack as PageDialogs, and the helpers always act on the top page's list,
 * which is the last ListView found.
 */
package com.falconpro.trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import panel.PanelServer;

/**
 * From the home screen: downloads, recordings, programme guide and catch-up, multi-screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPagesTest {
    /**
     * The size of a recording of the panel's live stream played to its end; recordings stopped by
     * time or by the user are smaller.
     */
    static final int LIVE_BYTES = 262144;
    PanelServer panel;

    @Before
    public void startPanel() throws Exception {
        panel = PanelServer.start();
    }

    @After
    public void stopPanel() {
        panel.stop();
    }

    /** Opens a section from home and taps the item with that title; waits for its details page. */
    static void openItem(MainActivity a, String section, String title) {
        // The home card label is "فتح " plus the section name.
        Views.tap(a, "فتح " + section);
        Views.waitFor("library", () -> "library".equals(a.screenName) && !a.currentItems.isEmpty());
        for (int i = 0; i < a.currentItems.size(); i++) {
            // A null view is enough here, because the activity reacts to the clicked position.
            if (a.currentItems.get(i).title.equals(title)) a.channelList.performItemClick(null, i, i);
        }
        Views.waitFor("details", () -> "details".equals(a.screenName));
    }

    /** The last list shown (the top page's). */
    static ListView pageList(MainActivity a) {
        // Pages are stacked, so the last ListView found belongs to the top page.
        return Views.all(a, ListView.class).get(Views.all(a, ListView.class).size() - 1);
    }

    static DownloadManager.Request onlyRequest(MainActivity a) {
        SharedPreferences prefs = a.getSharedPreferences("media-downloads", Context.MODE_PRIVATE);
        assertEquals(1, prefs.getAll().size());
        // Exactly one stored download is required; its value is the DownloadManager id used to
        // fetch the shadow request.
        long id = (Long) prefs.getAll().values().iterator().next();
        return shadowOf(a.getSystemService(DownloadManager.class)).getRequest(id);
    }

    static void device(DownloadManager.Request request, int status, long done, long total) {
        ShadowDownloadManager.ShadowRequest shadow = shadowOf(request);
        shadow.setStatus(status);
        shadow.setBytesSoFar(done);
        shadow.setTotalSize(total);
        // Advancing the main looper by 1.5 s lets delayed main-thread work, such as a progress
        // check, see the new status.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    @Test
    public void downloadFollowsItsProgressAndPlaysFromTheDownloadsPage() throws Exception {
        MainActivity a = Views.launchSignedIn("tv", panel.baseUrl(), "demo", "demo123");
        openItem(a, "الأفلام", "Night Chase");
        Button button = Views.get(a, Button.class, "Download");
        button.performClick();
        DownloadManager.Request request = onlyRequest(a);
        // The download URL is built as /movie/<user>/<password>/<id>.mp4 on the session's server.
        assertEquals(panel.baseUrl() + "/movie/demo/demo123/204.mp4", shadowOf(request).getUri().toString());
        assertEquals("Night Chase", shadowOf(request).getTitle());
        device(request, DownloadManager.STATUS_RUNNING, 420, 1000);
        // 420 of 1000 bytes shows as 42%.
        assertEquals("جارٍ التحميل 42%", button.getText().toString());

        // The device finishes the file; its download provider serves it under the content URI.
        File file = new File(shadowOf(request).getDestination().getPath());
        file.getParentFile().mkdirs();
        // The completed file is written at the request's destination to stand for the device
        // finishing it.
        Files.write(file.toPath(), new byte[262144]);
        device(request, DownloadManager.STATUS_SUCCESSFUL, file.length(), file.length());
        assertEquals("تم التحميل", button.getText().toString());
        AtomicBoolean opened = new AtomicBoolean();
        // Serving the file under the download provider's content URI, with a flag set when it is
        // opened, proves playback reads through that URI.
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(
                Uri.parse("content://downloads/all_downloads/" + shadowOf(request).getId()), () -> {
                    opened.set(true);
                    try {
                        return new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        throw new AssertionError(e);
                    }
                });

        List<Button> closes = Views.all(a, Button.class);
        closes.removeIf(v -> !v.getText().toString().equals("➜"));
        // The last "➜" close button belongs to the top page, the movie details.
        closes.get(closes.size() - 1).performClick();
        Views.tap(a, "⌂");
        Views.tap(a, "التنزيلات");
        Views.tap(a, "تحديث");
        ListView list = pageList(a);
        assertEquals(1, list.getCount());
        // Each downloads row reads "<title> · <state>".
        assertEquals("Night Chase · مكتمل", list.getItemAtPosition(0));
        list.performItemClick(null, 0, 0);
        Views.idle();
        Views.get(a, TextView.class, "المشغل");
        PlayerView view = Views.all(a, PlayerView.class).get(0);
        ExoPlayer player = view.getPlayer();
        Views.waitFor("file played", () -> opened.get() && player.getPlaybackState() >= Player.STATE_READY);
        assertEquals(null, player.getPlayerError());
        Views.tap(a, "→");
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        // Leaving the player stops it and leaves no prefetched players.
        assertTrue(a.prefetcher.players.isEmpty());
    }

    @Test
    public void downloadKeyFileNameCancelRetryAndRestart() throws Exception {
        MainActivity a = Views.launchSignedIn("tv", panel.baseUrl(), "demo", "demo123");
        openItem(a, "الأفلام", "Night Chase");
        Views.get(a, Button.class, "Download").performClick();
        DownloadManager.Request first = onlyRequest(a);
        String url = panel.baseUrl() + "/movie/demo/demo123/204.mp4";
        // The key is the SHA-256 of the URL as 64 hex digits; %064x keeps the leading zeros that
        // BigInteger drops.
        String key = String.format("%064x", new BigInteger(1,
                MessageDigest.getInstance("SHA-256").digest(url.getBytes(StandardCharsets.UTF_8))));
        assertEquals(shadowOf(first).getId(), a.getSharedPreferences("media-downloads", Context.MODE_PRIVATE).getLong(key, -1));
        String name = new File(shadowOf(first).getDestination().getPath()).getName();
        // The file name uses the key's first 16 hex digits and a number.
        assertTrue(name, name.matches("falcon-" + key.substring(0, 16) + "-\\d+\\.mp4"));

        // After a restart that lost the stored id, the download of the same URL is found again.
        a.getSharedPreferences("media-downloads", Context.MODE_PRIVATE).edit().clear().commit();
        shadowOf(first).setStatus(DownloadManager.STATUS_RUNNING);
        MainActivity b = Views.launchSignedIn("tv", panel.baseUrl(), "demo", "demo123");
        openItem(b, "الأفلام", "Night Chase");
        Button button = Views.get(b, Button.class, "جارٍ التحميل");
        // With the stored id gone, the running download of the same URL is found again and its id
        // stored anew.
        assertEquals(shadowOf(first).getId(), b.getSharedPreferences("media-downloads", Context.MODE_PRIVATE).getLong(key, -1));

        // A running download asks before it is cancelled, then is removed.
        button.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("إلغاء التحميل؟", shadowOf(ask).getTitle().toString());
        // Confirming removes the request from the DownloadManager, resets the button and deletes
        // the stored key.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Views.idle();
        ShadowDownloadManager device = shadowOf(b.getSystemService(DownloadManager.class));
        assertEquals(0, device.getRequestCount());
        assertEquals("Download", button.getText().toString());
        assertEquals(-1, b.getSharedPreferences("media-downloads", Context.MODE_PRIVATE).getLong(key, -1));

        // A failed download is offered again and enqueued anew.
        button.performClick();
        DownloadManager.Request second = onlyRequest(b);
        device(second, DownloadManager.STATUS_FAILED, 0, 0);
        assertEquals("إعادة التحميل", button.getText().toString());
        button.performClick();
        // A failed download is enqueued again with a new id; onlyRequest still finds one entry, so
        // the old one was replaced.
        assertTrue(shadowOf(onlyRequest(b)).getId() != shadowOf(second).getId());
    }

    /** From home: recordings page, "record a channel", the channel, then the minutes. */
    static void record(MainActivity a, String channel, String minutes) {
        Views.tap(a, "التسجيلات");
        Views.tap(a, "تسجيل قناة");
        // The channel chooser lists all five live channels before one is picked.
        assertEquals(5, listPage(a, "اختر قناة للتسجيل").getCount());
        pick(a, channel);
        pick(a, minutes);
    }

    /** Taps the row of the top page's list that shows the text. */
    static void pick(MainActivity a, String text) {
        ListView list = pageList(a);
        for (int i = 0; i < list.getCount(); i++) {
            // Matching uses contains and the first matching row wins, so a partial text such as a
            // channel name or a duration label is enough.
            if (list.getItemAtPosition(i).toString().contains(text)) {
                list.performItemClick(null, i, i);
                Views.idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    static File[] recordings(MainActivity a) {
        // listFiles returns null when the directory is missing, which becomes an empty array.
        File[] files = a.getExternalFilesDir("recordings").listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Taps the back arrow until no PageDialog is showing.
     */
    static void home(MainActivity a) {
        while (app.ui.PageDialog.isShowing(a)) Views.tap(a, "→");
    }

    @Test
    public void recordsALiveChannelUntilTheStreamEndsAndPlaysTheRecording() throws Exception {
        MainActivity a = Views.launchSignedIn("tv", panel.baseUrl(), "demo", "demo123");
        record(a, "الجزيرة", "15 دقيقة");
        assertEquals("بدأ التسجيل؛ يتوقف عند إغلاق التطبيق", ShadowToast.getTextOfLatestToast());
        // Without a time limit reached, recording ends when the stream ends, announced by the end
        // toast.
        Views.waitFor("recording end", () -> "انتهى التسجيل؛ راجع قائمة التسجيلات".equals(ShadowToast.getTextOfLatestToast()));
        File[] files = recordings(a);
        assertEquals(1, files.length);
        // Names follow <channel>-<8 digits>-<6 digits>.ts.
        assertTrue(files[0].getName(), files[0].getName().matches("الجزيرة-\\d{8}-\\d{6}\\.ts"));
        assertEquals(LIVE_BYTES, files[0].length());

        // Empty and other files are not listed.
        new File(files[0].getParentFile(), "empty.ts").createNewFile();
        Files.write(new File(files[0].getParentFile(), "notes.txt").toPath(), new byte[] {1});
        home(a);
        Views.tap(a, "التسجيلات");
        // The empty .ts file and the .txt file are left out, so only the real recording is listed.
        assertEquals(1, pageList(a).getCount());
        pick(a, files[0].getName());
        PlayerView view = Views.all(a, PlayerView.class).get(0);
        ExoPlayer player = view.getPlayer();
        Views.waitFor("recording played", () -> player.getPlaybackState() >= Player.STATE_READY);
        assertEquals(null, player.getPlayerError());
    }

    @Test
    public void recordingStopsOnTimeOnUserStopAndOneAtATime() throws Exception {
        MainActivity a = Views.launchSignedIn("tv", panel.baseUrl(), "demo", "demo123");
        record(a, "الجزيرة", "15 دقيقة");
        // Waits for data on disk, so the second request below comes while the first recording is
        // running.
        Views.waitFor("first bytes", () -> recordings(a).length == 1 && recordings(a)[0].length() > 0);
        // A second recording is refused while one runs.
        pick(a, "30 دقيقة");
        assertEquals("انتظر حتى ينتهي حفظ التسجيل الحالي", ShadowToast.getTextOfLatestToast());
        // Moving the clock on by the chosen 15 minutes ends the recording before the stream does,
        // so the file is shorter than a full one.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(15));
        Views.waitFor("time up", () -> "انتهى التسجيل؛ راجع قائمة التسجيلات".equals(ShadowToast.getTextOfLatestToast()));
        long onTime = recordings(a)[0].length();
        assertTrue(onTime > 0 && onTime < LIVE_BYTES);
        home(a);

        record(a, "BBC Arabic", "60 دقيقة");
        Views.waitFor("second recording", () -> recordings(a).length == 2);
        home(a);
        Views.tap(a, "التسجيلات");
        // While a recording runs, the recordings page shows that it is in progress and offers a
        // stop button.
        Views.get(a, TextView.class, "التسجيل جارٍ أثناء فتح التطبيق");
        int toasts = ShadowToast.shownToastCount();
        Views.tap(a, "إيقاف التسجيل");
        // Compares toast counts, because the expected text equals the earlier end toast.
        Views.waitFor("stopped", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals("انتهى التسجيل؛ راجع قائمة التسجيلات", ShadowToast.getTextOfLatestToast());
        for (File file : recordings(a)) assertTrue(file.length() < LIVE_BYTES);

        // A channel that cannot be reached ends in the failure toast and leaves no file.
        home(a);
        panel.fail(PanelServer.Failure.HTTP_503);
        record(a, "Sport Plus", "15 دقيقة");
        Views.waitFor("failure", () -> "انقطع التسجيل أو تعذر الاتصال بالقناة".equals(ShadowToast.getTextOfLatestToast()));
        // With the panel failing, the failure toast shows and no third file is left.
        assertEquals(2, recordings(a).length);
    }

    /** Waits for the top page to be a list titled so, and gives its rows. */
    static ListView listPage(MainActivity a, String title) {
        // Waits until the title and any ListView are present, then returns the top page's list.
        Views.waitFor(title, () -> Views.find(a, TextView.class, title) != null && !Views.all(a, ListView.class).isEmpty());
        return pageList(a);
    }

    static String[] rows(ListView list) {
        String[] rows = new String[list.getCount()];
        for (int i = 0; i < rows.length; i++) rows[i] = list.getItemAtPosition(i).toString();
        return rows;
    }

    @Test
    public void guideListsEveryLiveChannelAndAChannelsProgrammes() throws Exception {
        MainActivity a = Views.launchSignedIn("tv", panel.baseUrl(), "demo", "demo123");
        // A 12-hour clock format makes programme rows read as date, hh:mm with AM or PM, then the
        // title.
        a.getSharedPreferences("display", Context.MODE_PRIVATE).edit().putString("clock_format", "hh:mm a").commit();
        Views.tap(a, "دليل البرامج");
        ListView channels = listPage(a, "دليل البرامج");
        assertEquals(5, channels.getCount());
        pick(a, "BBC Arabic");
        String[] programmes = rows(listPage(a, "BBC Arabic"));
        assertEquals(3, programmes.length);
        assertTrue(programmes[1], programmes[1].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d [AP]M  ·  عالم الظهيرة"));
        // Opening the guide and one channel's programmes makes a single guide request.
        assertEquals(1, panel.requests("get_simple_data_table"));
        pick(a, "عالم الظهيرة");
        Views.get(a, TextView.class, "أخبار منتصف النهار");
        // Guide details offer no play button, unlike catch-up.
        assertNull(Views.find(a, TextView.class, "تشغيل"));
        Views.tap(a, "رجوع");
        assertEquals(3, listPage(a, "BBC Arabic").getCount());
    }

    @Test
    public void catchUpListsArchivedChannelsAndProgrammesAndPlaysByTimeshift() throws Exception {
        MainActivity a = Views.launchSignedIn("tv", panel.baseUrl(), "demo", "demo123");
        Views.tap(a, "البرامج السابقة");
        // Only channels with an archive are listed, two of the five.
        String[] channels = rows(listPage(a, "البرامج المسجلة مسبقًا"));
        assertEquals(2, channels.length);
        assertEquals("الجزيرة", channels[0]);
        assertEquals("beIN Sports 1", channels[1]);
        pick(a, "الجزيرة");
        // Only the three programmes that have ended are archived.
        String[] programmes = rows(listPage(a, "الجزيرة"));
        assertEquals(3, programmes.length);
        assertTrue(programmes[2], programmes[2].endsWith("World Report"));
        pick(a, "ما وراء الخبر");
        Views.get(a, TextView.class, "حوار حول أحداث اليوم");
        Views.tap(a, "تشغيل");

        // The row starts with "yyyy-MM-dd HH:mm"; the URL takes the date, a colon and the time
        // with '-' for ':', e.g. "… 13:00" becomes "…:13-00".
        String start = programmes[1].substring(0, 16);
        assertEquals(panel.baseUrl() + "/timeshift/demo/demo123/60/" + start.substring(0, 10) + ":"
                + start.substring(11).replace(':', '-') + "/101.ts", a.currentItem.streamUrl);
        Views.waitFor("timeshift playing", () -> panel.requests("timeshift") > 0 && a.player.getPlaybackState() >= Player.STATE_READY);
        assertNull(a.player.getPlayerError());

        // A programme the guide gives without a start time is not played.
        Views.tap(a, "⌂");
        Views.tap(a, "البرامج السابقة");
        listPage(a, "البرامج المسجلة مسبقًا");
        pick(a, "beIN Sports 1");
        listPage(a, "beIN Sports 1");
        pick(a, "Match Replay");
        Views.tap(a, "تشغيل");
        assertEquals("بيانات توقيت البرنامج غير متاحة", ShadowToast.getTextOfLatestToast());
        // A programme without a start time shows a toast and sends no further timeshift request.
        assertEquals(1, panel.requests("timeshift"));
    }

    static ExoPlayer[] windows(MainActivity a) {
        List<PlayerView> views = Views.all(a, PlayerView.class);
        // FalconPlayerView instances are excluded; exactly two other player views, the windows,
        // must remain.
        views.removeIf(view -> view instanceof FalconPlayerView);
        assertEquals(2, views.size());
        return new ExoPlayer[] {views.get(0).getPlayer(), views.get(1).getPlayer()};
    }

    static void choose(MainActivity a, String window, String channel) {
        Views.tap(a, window);
        listPage(a, "اختر قناة");
        pick(a, channel);
    }

    @Test
    public void twoWindowsPlayTheirChannelsWithSoundOnOneAndCloseReleasesBoth() throws Exception {
        MainActivity a = Views.launchSignedIn("tv", panel.baseUrl(), "demo", "demo123");
        Views.tap(a, "شاشة متعددة");
        ExoPlayer[] players = windows(a);
        assertEquals(1f, players[0].getVolume(), 0);
        // Window 1 starts with sound, window 2 muted.
        assertEquals(0f, players[1].getVolume(), 0);

        choose(a, "اختيار قناة 1", "الجزيرة");
        choose(a, "اختيار قناة 2", "BBC Arabic");
        Views.get(a, Button.class, "الجزيرة");
        Views.get(a, Button.class, "BBC Arabic");
        Views.waitFor("both playing", () -> players[0].getPlaybackState() == Player.STATE_READY && players[1].getPlaybackState() == Player.STATE_READY);
        // Each window makes its own live request, two in all.
        assertEquals(2, panel.requests("live"));

        List<Button> sound = Views.all(a, Button.class);
        sound.removeIf(button -> !button.getText().toString().equals("صوت هذه النافذة"));
        // The second window's sound button moves the sound: the volumes swap.
        sound.get(1).performClick();
        assertEquals(0f, players[0].getVolume(), 0);
        assertEquals(1f, players[1].getVolume(), 0);

        Views.tap(a, "→");
        assertEquals(Player.STATE_IDLE, players[0].getPlaybackState());
        assertEquals(Player.STATE_IDLE, players[1].getPlaybackState());
        // Closing multi-screen leaves both players idle and returns home.
        assertEquals("home", a.screenName);

        // From the full-screen player: the same two windows over the player.
        Views.tap(a, "فتح البث المباشر");
        Views.waitFor("library", () -> "library".equals(a.screenName) && !a.currentItems.isEmpty());
        a.channelList.performItemClick(null, 0, 0);
        Views.idle();
        // Clicking the first channel twice reaches the full-screen player, where the multi-screen
        // action is offered.
        a.channelList.performItemClick(null, 0, 0);
        Views.idle();
        Views.tap(a, "متعدد الشاشات");
        windows(a);
        Views.get(a, TextView.class, "اختيار قناة 2");
    }
}
