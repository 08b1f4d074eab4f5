/*
 * Ties a button to one DownloadManager download of a catalog stream URL and shows that download's
 * state and percentage in the button's text. The constructor derives a preference key from the URL
 * and recovers the download id, first from preferences and then from the system's download list.
 * It then wires the click and attach listeners and draws the first label. refresh() re-reads the
 * row for downloadId and rebuilds the label, and the shared handler and pollTask, with
 * AttachWatcher, run again while the button stays attached.
 */
package app.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import app.iptv.XtreamCatalog;
import app.media.ClickActionListener;
import app.tasks.Task;

import com.falconpro.trial.MainActivity;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

public final class DownloadProgress {
    public final MainActivity activity;
    public final Button button;
    public final DownloadRequest item;
    public final String url;
    public final Runnable onComplete;
    public final DownloadManager downloadManager;
    public final SharedPreferences prefs;
    public final String key;
    /**
     * Posts through this handler run on the main thread, and AttachWatcher cancels them through
     * the same handler.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Task pollTask;
    /**
     * -1 means no download is known for this URL, so refresh skips the query and shows the default
     * label.
     */
    public long downloadId = -1L;
    public int status;
    public long bytesSoFar;
    public long totalBytes;

    public DownloadProgress(MainActivity activity, Button button, XtreamCatalog catalog,
            DownloadRequest item, Runnable onComplete) {
        pollTask = new Task(3, this);
        this.activity = activity;
        this.button = button;
        this.item = item;
        this.url = catalog.buildStreamUrl(item);
        this.onComplete = onComplete;
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        prefs = activity.getSharedPreferences("media-downloads", Context.MODE_PRIVATE);
        // Preference key is the SHA-256 hex of the stream URL
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder text = new StringBuilder();
            for (byte value : hash) {
                // Formatter treats a byte as unsigned for %x, so -1 becomes ff and 10 becomes 0a,
                // which gives a 64-character key.
                text.append(String.format(Locale.US, "%02x", value));
            }
            key = text.toString();
        } catch (Exception error) {
            throw new IllegalStateException(error);
        }
        downloadId = prefs.getLong(key, -1L);
        // No stored id: look for an existing download of the same URL
        if (downloadId < 0) {
            // An unfiltered query lists every download the system keeps. The first row whose
            // source URI equals url wins, and its id is saved so later instances skip this scan.
            try (Cursor cursor = downloadManager.query(new DownloadManager.Query())) {
                while (cursor != null && cursor.moveToNext()) {
                    if (url.equals(cursor.getString(cursor.getColumnIndexOrThrow(
                            DownloadManager.COLUMN_URI)))) {
                        downloadId = cursor.getLong(cursor.getColumnIndexOrThrow(
                                DownloadManager.COLUMN_ID));
                        prefs.edit().putLong(key, downloadId).apply();
                        break;
                    }
                }
            }
        }
        button.setOnClickListener(new ClickActionListener(5, this));
        button.addOnAttachStateChangeListener(new AttachWatcher(this));
        refresh();
        // If the button is not yet attached, AttachWatcher runs pollTask on attach instead of this
        // delayed first post.
        if (button.isAttachedToWindow()) {
            handler.postDelayed(pollTask, 1500);
        }
    }

    public final void refresh() {
        // The reset comes first, so a missing id or a vanished row reads as status 0. That value
        // matches no DownloadManager status and gives the plain Download label.
        status = 0;
        bytesSoFar = 0;
        totalBytes = 0;
        if (downloadId >= 0) {
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            try (Cursor cursor = downloadManager.query(query)) {
                if (cursor != null && cursor.moveToFirst()) {
                    status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    bytesSoFar = cursor.getLong(cursor.getColumnIndexOrThrow(
                            DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(
                            DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                }
            }
        }
        String label;
        if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
                || status == DownloadManager.STATUS_PAUSED) {
            // The percentage uses integer division capped at 100, so 512 of 2048 bytes gives 25%.
            // A total of zero or less, as when the size is not yet known, shows an ellipsis
            // instead.
            String suffix = totalBytes > 0
                    ? " " + Math.min(100, bytesSoFar * 100 / totalBytes) + "%" : "…";
            label = "جارٍ التحميل" + suffix;
        } else if (status == DownloadManager.STATUS_SUCCESSFUL) {
            label = "تم التحميل";
        } else if (status == DownloadManager.STATUS_FAILED) {
            label = "إعادة التحميل";
        } else {
            label = "Download";
        }
        button.setText(label);
        // Pending, running and paused downloads add a cancel hint to the spoken description, the
        // same three states that get the in-progress label.
        button.setContentDescription(label + " · " + item.title
                + (status == DownloadManager.STATUS_PENDING ||
                        status == DownloadManager.STATUS_RUNNING ||
                        status == DownloadManager.STATUS_PAUSED
                        ? " · إلغاء التحميل" : ""));
    }
}
