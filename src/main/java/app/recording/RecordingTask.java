/*
 * Records a live channel to a file on a background thread. It builds a file name from the channel
 * title, opens the channel's .ts URL with the catalog credentials, and copies bytes until the time
 * limit, the end of the stream or a stop. The controller's active flag and connection field are
 * shared with the side that stops the recording, and both are reset in finally. The outcome goes
 * to the main thread as MessageRunnable kind 0 when a non-empty file was saved, and kind 1
 * otherwise.
 */
package app.recording;

import android.net.Uri;
import android.os.SystemClock;

import app.ui.DownloadController;
import app.ui.DownloadRequest;
import app.ui.MessageRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Body of the "FalconRecording" thread. Kind 2 copies a live channel's MPEG-TS stream into
 * recordings/&lt;title&gt;-&lt;time&gt;.ts until the chosen minutes have passed, the stream ends or the
 * recording is stopped (controller.active cleared and the connection closed).
 */
public final class RecordingTask implements Runnable {
    public final DownloadController controller;
    public final DownloadRequest channel;
    public final int minutes;
    public final int kind;

    public RecordingTask(DownloadController controller, DownloadRequest channel, int minutes, int kind) {
        this.controller = controller;
        this.channel = channel;
        this.minutes = minutes;
        this.kind = kind;
    }

    @Override
    public void run() {
        File file = null;
        boolean finished = false;
        try {
            File folder = controller.activity.getExternalFilesDir("recordings");
            // Fails early when external storage is missing or the folder cannot be created; the
            // catch then marks the run unfinished unless a stop has already cleared active.
            if (folder == null || !folder.isDirectory() && !folder.mkdirs()) throw new IOException("no storage");
            // Characters that are not allowed in file names are replaced, so any channel title
            // gives a valid name.
            file = new File(folder, channel.title.replaceAll("[\\\\/:*?\"<>|]", "_") + "-"
                    + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ROOT).format(new Date()) + ".ts");
            // Always the .ts form of the live URL, whatever the stream format setting says, since
            // the recordings list only shows .ts files.
            HttpURLConnection connection = (HttpURLConnection) new URL((String) controller.catalog.base + "/live/"
                    + Uri.encode((String) controller.catalog.user) + "/" + Uri.encode((String) controller.catalog.secret) + "/"
                    + Uri.encode(channel.id) + ".ts").openConnection();
            connection.setConnectTimeout(12000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("User-Agent", "FALCON-PRO/0.1");
            // Stored so a stop or release() can end a blocking read by disconnecting.
            controller.connection = connection;
            long start = SystemClock.elapsedRealtime();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16384];
                int read;
                // The limit is checked only between reads, so a recording can run past it by one
                // blocking read, at most the 30 s read timeout. elapsedRealtime ignores wall-clock
                // changes. Example: minutes 5 gives a limit of 300000 ms.
                while (controller.active && SystemClock.elapsedRealtime() - start < minutes * 60000L
                        && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                // Runs on every exit from the copy loop, timeouts and stream errors included, so
                // the connection is always released.
                connection.disconnect();
            }
            finished = true;
        } catch (Exception e) {
            // A stop closes the connection under the read; that ends the recording normally.
            finished = !controller.active;
        } finally {
            controller.active = false;
            controller.connection = null;
            // Saved means the copy ended without an unexpected error and wrote at least one byte;
            // a stopped recording that holds data counts as saved.
            boolean saved = finished && file != null && file.length() > 0;
            // An empty file would only clutter the list, which skips it anyway.
            if (file != null && file.length() == 0) file.delete();
            // runOnMainThread drops the message once the controller is released or the activity
            // is finishing.
            controller.runOnMainThread(new MessageRunnable(controller, saved ? 0 : 1));
        }
    }
}
