package app.ui;

import android.content.Context;
import android.net.Uri;

import app.iptv.XtreamCatalog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the programme guide for one channel on a worker thread, then shows it on the main thread
 * as a list to pick from.
 */
public final class EpgLoader implements ThrowingTask {
    public final DownloadController controller;
    public final DownloadRequest channel;
    public final boolean archiveOnly;

    public EpgLoader(DownloadController controller, DownloadRequest channel, boolean archiveOnly) {
        this.controller = controller;
        this.channel = channel;
        this.archiveOnly = archiveOnly;
    }

    @Override
    public final void run() throws IOException, JSONException {
        String url = this.controller.catalog.a("get_simple_data_table");
        // The channel's id field is sent as the stream_id query parameter.
        url = Uri.parse(url).buildUpon().appendQueryParameter("stream_id", channel.id).build().toString();
        // If "epg_listings" is missing or not an array, the result is an empty list. Malformed
        // JSON makes run throw JSONException.
        JSONArray epgListings = new JSONObject(XtreamCatalog.download(url)).optJSONArray("epg_listings");
        ArrayList entries = new ArrayList();
        ArrayList labels = new ArrayList();
        // Start times show in the clock format chosen in the settings; an entry without a start
        // timestamp keeps the panel's own text.
        SimpleDateFormat clock = new SimpleDateFormat("yyyy-MM-dd " + controller.activity.getSharedPreferences("display", Context.MODE_PRIVATE).getString("clock_format", "HH:mm"), Locale.US);
        if (epgListings != null) {
            for (int i = 0; i < epgListings.length(); i++) {
                JSONObject entry = epgListings.getJSONObject(i);
                // When only archived programmes are wanted, skip entries without an archive
                if (!(archiveOnly && entry.optInt("has_archive") == 0)) {
                    // Both lists grow together, so label i always belongs to entry i when a row is
                    // picked.
                    entries.add(entry);
                    String start = entry.has("start_timestamp") ? clock.format(new Date(entry.optLong("start_timestamp") * 1000L)) : entry.optString("start");
                    labels.add(start + "  ·  " + DownloadController.decodeBase64(entry.optString("title")));
                }
            }
        }
        controller.runOnMainThread(new ShowChannelsDialogTask(controller, labels, channel, entries, archiveOnly));
    }
}
