/*
 * Carries three untyped parameters and dispatches on an integer to twelve jobs: cases 0 to 10 and
 * a default. The jobs refresh the analytics period-queue tracker, release an audio track, sync a
 * surface, download an update, apply a loaded bitmap, run or gate controller work, show a results
 * page, report an error in the status text, save the display mode, open an entry, and fill a cast
 * view. Each case casts param1 to param3 to its own types, so the creator must pair the taskType
 * with matching objects or a ClassCastException follows. Several cases post further work to the UI
 * thread instead of finishing it here.
 */
package app.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.os.Handler;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.window.SurfaceSyncGroup;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.MediaPeriodQueue;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.MediaSource;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import app.ui.PageBuilder;
import app.ui.VideoInfo;
import app.ui.DialogDismissTask;
import app.ui.ArtworkLoader;
import app.ui.ImageLoadRequest;
import app.ui.ThrowingTask;
import app.ui.MultiActionClickListener;
import app.ui.MessageRunnable;
import app.ui.DownloadRequest;
import app.ui.DownloadException;
import app.ui.PageDialog;
import app.ui.DownloadController;
import app.ui.UpdateInfo;
import app.ui.DownloadFinishTask;
import app.ui.UpdateChecker;

import com.falconpro.trial.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import javax.net.ssl.SSLException;

import org.json.JSONException;
import org.json.JSONObject;

