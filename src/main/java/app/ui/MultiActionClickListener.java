/*
 * Handles one dialog tap according to kind; the three Object fields hold different types for each
 * kind, and each case casts them back. Kind 0 plays a finished download, 1 opens a chosen item
 * with its loaded lists, 2 builds a catch-up stream for one programme, 3 clears saved progress and
 * restarts playback, and any other value stores a display preference.
 */
package app.ui;

import android.app.DownloadManager;

import androidx.media3.exoplayer.ExoPlayer;

import com.falconpro.trial.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

import app.iptv.XtreamCatalog;

/** Handles taps in several dialogs: playing a downloaded file, opening a chosen item or a catch-up programme, starting an item over, and changing a display setting. */
public final class MultiActionClickListener implements android.content.DialogInterface.OnClickListener {
    public final int kind;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    public MultiActionClickListener(Object primary, Object secondary, Object tertiary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    /**
     * Sets kind 1 and stores choices in tertiary and loadedByMode in secondary, the reverse of the
     * argument order; case 1 reads them back the same way.
     */
    public MultiActionClickListener(DownloadController controller, ArrayList<DownloadRequest> choices, HashMap<String, ItemLists> loadedByMode) {
        this.kind = 1;
        this.primary = controller;
        this.tertiary = choices;
        this.secondary = loadedByMode;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                DownloadController controller = (DownloadController) primary;
                DownloadManager manager = (DownloadManager) secondary;
                ArrayList<Long> ids = (ArrayList<Long>) tertiary;
                // which indexes ids, so the ids must line up with the dialog entries.
                // DownloadManager returns a null Uri for a download that is not found or not
                // successful, and then nothing plays.
                android.net.Uri uri = manager.getUriForDownloadedFile(ids.get(which));
                if (uri != null) controller.playUri(uri);
                break;
            }
            case 1: {
                DownloadController controller = (DownloadController) primary;
                ArrayList<DownloadRequest> choices = (ArrayList<DownloadRequest>) tertiary;
                HashMap<String, ItemLists> loadedByMode = (HashMap<String, ItemLists>) secondary;
                DownloadRequest chosen = choices.get(which);
                // Lists are looked up by the chosen item's type; a type with no entry passes null.
                controller.channels.onSourceLoaded(chosen, loadedByMode.get(chosen.type));
                break;
            }
            case 2: {
                DownloadController controller = (DownloadController) primary;
                JSONObject playback = (JSONObject) secondary;
                DownloadRequest channel = (DownloadRequest) tertiary;
                XtreamCatalog catalog = controller.catalog;
                try {
                    // Timestamps are seconds; a missing start_timestamp throws and ends in the
                    // toast below.
                    long start = playback.getLong("start_timestamp");
                    // Where the program is known to end; default an hour when the guide omitted it.
                    long stop = playback.optLong("stop_timestamp", playback.optLong("end_timestamp", start + 3600));
                    // Formatted in the device's default time zone, since no zone is set on the
                    // format.
                    String when = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).format(new Date(start * 1000L));
                    DownloadRequest program = new DownloadRequest(channel.id, DownloadController.decodeBase64(playback.optString("title")), channel.categoryId);
                    program.type = "live";
                    // Duration is in whole minutes and at least 1: start 1000 and stop 4600 give
                    // 60, and a stop at or before start gives 1. User and secret are URI-encoded,
                    // base is not.
                    program.streamUrl = catalog.base + "/timeshift/" + android.net.Uri.encode((String) catalog.user) + "/"
                            + android.net.Uri.encode((String) catalog.secret) + "/" + Math.max(1, (stop - start) / 60) + "/"
                            + when + "/" + channel.id + ".ts";
                    ItemLists onlyProgram = new ItemLists();
                    onlyProgram.groups.add(program);
                    // "*" is the filter ChannelFilterTask treats as matching every item, so this
                    // list shows just the programme.
                    onlyProgram.items.add(new StringPair("*", "البرامج المسجلة"));
                    controller.channels.onSourceLoaded(program, onlyProgram);
                } catch (Exception e) {
                    android.widget.Toast.makeText(controller.activity, "بيانات توقيت البرنامج غير متاحة", android.widget.Toast.LENGTH_LONG).show();
                }
                break;
            }
            case 3: {
                MainActivity activity = (MainActivity) primary;
                DownloadRequest video = (DownloadRequest) secondary;
                PlaybackTask startOver = (PlaybackTask) tertiary;
                // Both saved keys for the item are removed before the task runs, so it starts with
                // no stored position or finished flag.
                WatchProgressTracker.getWatchPrefs(activity, activity.accountKey()).edit().remove(MainActivity.itemKey(video) + "-position").remove(MainActivity.itemKey(video) + "-done").apply();
                startOver.run();
                ExoPlayer player = activity.player;
                if (player != null) {
                    // Seek back to the start.
                    player.seek(5, 0L);
                }
                break;
            }
            default: {
                // Picked a display option to change.
                MainActivity activity = (MainActivity) primary;
                String key = (String) secondary;
                String[] values = (String[]) tertiary;
                // which indexes values, so values must follow the dialog's entries in order.
                activity.getSharedPreferences("display", android.content.Context.MODE_PRIVATE).edit().putString(key, values[which]).apply();
                // Keep the boolean "fill" flag in step with the chosen fill mode.
                if (key.equals("fill_mode")) {
                    // Written in a second edit: choosing "fill" stores true, and any other
                    // fill_mode value stores false.
                    activity.getSharedPreferences("display", android.content.Context.MODE_PRIVATE).edit().putBoolean("fill", values[which].equals("fill")).apply();
                }
                dialog.dismiss();
                break;
            }
        }
    }
}
