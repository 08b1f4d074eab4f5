package app.ui;

import android.net.Uri;

import f2.i_2;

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

    public EpgLoader(DownloadController downloadController, DownloadRequest channel, boolean archiveOnly) {
        this.controller = downloadController;
        this.channel = channel;
        this.archiveOnly = archiveOnly;
    }

    @Override
    public final void run() throws IOException, JSONException {
        String format = this.controller.catalog.a("get_simple_data_table");
        EpgLoader carouselEpgTask = this;
        // The channel's id field is sent as the stream_id query parameter.
        format = Uri.parse(format).buildUpon().appendQueryParameter("stream_id", carouselEpgTask.channel.id).build().toString();
        // If "epg_listings" is missing or not an array, the result is an empty list. Malformed
        // JSON makes run throw JSONException.
        JSONArray epgListings = new JSONObject(i_2.o(format)).optJSONArray("epg_listings");
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        // Start times show in the clock format chosen in the settings; an entry without a start
        // timestamp keeps the panel's own text.
        SimpleDateFormat clock = new SimpleDateFormat("yyyy-MM-dd " + controller.activity.getSharedPreferences("display", 0).getString("clock_format", "HH:mm"), Locale.US);
        if (epgListings != null) {
            for (int i = 0; i < epgListings.length(); i++) {
                JSONObject jsonObject = epgListings.getJSONObject(i);
                // When only archived programmes are wanted, skip entries without an archive
                if (!(carouselEpgTask.archiveOnly && jsonObject.optInt("has_archive") == 0)) {
                    // Both lists grow together, so label i always belongs to entry i when a row is
                    // picked.
                    arrayList.add(jsonObject);
                    String start = jsonObject.has("start_timestamp") ? clock.format(new Date(jsonObject.optLong("start_timestamp") * 1000L)) : jsonObject.optString("start");
                    arrayList2.add(start + "  ·  " + DownloadController.decodeBase64(jsonObject.optString("title")));
                }
            }
        }
        carouselEpgTask.controller.runOnMainThread(new ShowChannelsDialogTask(carouselEpgTask.controller, arrayList2, carouselEpgTask.channel, arrayList, carouselEpgTask.archiveOnly));
    }
}
