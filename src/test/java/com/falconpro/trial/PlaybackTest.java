/*
 * Drives playback in MainActivity against a local PanelServer under Robolectric: live preview and
 * channel switching, fullscreen controls, the mini player, saved watch progress with its resume
 * prompt, retries of a failed stream, and failover between panel hosts. Time moves only when the
 * main looper is idled through later, so hide timers, retry delays and host cooldowns are checked
 * to the millisecond. Helpers find views by content description, send raw touch events, call
 * seek-bar listeners as a drag would, and wait until the activity's player reports playing. The
 * last two tests call MirrorDataSource and WatchProgressTracker directly, with a scripted upstream
 * source and a player built by hand. MirrorDataSource keeps host cooldowns in static state, which
 * setup clears.
 */
package com.falconpro.trial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.SeekBar;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.ExoPlayerImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.ui.ConfigUtils;
import app.ui.FullscreenPlayer;
import app.ui.MiniPlayer;
import app.ui.MirrorDataSource;
import app.ui.PlaybackRetryListener;
import app.ui.WatchProgressTracker;
import panel.HttpsHosts;
import panel.PanelServer;

/** Playback, watch progress and recovery from MainActivity on the stand-in panel, then their rules. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    PanelServer panel;

    @Before
    public void startPanel() throws Exception {
        // failedUntil is static, so hosts failed in an earlier test would otherwise still be
        // skipped here.
        MirrorDataSource.failedUntil.clear();
        panel = PanelServer.start();
    }

    @After
    public void stopPanel() {
        panel.stop();
    }

    /**
     * Advances Robolectric's main-looper clock by ms and runs every task that falls due, so delays
     * pass without real waiting.
     */
    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The first view whose content description equals the text; String.valueOf turns a missing
     * description into "null" so the comparison never throws.
     */
    static View described(MainActivity activity, String description) {
        for (View view : Views.all(activity, View.class)) {
            if (description.contentEquals(String.valueOf(view.getContentDescription()))) return view;
        }
        throw new AssertionError("no view described " + description);
    }

    static void press(MainActivity activity, String description) {
        described(activity, description).performClick();
        Views.idle();
    }

    static void open(MainActivity activity, String section) {
        Views.tap(activity, "فتح " + section);
        // Loading is asynchronous, so it waits for both the library screen and a non-empty item
        // list.
        Views.waitFor("library", () -> "library".equals(activity.screenName) && !activity.currentItems.isEmpty());
    }

    /** Taps the item: a channel plays, anything else opens its details page. */
    static void pick(MainActivity activity, String id) {
        // Linear search of currentItems by id; the id must be present in the loaded section.
        int i = 0;
        while (!activity.currentItems.get(i).id.equals(id)) i++;
        activity.channelList.performItemClick(null, i, i);
        // A live item starts playing in place, so only other types wait for the details screen.
        if (!"live".equals(activity.currentItems.get(i).type)) Views.waitFor("details", () -> "details".equals(activity.screenName));
    }

    /** From home: the section, the item and, on a details page, its play button. */
    static ExoPlayerImpl play(MainActivity activity, String section, String id) {
        open(activity, section);
        pick(activity, id);
        if ("details".equals(activity.screenName)) playButton(activity);
        return playing(activity);
    }

    static void playButton(MainActivity activity) {
        Views.get(activity, Button.class, "تشغيل").performClick();
    }

    static ExoPlayerImpl playing(MainActivity activity) {
        // Waits for a player that is actually playing, since preparing and buffering happen after
        // the click returns.
        Views.waitFor("playing", () -> activity.player != null && activity.player.isPlaying());
        return (ExoPlayerImpl) activity.player;
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, with meta state 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A tap on the player, confirmed by its gesture detector after the double-tap timeout. */
    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        touch(view, MotionEvent.ACTION_UP, 50, 50);
        // 400 ms exceeds Android's default 300 ms double-tap timeout, so the detector can confirm
        // a single tap.
        later(400);
    }

    static void drag(MainActivity activity, String bar, int progress) {
        SeekBar seekBar = (SeekBar) described(activity, bar);
        // The listener is called in a user drag's order: start tracking, a change flagged as from
        // the user, then stop.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seekBar);
        listener.onProgressChanged(seekBar, progress, true);
        listener.onStopTrackingTouch(seekBar);
        Views.idle();
    }

    static void channelUp(MainActivity activity) {
        // Only the key-down event is dispatched.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
    }

    @Test
    public void liveChannelPlaysInThePreviewSwitchesAndExpands() throws Exception {
        // The "ts" stream format makes live URLs end in ".ts".
        RuntimeEnvironment.getApplication().getSharedPreferences("display", Context.MODE_PRIVATE).edit().putString("stream_format", "ts").commit();
        MainActivity activity = Views.launchSignedIn("tv", panel.baseUrl(), "demo", "demo123");
        ExoPlayerImpl player = play(activity, "البث المباشر", "101");
        // Live URLs are built as base/live/user/password/id plus the format's extension.
        assertEquals(panel.baseUrl() + "/live/demo/demo123/101.ts", player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals("الجزيرة", activity.channelInfo.getText().toString());
        activity.favButton.performClick();
        assertEquals("★ إزالة من المفضلة", activity.favButton.getText().toString());
        // Channel up moves to the next channel and starts it in the same preview.
        channelUp(activity);
        playing(activity);
        assertEquals("BBC Arabic", activity.channelInfo.getText().toString());

        // Clicking the preview expands it to the fullscreen overlay, whose title follows the
        // channel.
        activity.playerView.performClick();
        assertEquals("BBC Arabic", activity.playerOverlay.titleView.getText().toString());
        press(activity, "القناة السابقة");
        assertEquals("الجزيرة", activity.playerOverlay.titleView.getText().toString());
        Views.tap(activity, "قائمة القنوات");
        // Going back to the channel list leaves fullscreen but keeps the preview container on
        // screen.
        assertTrue(!activity.playerExpanded && activity.playerContainer.isShown());

        // Home parks it in the mini player; back from the mini player's full screen returns to the list.
        press(activity, "الصفحة الرئيسية");
        MiniPlayer mini = activity.miniPlayerController;
        mini.playerView.performClick();
        assertTrue(mini.fullscreen);
        activity.onBackPressed();
        assertEquals("library", activity.screenName);
        // Back from the mini player's full screen drops the mini player and plays again in the
        // library preview.
        assertTrue(activity.miniPlayerController == null && activity.playerContainer.isShown());
        press(activity, "الصفحة الرئيسية");
        press(activity, "إغلاق الفيديو");
        // Closing the video releases the player and removes the mini player.
        assertTrue(activity.player == null && activity.miniPlayerController == null);
    }

    @Test
    public void movieFullScreenControlsAndMiniPlayer() throws Exception {
        MainActivity activity = Views.launchSignedIn("mobile", panel.baseUrl(), "demo", "demo123");
        ExoPlayerImpl player = play(activity, "الأفلام", "201");
        FullscreenPlayer overlay = activity.playerOverlay;
        assertTrue(overlay.controlsBar.isShown());
        // After 5 s without input the controls hide; a confirmed tap shows them again.
        later(5000);
        assertFalse(overlay.controlsBar.isShown());
        tap(activity.playerView);
        assertTrue(overlay.controlsBar.isShown());
        press(activity, "تشغيل أو إيقاف");
        assertFalse(player.getPlayWhenReady());
        press(activity, "تشغيل أو إيقاف");
        assertTrue(player.isPlaying());

        // Seeks in one direction within 1.5 s add up in the notice; a later one or a turn starts over.
        long start = player.getCurrentPosition();
        // +10 s, 800 ms of playback, then +10 s again: 20,000 + 800 = 20,800 ms ahead, within 100
        // ms, and the notice sums the two seeks as 20.
        press(activity, "تقديم 10 ثوانٍ");
        later(800);
        press(activity, "تقديم 10 ثوانٍ");
        assertEquals(start + 20800, player.getCurrentPosition(), 100);
        assertEquals("تقديم 20 ثانية ⏩", overlay.noticeView.getText().toString());
        // 1,600 ms is past the 1.5 s window, so the next forward seek starts a new total of 10,
        // and a backward seek starts over too.
        later(1600);
        press(activity, "تقديم 10 ثوانٍ");
        assertEquals("تقديم 10 ثانية ⏩", overlay.noticeView.getText().toString());
        press(activity, "رجوع 10 ثوانٍ");
        assertEquals("⏪ رجوع 10 ثانية", overlay.noticeView.getText().toString());
        // The seek notice hides by itself within 3 s.
        later(3000);
        assertFalse(overlay.noticeView.isShown());
        drag(activity, "موضع التشغيل", 500);
        // The position bar runs to 1000 (a drag to 1000 ends playback below), so 500 is half of
        // the 10,620,000 ms movie: 5,310,000 ms.
        assertEquals(5310000, player.getCurrentPosition());

        press(activity, "قفل التحكم");
        // Locking hides every control except the lock button; back then unlocks instead of leaving
        // the player.
        assertTrue(!overlay.bottomBar.isShown() && !overlay.titleView.isShown() && overlay.lockButton.isShown());
        activity.onBackPressed();
        assertTrue(!overlay.locked && overlay.bottomBar.isShown());
        drag(activity, "الصوت", 3);
        // The volume bar's progress is used directly as the music stream volume.
        assertEquals(3, activity.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC));
        drag(activity, "السطوع", 30);
        // Brightness progress 30 becomes a window brightness of 0.3.
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        Views.tap(activity, "نسبة أبعاد");
        // One aspect-ratio tap moves resizeIndex from 0 to 1.
        assertEquals(1, activity.playerView.resizeIndex);
        assertEquals("تكبير الصورة", overlay.noticeView.getText().toString());

        press(activity, "إعدادات التشغيل");
        // Audio tracks are listed by language, label and sample rate; the label here is empty.
        assertNotNull(Views.find(activity, RadioButton.class, "en, , 44100 Hz"));
        Views.tap(activity, "1280 x 720");
        press(activity, "رجوع");
        press(activity, "إعدادات التشغيل");
        assertTrue(Views.get(activity, RadioButton.class, "1280 x 720").isChecked());
        Views.tap(activity, "Disable");
        // Type 2 is Media3's video track type: disabling the video quality disables video tracks
        // in the selection parameters.
        assertTrue(player.getTrackSelectionParameters().disabledTrackTypes.contains(2));
        activity.onBackPressed();
        // Back closes the settings panel before anything else.
        assertNull(overlay.panel);

        Views.tap(activity, "متعدد الشاشات");
        assertNotNull(Views.find(activity, Button.class, "اختيار قناة 1"));
        activity.onBackPressed();
        press(activity, "رجوع إلى القنوات");
        // Leaving fullscreen restores a window brightness of -1, the value that means no override.
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);

        // Off to the list, the movie plays on in the mini player, which a drag keeps in the window.
        activity.onBackPressed();
        Views.idle();
        assertEquals("library", activity.screenName);
        MiniPlayer mini = activity.miniPlayerController;
        assertTrue(mini.miniContainer.isShown() && player.isPlaying());
        View view = mini.playerView;
        View box = mini.miniContainer;
        // A drag far outside the window ends with the mini player clamped to the top-right corner:
        // its right edge at the root width and its top at 0.
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 9000, -9000);
        touch(view, MotionEvent.ACTION_UP, 9000, -9000);
        assertTrue(box.getRight() + box.getTranslationX() == activity.rootLayout.getWidth() && box.getTop() + box.getTranslationY() == 0);

        // Down and up at the same point without movement count as a tap and expand the mini player
        // to full screen.
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        assertTrue(mini.fullscreen && mini.fullscreenPlayer.controlsBar.isShown());
        press(activity, "رجوع إلى القنوات");
        assertFalse(mini.fullscreen);
        // Leaving that full screen returns to the movie's details page rather than the library the
        // mini player was opened from.
        assertEquals("details", activity.screenName);
        assertEquals("201", activity.detailItem.id);

        int[] from = new int[2];
        int[] to = new int[2];
        box.getLocationOnScreen(from);
        mini.closeLabel.getLocationOnScreen(to);
        // Dragging the mini player onto the close label stops playback and removes the mini
        // player.
        touch(view, MotionEvent.ACTION_DOWN, from[0], from[1]);
        touch(view, MotionEvent.ACTION_MOVE, to[0], to[1]);
        touch(view, MotionEvent.ACTION_UP, to[0], to[1]);
        assertTrue(activity.player == null && activity.miniPlayerController == null && !box.isShown());
    }

    @Test
    public void watchProgressIsSavedShownAndResumed() throws Exception {
        MainActivity activity = Views.launchSignedIn("mobile", panel.baseUrl(), "demo", "demo123");
        ExoPlayerImpl player = play(activity, "الأفلام", "201");
        // Progress preferences are per account, keyed by accountKey.
        SharedPreferences watch = WatchProgressTracker.getWatchPrefs(activity, activity.accountKey());
        later(5000);
        // After 5 s of playback the position has already been saved, within 100 ms of 5000.
        assertEquals(5000, watch.getLong("vod:201-position", -1), 100);
        tap(activity.playerView);
        drag(activity, "موضع التشغيل", 500);
        press(activity, "تشغيل أو إيقاف");
        // Pausing saves at once the 5,310,000 ms the drag reached.
        assertEquals(5310000, watch.getLong("vod:201-position", -1));
        activity.onBackPressed();
        activity.onBackPressed();
        Views.idle();
        // The library row's third child is its progress bar, in permille: 5,310,000 of 10,620,000
        // gives 500.
        assertEquals(500, ((ProgressBar) ((ViewGroup) described(activity, "الرسالة")).getChildAt(2)).getProgress());

        // Opened again it asks: on from 1:28:30, or over from 0.
        pick(activity, "201");
        playButton(activity);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // 5,310,000 ms is 5,310 s, shown as 1:28:30.
        assertEquals("متابعة المشاهدة من 1:28:30؟", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(5310000, playing(activity).getCurrentPosition(), 100);
        press(activity, "رجوع إلى القنوات");
        playButton(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Starting over plays from 0 and overwrites the saved position with 0.
        assertEquals(0, playing(activity).getCurrentPosition(), 100);
        assertEquals(0, watch.getLong("vod:201-position", -1));

        // Played to its end it counts as watched, and plays from the start without asking.
        drag(activity, "موضع التشغيل", 1000);
        Views.waitFor("end", () -> player.getPlaybackState() == Player.STATE_ENDED);
        assertTrue(watch.getBoolean("vod:201-done", false));
        press(activity, "رجوع إلى القنوات");
        playButton(activity);
        assertTrue(playing(activity).getCurrentPosition() < 100 && activity.playerExpanded);

        press(activity, "رجوع إلى القنوات");
        press(activity, "الصفحة الرئيسية");
        open(activity, "المسلسلات");
        pick(activity, "301");
        Views.tap(activity, "الحلقة 1 · 00:44:00");
        playing(activity);
        drag(activity, "موضع التشغيل", 250);
        press(activity, "رجوع إلى القنوات");
        // Episode bars are tagged with the episode id; 250 of 1000 matches the drag to a quarter.
        ProgressBar bar = activity.rootLayout.findViewWithTag("watch:series:3011");
        assertTrue(bar.getProgress() == 250 && bar.isShown());
    }

    @Test
    public void failedStreamIsRetriedAfterItsDelayButNotWhilePaused() throws Exception {
        MainActivity activity = Views.launchSignedIn("mobile", panel.baseUrl(), "demo", "demo123");
        open(activity, "الأفلام");
        pick(activity, "201");
        panel.fail(PanelServer.Failure.HTTP_503);
        playButton(activity);
        // Each attempt makes one movie request, so the count equals n: five retries announced 3 s
        // apart with their number, then a final failure message and no sixth retry.
        for (int n = 1; n <= 6; n++) {
            String notice = n <= 5 ? "خطأ في التشغيل، إعادة الاتصال خلال 3 ثواني (" + n + "/5)"
                    : "تعذر التشغيل بعد 5 محاولات · أعد المحاولة أو اختر قناة أخرى";
            Views.waitFor(notice, () -> notice.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(n, panel.requests("movie"));
            if (n == 1) {
                // Paused, it is not retried; play prepares again.
                press(activity, "تشغيل أو إيقاف");
                later(3000);
                assertEquals(Player.STATE_IDLE, activity.player.getPlaybackState());
                press(activity, "تشغيل أو إيقاف");
            } else {
                later(3000);
            }
        }
        assertEquals(Player.STATE_IDLE, activity.player.getPlaybackState());
        // Six attempts in all: the first play plus five retries.
        assertEquals(6, panel.requests("movie"));
        // Playing again resets the budget.
        panel.fail(PanelServer.Failure.NONE);
        // The playback-problem control offers a retry, which starts a new session whose retry
        // count is back at 0.
        press(activity, "مشكلة في التشغيل");
        Views.tap(activity, "إعادة المحاولة");
        playing(activity);
        assertEquals(0, ((PlaybackRetryListener) PlaybackRetryListener.sessions.get(activity.player)).retryCount);
    }

    @Test
    public void streamFailsOverToTheNextPanelHost() throws Exception {
        // A second server is served as the second panel host, and lastFetchTime is zeroed so
        // signing in fetches that configuration.
        PanelServer second = PanelServer.start();
        HttpsHosts https = PanelServer.https();
        try {
            https.setHosts(panel.baseUrl(), second.baseUrl());
            ConfigUtils.lastFetchTime = 0;
            MainActivity activity = Views.launchSignedIn("tv", panel.baseUrl(), "demo", "demo123");
            // The fetch is asynchronous; two stored mirrors for the panel mean the configuration
            // has arrived.
            Views.waitFor("config", () -> MirrorDataSource.loadMirrors(activity, panel.baseUrl()).size() == 2);
            open(activity, "البث المباشر");
            panel.fail(PanelServer.Failure.HTTP_503);
            pick(activity, "101");
            playing(activity);
            // The first host answers 503, so the stream is fetched once there and then once from
            // the second host.
            assertTrue(panel.requests("live") == 1 && second.requests("live") == 1);
            // Skipped while on cooldown; after it, a dropped connection moves on as well.
            panel.fail(PanelServer.Failure.NONE);
            channelUp(activity);
            playing(activity);
            // The first host is now healthy but still cooling down, so the next channel goes
            // straight to the second host.
            assertTrue(panel.requests("live") == 1 && second.requests("live") == 2);
            // 90,001 ms outlasts the 90 s cooldown, so the first host is tried again; a dropped
            // connection there also moves on to the second host.
            later(90_001);
            panel.fail(PanelServer.Failure.DROP);
            channelUp(activity);
            playing(activity);
            assertTrue(panel.requests("live") > 1 && second.requests("live") == 3);
        } finally {
            second.stop();
            https.reset();
        }
    }

    @Test
    public void mirrorOrderCooldownAndRetriableStatuses() throws Exception {
        ArrayList<String> opened = new ArrayList<>();
        HashMap<String, Integer> status = new HashMap<>();
        // Scripted upstream: the status for a URL is looked up by its first two characters (the
        // host), 0 throws a dropped-connection error, any other non-200 code an invalid-response
        // error.
        DataSource.Factory upstream = () -> new DataSource() {
            public void addTransferListener(TransferListener listener) {}
            public long open(DataSpec spec) throws IOException {
                opened.add(spec.uri.toString());
                int code = status.getOrDefault(spec.uri.toString().substring(0, 2), 200);
                if (code == 0) throw new HttpDataSource.HttpDataSourceException("dropped", null);
                if (code != 200) throw new HttpDataSource.InvalidResponseCodeException(code, "");
                return -1;
            }
            public void close() {}
            public Uri getUri() { return null; }
            public java.util.Map<String, List<String>> getResponseHeaders() { return null; }
            public int read(byte[] buffer, int offset, int length) { return -1; }
        };
        // {host and the status it answers from now on (0 drops), url opened, urls tried in order};
        // mirrors h1, h2, h3 with h1 primary.
        String[][] steps = {
            {"h2 503", "h2/live/u/p/7.ts?t=1", "h2/live/u/p/7.ts?t=1 h1/live/u/p/7.ts?t=1"},
            {"h1 0", "h2/p?t=1", "h1/p?t=1 h3/p?t=1"},
            {"h3 404", "h3/p", "h3/p"},
            {"h3 408", "h3/p", "h3/p"},
            {"h3 200", "h3/p", "h1/p"},
            {"h4 429", "h4/p", "h4/p"}};
        for (String[] step : steps) {
            status.put(step[0].substring(0, 2), Integer.parseInt(step[0].substring(3)));
            opened.clear();
            try {
                new MirrorDataSource(upstream, new ArrayList<>(List.of("h1", "h2", "h3")), "h1")
                        .open(new DataSpec(Uri.parse(step[1]), 1, null, null, 0, -1, null, 0));
            } catch (IOException expected) {
            }
            assertEquals(step[1], List.of(step[2].split(" ")), opened);
        }
        // A 429 from h4, which is no listed mirror, leaves it available.
        assertTrue(MirrorDataSource.isAvailable("h4"));
        // No looper time passed during the steps, so all cooldowns started together: at 59,999 ms
        // h3 is still out, and at 90,000 ms h1 and h3 are both back.
        later(59_999);
        assertFalse(MirrorDataSource.isAvailable("h3"));
        later(30_001);
        assertTrue(MirrorDataSource.isAvailable("h1") && MirrorDataSource.isAvailable("h3"));
    }

    @Test
    public void watchProgressClampsMarksDoneAndGivesPermille() throws Exception {
        MainActivity activity = Views.launch("mobile");
        SharedPreferences prefs = WatchProgressTracker.getWatchPrefs(activity, "g");
        // Each row is {position, duration, expected permille}: 30000 of 120000 gives 250; 10 of
        // 120000 rounds up to 1 because any progress shows; 119999 gives 999, not 1000, since it
        // is not done; a zero duration with a position gives 1; 0 gives 0.
        for (long[] entry : new long[][] {{30000, 120000, 250}, {10, 120000, 1}, {119999, 120000, 999}, {5000, 0, 1}, {0, 9, 0}}) {
            prefs.edit().putLong("k-position", entry[0]).putLong("k-duration", entry[1]).commit();
            assertEquals(entry[2], WatchProgressTracker.getProgressPermille(activity, "g", "k"));
        }
        // A stream with no duration: the stored one caps the position, and the end saves it as done.
        File file = new File(activity.getCacheDir(), "clip.ts");
        // A plain file of zeros gives the player a media item with no known duration.
        Files.write(file.toPath(), new byte[4096]);
        prefs.edit().putLong("k-duration", 1000).commit();
        ExoPlayerImpl player = new ExoPlayerImpl(activity);
        // The media id "vod:k" follows the type:id form used by the tracker's keys.
        player.setMediaItem(MediaItem.fromUri("vod:k", Uri.fromFile(file)), 0);
        player.prepare();
        // Registered in the static trackers map keyed by player, which is how saveFor finds it.
        WatchProgressTracker.trackers.put(player, new WatchProgressTracker(player, prefs, "k"));
        Views.waitFor("ready", () -> player.getPlaybackState() == Player.STATE_READY);
        // A seek to 1200 ms, past the stored 1000 ms duration, is saved capped at 1000.
        player.seek(5, 1200);
        WatchProgressTracker.saveFor(player);
        assertEquals(1000, prefs.getLong("k-position", 0));
        player.play();
        // Reaching the end stores the done flag, after which the permille is 1000.
        Views.waitFor("end", () -> prefs.getBoolean("k-done", false));
        assertEquals(1000, WatchProgressTracker.getProgressPermille(activity, "g", "k"));
    }
}
