/*
 * Runs the recording, download-list and player screens for one activity. UI-thread methods show a
 * dialog and hand blocking work to a single background thread through runWithProgress, and
 * runOnMainThread posts work back to the UI thread. stop and release end a recording from the UI
 * side by clearing the volatile active flag and disconnecting whatever connection is stored. Every
 * player built here is kept in players so release can free them all. After release the executor is
 * shut down and takes no more tasks.
 */
package app.ui;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ExoPlayerImpl;
import androidx.media3.ui.PlayerView;

import com.google.common.collect.ImmutableList;

import app.iptv.XtreamCatalog;
import app.media.PlayerClickListener;
import app.task.TaskRunnable;

import com.falconpro.trial.MainActivity;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DownloadController {
    public final MainActivity activity;
    public final MenuActionHandler channels;
    /**
     * A single thread, so bodies passed to runWithProgress run one at a time in the order they
     * were queued; release shuts it down.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final XtreamCatalog catalog;
    public final ArrayList<ExoPlayer> players = new ArrayList<>();
    /**
     * Per-thread slot read by runOnMainThread; a thread that never stored a dialog gets null from
     * it.
     */
    public final ThreadLocal<PageDialog> dialogHolder = new ThreadLocal<>();
    public Thread thread;
    /**
     * Volatile so a write on one thread is seen by the others, for example stop clearing it while
     * work runs on the executor thread.
     */
    public volatile boolean active;
    /**
     * Volatile for the same reason; stop and release disconnect it, which makes a read blocked on
     * that connection fail.
     */
    public volatile HttpURLConnection connection;
    public boolean stopped;

    public DownloadController(MainActivity activity, XtreamCatalog catalog, MenuActionHandler channels) {
        this.activity = activity;
        this.catalog = catalog;
        this.channels = channels;
    }

    /**
     * Decodes Base64 text as UTF-8; any input Base64.decode rejects, null included, comes back
     * unchanged instead of throwing.
     */
    public static String decodeBase64(String value) {
        try {
            return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * The flag is cleared and the connection closed before shutdownNow interrupts the worker;
     * after this the executor rejects new tasks, so this controller cannot start background work
     * again.
     */
    public final void release() {
        active = false;
        // Copied to a local because another thread may change the volatile field between the null
        // check and disconnect; stop does the same.
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
        stopped = true;
        executor.shutdownNow();
        // Frees every player made by showMultiScreen and playUri, then empties the list so a later
        // call releases none of them twice.
        for (ExoPlayer player : this.players) {
            player.release();
        }
        this.players.clear();
    }

    /**
     * Starts a recording as the recordings page's button does: pick a live channel, then a
     * duration.
     */
    public final void start() {
        // Same loader as prepareChannels with favoritesOnly false, but with a
        // SubscriptionInfoLoader where prepareChannels passes a DownloadStarter.
        runWithProgress("جارٍ تجهيز القنوات…", new LiveStreamLoader(this, false, "اختر قناة للتسجيل", new SubscriptionInfoLoader(this)));
    }

    /**
     * Stops the running recording as the recordings page's button does. Unless quiet, a tap with
     * nothing recording says so.
     */
    public final void stop(boolean quiet) {
        // The toast test reads active before it is cleared, so it reflects the state at the tap;
        // the disconnect still runs either way.
        if (!active && !quiet) Toast.makeText(activity, "لا يوجد تسجيل جارٍ", Toast.LENGTH_SHORT).show();
        active = false;
        HttpURLConnection current = connection;
        if (current != null) current.disconnect();
    }

    /** Ends the recording, the background work and the players, as release() does. */
    public final void cancel() {
        release();
    }

    public final void showDownloads() {
        // "download" is Context.DOWNLOAD_SERVICE, and the empty Query applies no filter.
        DownloadManager downloads = (DownloadManager) activity.getSystemService("download");
        // ids and labels grow together, so position i in the list shown matches ids.get(i) in the
        // item listener.
        ArrayList<Long> ids = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        Cursor cursor = downloads.query(new DownloadManager.Query());
        try {
            while (cursor != null && cursor.moveToNext()) {
                int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                ids.add(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                // 8, 16 and 4 are DownloadManager's successful, failed and paused codes; pending,
                // running and any other code get the in-progress label.
                labels.add(title + " · " + (status == 8
                        ? "مكتمل"
                        : status == 16
                                ? "فشل"
                                : status == 4 ? "متوقف مؤقتًا" : "جارٍ التحميل"));
            }
        } catch (Throwable throwable) {
            // On any error the cursor is closed, a failure while closing is attached as
            // suppressed, and the first error is rethrown; on success it is closed below.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable throwable2) {
                    throwable.addSuppressed(throwable2);
                }
            }
            throw throwable;
        }
        if (cursor != null) {
            cursor.close();
        }
        PageBuilder dialog = new PageBuilder(activity);
        // An empty list still opens the dialog, only with a different title.
        dialog.title = labels.isEmpty() ? "لا توجد تنزيلات" : "التنزيلات";

        dialog.items = labels.toArray(new String[0]);
        dialog.itemListener =
                new MultiActionClickListener(this, downloads, ids, 0);

        dialog.addButton(DialogInterface.BUTTON_POSITIVE, "تحديث",
                new ToggleClickListener(0, this));
        dialog.addButton(DialogInterface.BUTTON_NEGATIVE, "إغلاق", null);
        dialog.show();
    }

    public final void prepareChannels(boolean favoritesOnly) {
        String title = favoritesOnly ? "البرامج المسجلة مسبقًا" : "دليل البرامج";
        // favoritesOnly picks the title and the DownloadStarter mode, and is passed to the loader
        // as well.
        DownloadStarter callback = new DownloadStarter(this, favoritesOnly);
        runWithProgress(
                "جارٍ تجهيز القنوات…", new LiveStreamLoader(this, favoritesOnly, title, callback));
    }

    public final void showMultiScreen() {
        LinearLayout grid = new LinearLayout(activity);
        grid.setBackgroundColor(Color.BLACK);
        PageBuilder dialog = new PageBuilder(activity);
        dialog.title = "شاشة متعددة";

        dialog.customView = grid;
        PageDialog screen = dialog.build();
        // Builds two equal columns: width 0 with weight 1 splits the row in half, -1 is
        // MATCH_PARENT so each column fills the height, and the player view takes whatever height
        // the two buttons leave.
        for (int index = 0; index < 2; index++) {
            LinearLayout column = new LinearLayout(activity);
            column.setOrientation(LinearLayout.VERTICAL);
            grid.addView(column, new LinearLayout.LayoutParams(0, -1, 1.0F));
            PlayerView playerView = new PlayerView(activity, null);
            column.addView(playerView, new LinearLayout.LayoutParams(-1, 0, 1.0F));
            ExoPlayerImpl player = ConfigUtils.createPlayer(activity).build();
            // Tracked so release frees it.
            this.players.add(player);
            playerView.setPlayer(player);
            // Only the first player starts audible; the second starts at volume 0.
            if (index > 0) {
                player.setVolume(0.0F);
            }
            Button selectChannel = new Button(activity);
            selectChannel.setText("اختيار قناة " + (index + 1));
            column.addView(selectChannel);
            selectChannel.setOnClickListener(
                    new OptionClickListener(this, selectChannel, player, 0));
            Button mute = new Button(activity);
            mute.setText("صوت هذه النافذة");
            column.addView(mute);
            mute.setOnClickListener(new PlayerClickListener(index, 1, this));
        }
        screen.dismissListener =
                new PlayerDismissListener(this);
        screen.show();
        // Shown after the dialog to warn that playing two channels needs a subscription allowing
        // two concurrent connections.
        Toast.makeText(
                        activity,
                        "يتطلب تشغيل قناتين سماح الاشتراك باتصالين متزامنين",
                        Toast.LENGTH_LONG)
                .show();
    }

    public final void playUri(Uri uri) {
        PlayerView playerView = new PlayerView(activity, null);
        PageBuilder dialog = new PageBuilder(activity);
        dialog.title = "المشغل";

        dialog.customView = playerView;
        PageDialog screen = dialog.build();
        // Added to players so release frees this one as well.
        ExoPlayerImpl player = ConfigUtils.createPlayer(activity).build();
        this.players.add(player);
        playerView.setPlayer(player);
        // The item is built with the MediaItem constructor: empty media id, default clipping and
        // live settings, and empty request and media metadata.
        MediaItem.ClippingConfiguration.Builder factory = new MediaItem.ClippingConfiguration.Builder();
        List<Object> none = Collections.emptyList();
        ImmutableList noAds = ImmutableList.of();

        MediaItem.LiveConfiguration.Builder extractors = new MediaItem.LiveConfiguration.Builder();
        MediaItem.RequestMetadata cache = MediaItem.RequestMetadata.EMPTY;
        // A null uri leaves eventStream null.
        MediaItem.LocalConfiguration eventStream = uri != null ? new MediaItem.LocalConfiguration(uri, null, null, none, noAds, C.TIME_UNSET) : null;
        ImmutableList media = ImmutableList.of(new MediaItem("", new MediaItem.ClippingProperties(factory), eventStream, new MediaItem.LiveConfiguration(extractors), MediaMetadata.EMPTY, cache));
        // verifyApplicationThread checks that the caller is on the player's application thread, so
        // playUri must run on the thread the player was built on.
        player.verifyApplicationThread();
        ArrayList trusted = player.createMediaSources(media);
        player.verifyApplicationThread();
        // Start index -1 (C.INDEX_UNSET) and TIME_UNSET with reset true start the single item at
        // its default position.
        player.setMediaSources(trusted, -1, C.TIME_UNSET, true);
        player.prepare();
        player.play();
        screen.dismissListener =
                new SinglePlayerDismissListener(this, player);
        screen.show();
    }

    /**
     * Builds and shows a spinner dialog, so it must be called on the UI thread, then queues body
     * on the worker inside a TaskRunnable of kind 5 together with that dialog. After release the
     * executor rejects the task.
     */
    public final void runWithProgress(String title, ThrowingTask body) {
        PageBuilder dialog = new PageBuilder(activity);
        dialog.title = title;

        dialog.customView = new ProgressBar(activity);
        PageDialog popup = dialog.show();
        TaskRunnable task = new TaskRunnable(this, popup, body, 5);
        executor.execute(task);
    }

    public final void runOnMainThread(Runnable body) {
        // Reads the dialog stored for the calling thread, so a thread that stored none passes null
        // to the task.
        PageDialog popup = this.dialogHolder.get();
        TaskRunnable task =
                new TaskRunnable(this, popup, body, 6);
        activity.runOnUiThread(task);
    }
}
