/*
 * Handles taps in several dialogs with one listener class, choosing the behaviour by the kind
 * number given to the constructor and casting target and payload to the types that kind expects.
 * Kind 0 starts an update download, 1 plays the chosen file, 2 starts a timed recording, 3 runs a
 * content search, 4 opens an announcement, and any other kind opens a series. The list-based kinds
 * use which as the index of the tapped row.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import app.recording.RecordingTask;
import app.search.SearchTask;
import app.task.TaskRunnable;

import com.falconpro.trial.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick. If kind does not match the runtime types of target and
     * payload, the click fails with ClassCastException.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public ActionClickListener(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                UpdateChecker updateChecker = (UpdateChecker) this.target;
                UpdateInfo updateInfo = (UpdateInfo) this.payload;
                // The updating flag blocks a second download while one runs, so repeated taps do
                // nothing. Clearing checking lets DownloadFinishTask show its failure message if
                // this download fails.
                if (!updateChecker.updating) {
                    updateChecker.updating = true;
                    updateChecker.checking = false;
                    ProgressDialog progressDialog = new ProgressDialog(updateChecker.activity);
                    progressDialog.setTitle("تنزيل تحديث " + updateInfo.versionName);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    progressDialog.setMax(100);
                    // Back and outside touches cannot close it, so the negative button is the only
                    // way to cancel from the dialog.
                    progressDialog.setCancelable(false);
                    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "إلغاء", new UnknownSourcesDialogListener(updateChecker, 2));
                    progressDialog.show();
                    // Stored on the checker so other code can reach this dialog. The download
                    // runnable also receives it directly.
                    updateChecker.progressDialog = progressDialog;
                    // The download runs on the checker's executor, not in the click callback.
                    updateChecker.executor.execute(new TaskRunnable(updateChecker, updateInfo, progressDialog, 3));
                    return;
                }
                return;
            }
            case 1: {
                DownloadController controller = (DownloadController) this.target;
                ArrayList files = (ArrayList) this.payload;
                // which is the tapped row, so the list shown must be in the same order as files.
                controller.playUri(Uri.fromFile((File) files.get(which)));
                return;
            }
            case 2: {
                DownloadController controller = (DownloadController) this.target;
                DownloadRequest channel = (DownloadRequest) this.payload;
                // Maps the tapped option to a length: 0 → 15, 1 → 30, 2 → 60. Any other index
                // throws ArrayIndexOutOfBoundsException.
                int duration = new int[]{15, 30, 60}[which];
                // Only one recording may run at a time
                if (controller.active || (controller.thread != null && controller.thread.isAlive())) {
                    Toast.makeText(controller.activity, "انتظر حتى ينتهي حفظ التسجيل الحالي", Toast.LENGTH_SHORT).show();
                    return;
                }
                // active is set before the thread starts. A second tap that comes before the
                // thread is alive still sees a recording as running.
                controller.active = true;
                Toast.makeText(controller.activity, "بدأ التسجيل؛ يتوقف عند إغلاق التطبيق", Toast.LENGTH_LONG).show();
                controller.thread = new Thread(new RecordingTask(controller, channel, duration, 2), "FalconRecording");
                controller.thread.start();
                return;
            }
            case 3: {
                DownloadController controller = (DownloadController) this.target;
                EditText editText = (EditText) this.payload;
                // Locale.ROOT keeps case mapping independent of the device language, so '  News '
                // becomes 'news'. A blank query does nothing.
                String query = editText.getText().toString().trim().toLowerCase(Locale.ROOT);
                if (!query.isEmpty()) {
                    controller.runWithProgress("جارٍ البحث في المحتوى…", new SearchTask(controller, query, 5));
                    return;
                }
                return;
            }
            case 4: {
                MainActivity mainActivity = (MainActivity) this.target;
                JSONArray announcements = (JSONArray) this.payload;
                // The clicked row shows the title and body of the entry at the same index.
                JSONObject announcement = announcements.optJSONObject(which);
                PageBuilder pageBuilder = new PageBuilder(mainActivity);
                pageBuilder.title = announcement.optString("title");
                pageBuilder.text = announcement.optString("body");
                pageBuilder.addButton(DialogInterface.BUTTON_POSITIVE, "إغلاق", null);
                pageBuilder.show();
                return;
            }
            default: {
                MainActivity mainActivity = (MainActivity) this.target;
                DownloadRequest series = (DownloadRequest) this.payload;
                // Every kind not matched above lands here, so an unexpected kind is treated as a
                // series click.
                mainActivity.openSeries(series);
                return;
            }
        }
    }
}