/** Runs one of several deferred tasks, selected by {@code taskType}. */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run. The values 0 to 10 pick explicit cases, and every other value,
     * negatives included, falls to the default that fills the cast view.
     */
    public final int taskType;
    /**
     * The three params mean different things in each case. For example, case 1 expects an
     * AudioTrack, a Handler and a release listener, in that order.
     */
    public final Object param1;
    public final Object param2;
    public final Object param3;

    public TaskRunnable(Object param1, Object param2, Object param3, int taskType) {
        this.taskType = taskType;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
    }

    @Override
    public void run() {
        switch (taskType) {
            case 0: {
                MediaPeriodQueue queue = (MediaPeriodQueue) param1;
                ImmutableList.Builder builder = (ImmutableList.Builder) param2;
                MediaSource.MediaPeriodId reading = (MediaSource.MediaPeriodId) param3;
                // The builder is built only when this task runs, so it includes every entry added
                // before then.
                ImmutableList periods = builder.build();
                DefaultAnalyticsCollector.MediaPeriodQueueTracker tracker = queue.collector.queueTracker;
                Player player = queue.collector.player;
                // A null player throws here, before the tracker has been touched.
                Objects.requireNonNull(player);
                // The queue is always replaced. Playing and reading change only when the list has
                // items, so an empty list keeps their previous values.
                tracker.queue = ImmutableList.copyOf(periods);
                if (!periods.isEmpty()) {
                    tracker.playing = (MediaSource.MediaPeriodId) periods.get(0);
                    // reading must be non-null only when the queue is non-empty. If it is null
                    // then, this throws after the queue has already been replaced.
                    Objects.requireNonNull(reading);
                    tracker.reading = reading;
                }
                // An existing current period is kept. It is looked up from the player, queue,
                // playing id and period only when none is set yet.
                if (tracker.current == null) {
                    tracker.current = DefaultAnalyticsCollector.MediaPeriodQueueTracker.findCurrent(
                            player, tracker.queue, tracker.playing, tracker.period);
                }
                // Runs last so it sees the queue, playing, reading and current values set above.
                tracker.update(player.getCurrentTimeline());
                break;
            }
            case 1: {
                AudioTrack track = (AudioTrack) param1;
                Handler handler = (Handler) param2;
                common.ReleaseListener listener = (common.ReleaseListener) param3;
                try {
                    // flush comes before release, so queued audio data is discarded before the
                    // track's resources are freed.
                    track.flush();
                    track.release();
                } finally {
                    // The finally block runs even if flush or release throws, so the listener
                    // notice and the count decrement always happen. The notice is posted only
                    // while the handler's looper thread is alive.
                    if (handler.getLooper().getThread().isAlive()) {
                        handler.post(new tasks.IndexedTask(14, listener));
                    }
                    // Decrements under the shared lock. With two pending releases, the first
                    // leaves the count at 1 and the executor running. The second reaches 0 and
                    // shuts the executor down.
                    synchronized (media.AudioTrackReleaser.lock) {
                        // The last pending release shuts the shared executor down.
                        if (--media.AudioTrackReleaser.pendingCount == 0) {
                            media.AudioTrackReleaser.executor.shutdown();
                            media.AudioTrackReleaser.executor = null;
                        }
                    }
                }
                break;
            }
            case 2: {
                display.SurfaceSync holder = (display.SurfaceSync) param1;
                SurfaceView surfaceView = (SurfaceView) param2;
                tasks.IndexedTask onSynced = (tasks.IndexedTask) param3;
                // A null root surface control skips the whole case, and onSynced does not run.
                AttachedSurfaceControl rootSurfaceControl = surfaceView.getRootSurfaceControl();
                if (rootSurfaceControl != null) {
                    SurfaceSyncGroup group = new SurfaceSyncGroup("surface-sync");
                    // The group is stored before add is checked, so the holder keeps it even if
                    // the checkState below throws.
                    holder.syncGroup = group;
                    // checkState throws IllegalStateException if add returns false. That also
                    // prevents onSynced and the transaction.
                    Preconditions.checkState(group.add(rootSurfaceControl, new callbacks.SyncCallback(0)));
                    // onSynced runs after the group holds the root surface and before applyTransactionOnDraw.
                    onSynced.run();
                    // An empty transaction is applied on the next draw of the root surface.
                    rootSurfaceControl.applyTransactionOnDraw(new SurfaceControl.Transaction());
                }
                break;
            }
            case 3: {
                // Downloads the update into a part file, verifies it and records it as pending.
                UpdateChecker updater = (UpdateChecker) param1;
                UpdateInfo info = (UpdateInfo) param2;
                ProgressDialog dialog = (ProgressDialog) param3;
                // The part file sits in the same directory as the final update file, so the later
                // renameTo stays within that directory.
                File partFile = new File(updater.updateFile().getParentFile(), "update.part");
                try {
                    // A missing directory that cannot be created becomes an IOException, which the
                    // catch below turns into result 1.
                    if (!partFile.getParentFile().isDirectory() && !partFile.getParentFile().mkdirs()) {
                        throw new IOException("Storage unavailable");
                    }
                    // Clears any earlier pending record with a synchronous commit before any byte
                    // is fetched.
                    updater.activity.getSharedPreferences("updates", Context.MODE_PRIVATE).edit().remove("pending").commit();
                    HttpURLConnection connection = UpdateChecker.openConnection(info.apkUrl);
                    try {
                        try (InputStream inputStream = connection.getInputStream();
                                OutputStream outputStream = new FileOutputStream(partFile)) {
                            // Reads in 32 KB chunks. The loop ends when read returns -1 at the end
                            // of the stream.
                            byte[] buffer = new byte[32768];
                            long total = 0L;
                            int lastPercent = -1;
                            int read;
                            while ((read = inputStream.read(buffer)) != -1) {
                                // Checked once per chunk, so a cancel takes effect within one
                                // read. The InterruptedIOException reaches the outer catch like
                                // any other failure.
                                if (updater.checking || updater.cancelled) {
                                    throw new InterruptedIOException();
                                }
                                total += read;
                                // Stops as soon as the running total passes the expected size,
                                // before the extra bytes are written.
                                if (total > info.size) {
                                    throw new IOException("\u0645\u0644\u0641 \u0623\u0643\u0628\u0631 \u0645\u0646 \u0627\u0644\u0645\u062a\u0648\u0642\u0639");
                                }
                                outputStream.write(buffer, 0, read);
                                // total never exceeds info.size here, so percent stays within 0 to
                                // 100 and never falls. For example, size 100000 and a first read
                                // of 32768 give 32. A post happens only when the value changes, so
                                // there are at most 101 posts.
                                int percent = (int) (100L * total / info.size);
                                if (percent != lastPercent) {
                                    updater.postToUiThread(new tasks.IndexedValueTask(percent, 3, dialog));
                                    lastPercent = percent;
                                }
                            }
                        }
                    } finally {
                        // Disconnects after the streams close, whether the copy finished or threw.
                        connection.disconnect();
                    }
                    // Catches a cancel that arrived during the last read, before verification and
                    // rename.
                    if (updater.checking || updater.cancelled) {
                        throw new InterruptedIOException();
                    }
                    // Any exception from verification lands in the catch, which deletes the part
                    // file.
                    UpdateChecker.verifyApk(updater.activity, partFile, info);
                    // The old update file is deleted first so renameTo is not asked to overwrite
                    // it. Failure of either step counts as storage unavailable.
                    if (updater.updateFile().exists() && !updater.updateFile().delete()) {
                        throw new IOException("Storage unavailable");
                    }
                    if (!partFile.renameTo(updater.updateFile())) {
                        throw new IOException("Storage unavailable");
                    }
                    // The pending record stores the update's fields as JSON. A commit that returns
                    // false is treated as a storage failure.
                    JSONObject pending = new JSONObject().put("versionCode", info.versionCode)
                            .put("versionName", info.versionName).put("size", info.size)
                            .put("minSdk", info.minSdk).put("apkUrl", info.apkUrl)
                            .put("sha256", info.sha256);
                    if (!updater.activity.getSharedPreferences("updates", Context.MODE_PRIVATE).edit()
                            .putString("pending", pending.toString()).commit()) {
                        throw new IOException("Storage unavailable");
                    }
                    // Result 0 is posted only after every step above succeeds. Every failure
                    // reaches the catch and posts 1 instead.
                    updater.postToUiThread(new DownloadFinishTask(updater, dialog, 0));
                } catch (Exception e) {
                    // catch (Exception) covers IO, JSON and verification failures alike. The part
                    // file is removed before the UI is told.
                    partFile.delete();
                    updater.postToUiThread(new DownloadFinishTask(updater, dialog, 1));
                }
                break;
            }
            case 4: {
                ArtworkLoader loader = (ArtworkLoader) param1;
                ImageLoadRequest request = (ImageLoadRequest) param2;
                Bitmap bitmap = (Bitmap) param3;
                // The view comes from the request's reference and may be null there.
                ImageView view = request.viewRef.get();
                // The bitmap applies only if the loader is not released, the request is not
                // cancelled, the view exists, and the view still maps to this exact request
                // object. A newer request for the same view makes this result be dropped.
                if (!loader.released && !request.cancelled && view != null && loader.viewRequests.get(view) == request) {
                    if (bitmap != null) {
                        view.setImageBitmap(bitmap);
                    } else {
                        loader.viewRequests.remove(view);
                    }
                }
                break;
            }
            case 5: {
                DownloadController runner = (DownloadController) param1;
                PageDialog handle = (PageDialog) param2;
                ThrowingTask job = (ThrowingTask) param3;
                // The handle stays in dialogHolder while the job runs and is removed in the
                // finally, even when the job throws.
                runner.dialogHolder.set(handle);
                try {
                    try {
                        // A cancelled handle skips the job but still reaches the finally, so the
                        // dialog is dismissed either way.
                        if (!handle.cancelled) {
                            job.run();
                        }
                    } catch (Exception e) {
                        // Exceptions from the job are not rethrown; they only post a MessageRunnable to
                        // the UI.
                        runner.runOnMainThread(new MessageRunnable(runner, 2));
                    }
                } finally {
                    runner.dialogHolder.remove();
                    // Dismissal is posted to the UI thread on every path, including after a failed
                    // job.
                    runner.activity.runOnUiThread(new DialogDismissTask(handle, 0));
                }
                break;
            }
            case 6: {
                DownloadController runner = (DownloadController) param1;
                PageDialog handle = (PageDialog) param2;
                Runnable action = (Runnable) param3;
                // The action runs only while the controller is not stopped and the activity is not
                // finishing. A null handle counts as not cancelled.
                if (!runner.stopped && !runner.activity.isFinishing() && (handle == null || !handle.cancelled)) {
                    action.run();
                }
                break;
            }
            case 7: {
                DownloadController runner = (DownloadController) param1;
                ArrayList results = (ArrayList) param2;
                HashMap lookup = (HashMap) param3;
                int size = results.size();
                // titles keeps the order of results, so item n shows the title of results.get(n).
                // The listener receives the same results list and lookup map.
                String[] titles = new String[size];
                for (int index = 0; index < size; index++) {
                    titles[index] = ((DownloadRequest) results.get(index)).title;
                }
                PageBuilder builder = new PageBuilder(runner.activity);
                // The title is one of two fixed texts, chosen by whether results is empty. An
                // empty list still shows the page, with no items.
                builder.title = results.isEmpty() ? "\u0644\u0627 \u062a\u0648\u062c\u062f \u0646\u062a\u0627\u0626\u062c"
                        : "\u0646\u062a\u0627\u0626\u062c \u0627\u0644\u0628\u062d\u062b (\u062d\u062a\u0649 200)";
                MultiActionClickListener listener = new MultiActionClickListener(runner, results, lookup);
                builder.items = titles;
                builder.itemListener = listener;
                // Only a negative button is added, and it has no listener of its own.
                builder.addButton(DialogInterface.BUTTON_NEGATIVE, "\u0625\u063a\u0644\u0627\u0642", null);
                builder.show();
                break;
            }
            case 8: {
                MainActivity activity = (MainActivity) param1;
                Button button = (Button) param2;
                Exception error = (Exception) param3;
                // Nothing changes once the activity is flagged destroyed. Otherwise the loggingIn
                // flag is cleared and the button re-enabled before the message is set.
                if (!activity.destroyed) {
                    activity.loggingIn = false;
                    button.setEnabled(true);
                    // Type tests run in order and the first match wins. A DownloadException shows
                    // its own message plus its code, so message M with code 403 gives "M [403]".
                    // Next come SocketTimeoutException ([TIMEOUT]), UnknownHostException ([DNS])
                    // and SSLException ([TLS]). ConnectException and SocketException share
                    // [CONNECT], JSONException gets [RESPONSE], any remaining IOException gets
                    // [NETWORK], and anything else gets [APP]. The DNS and TLS tests must come
                    // before the IOException branch, because those types are IOExceptions.
                    activity.statusText.setText(error instanceof DownloadException ? error.getMessage() + " [" + ((DownloadException) error).code + "]"
                            : error instanceof SocketTimeoutException
                            ? "\u0627\u0646\u062a\u0647\u062a \u0645\u0647\u0644\u0629 \u0627\u062a\u0635\u0627\u0644 \u0627\u0644\u062e\u0627\u062f\u0645. \u062c\u0631\u0651\u0628 \u0634\u0628\u0643\u0629 \u0623\u062e\u0631\u0649 \u0623\u0648 \u0623\u0639\u062f \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629. [TIMEOUT]"
                            : error instanceof UnknownHostException
                            ? "\u062a\u0639\u0630\u0631 \u0627\u0644\u0639\u062b\u0648\u0631 \u0639\u0644\u0649 \u0639\u0646\u0648\u0627\u0646 \u0627\u0644\u062e\u0627\u062f\u0645. \u062a\u062d\u0642\u0642 \u0645\u0646 \u0627\u0644\u0625\u0646\u062a\u0631\u0646\u062a \u0648\u0639\u0646\u0648\u0627\u0646 \u0627\u0644\u062e\u0627\u062f\u0645. [DNS]"
                            : error instanceof SSLException
                            ? "\u062a\u0639\u0630\u0631 \u0627\u0644\u062a\u062d\u0642\u0642 \u0645\u0646 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0627\u0644\u0622\u0645\u0646 \u0628\u0627\u0644\u062e\u0627\u062f\u0645. \u062a\u062d\u0642\u0642 \u0645\u0646 \u062a\u0627\u0631\u064a\u062e \u0627\u0644\u062c\u0647\u0627\u0632 \u0623\u0648 \u0631\u0627\u062c\u0639 \u0627\u0644\u0645\u0632\u0648\u062f. [TLS]"
                            : !(error instanceof ConnectException) && !(error instanceof SocketException)
                            ? error instanceof JSONException
                            ? "\u0627\u0633\u062a\u062c\u0627\u0628\u0629 \u0627\u0644\u062e\u0627\u062f\u0645 \u0644\u064a\u0633\u062a \u0628\u064a\u0627\u0646\u0627\u062a \u0627\u0634\u062a\u0631\u0627\u0643 \u0635\u0627\u0644\u062d\u0629. \u062a\u062d\u0642\u0642 \u0645\u0646 \u0639\u0646\u0648\u0627\u0646 \u0627\u0644\u062e\u0627\u062f\u0645. [RESPONSE]"
                            : error instanceof IOException
                            ? "\u0627\u0646\u0642\u0637\u0639 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0623\u062b\u0646\u0627\u0621 \u0642\u0631\u0627\u0621\u0629 \u0631\u062f \u0627\u0644\u062e\u0627\u062f\u0645. \u0623\u0639\u062f \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629. [NETWORK]"
                            : "\u062d\u062f\u062b \u062e\u0637\u0623 \u062f\u0627\u062e\u0644 \u0627\u0644\u062a\u0637\u0628\u064a\u0642 \u0623\u062b\u0646\u0627\u0621 \u062a\u0633\u062c\u064a\u0644 \u0627\u0644\u062f\u062e\u0648\u0644. [APP]"
                            : "\u062a\u0639\u0630\u0631 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u062e\u0627\u062f\u0645 \u0645\u0646 \u0647\u0630\u0647 \u0627\u0644\u0634\u0628\u0643\u0629. \u062c\u0631\u0651\u0628 \u0634\u0628\u0643\u0629 \u0623\u062e\u0631\u0649. [CONNECT]");
                }
                break;
            }
            case 9: {
                MainActivity activity = (MainActivity) param1;
                RadioGroup modeGroup = (RadioGroup) param2;
                RadioButton mobileButton = (RadioButton) param3;
                // Stores "mobile" only when the checked button is mobileButton. Any other case
                // stores "tv", including no selection, since getCheckedRadioButtonId then returns
                // -1. apply writes to disk asynchronously.
                activity.getSharedPreferences("display", Context.MODE_PRIVATE).edit()
                        .putString("mode", modeGroup.getCheckedRadioButtonId() == mobileButton.getId() ? "mobile" : "tv")
                        .putBoolean("onboardingDone", true).apply();
                activity.rootLayout.setBackgroundColor(-16250096);
                // The preferences are saved and the background set before the main screen is
                // shown.
                activity.showMainScreen();
                break;
            }
            case 10: {
                MainActivity activity = (MainActivity) param1;
                VideoInfo details = (VideoInfo) param2;
                int[] selected = (int[]) param3;
                // selected[0] is the chosen index into details.seasons. An empty list opens
                // nothing. Otherwise the first request in it is opened.
                List list = details.seasons.get(selected[0]);
                if (!list.isEmpty()) {
                    activity.openEntry((DownloadRequest) list.get(0));
                }
                break;
            }
            default: {
                MainActivity activity = (MainActivity) param1;
                LinearLayout container = (LinearLayout) param2;
                VideoInfo details = (VideoInfo) param3;
                // Existing children are removed first, so running again replaces the text rather
                // than adding to it. An empty cast string shows a fixed placeholder instead.
                container.removeAllViews();
                container.addView(activity.createTextView(17, -723464,
                        details.cast.isEmpty()
                        ? "\u0644\u0627 \u062a\u0648\u062c\u062f \u0628\u064a\u0627\u0646\u0627\u062a \u0644\u0644\u0645\u0645\u062b\u0644\u064a\u0646"
                        : details.cast));
                break;
            }
        }
    }
}
