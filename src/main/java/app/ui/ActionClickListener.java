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

/**
 * One dialog click handler shared by several dialogs. kind picks the branch and fixes the runtime
 * types of target and payload. A mismatched pair throws ClassCastException.
 */
public final class ActionClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public ActionClickListener(Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0: {
                boolean z;
                UpdateChecker updateChecker = (UpdateChecker) this.target;
                UpdateInfo updateInfo = (UpdateInfo) this.payload;
                // The updating flag keeps a second press from starting another download.
                if (!updateChecker.updating) {
                    z = true;
                } else {
                    z = false;
                }
                if (z) {
                    updateChecker.updating = true;
                    updateChecker.checking = false;
                    ProgressDialog progressDialog = new ProgressDialog(updateChecker.activity);
                    progressDialog.setTitle("تنزيل تحديث " + updateInfo.versionName);
                    progressDialog.setProgressStyle(1);
                    progressDialog.setMax(100);
                    progressDialog.setCancelable(false);
                    progressDialog.setButton(-2, "إلغاء", new UnknownSourcesDialogListener(updateChecker, 2));
                    progressDialog.show();
                    // The dialog is stored so later steps can dismiss it.
                    updateChecker.progressDialog = progressDialog;
                    updateChecker.executor.execute(new TaskRunnable(updateChecker, updateInfo, progressDialog, 3));
                    return;
                }
                return;
            }
            case 1: {
                DownloadController controller = (DownloadController) this.target;
                ArrayList arrayList = (ArrayList) this.payload;
                controller.getClass();
                // The clicked row index selects the file, so the rows must match the payload list
                // order.
                controller.playUri(Uri.fromFile((File) arrayList.get(i)));
                return;
            }
            case 2: {
                DownloadController controller = (DownloadController) this.target;
                DownloadRequest downloadRequest = (DownloadRequest) this.payload;
                controller.getClass();
                // The rows map to 15, 30 or 60, so the dialog must offer exactly three choices.
                int duration = new int[]{15, 30, 60}[i];
                // Only one recording may run at a time
                if (controller.active || (controller.thread != null && controller.thread.isAlive())) {
                    Toast.makeText(controller.activity, "انتظر حتى ينتهي حفظ التسجيل الحالي", 0).show();
                    return;
                }
                // This is set before the thread starts, so a fast second click is already refused.
                controller.active = true;
                Toast.makeText(controller.activity, "بدأ التسجيل؛ يتوقف عند إغلاق التطبيق", 1).show();
                controller.thread = new Thread(new RecordingTask(controller, downloadRequest, duration, 2), "FalconRecording");
                controller.thread.start();
                return;
            }
            case 3: {
                DownloadController controller = (DownloadController) this.target;
                EditText editText = (EditText) this.payload;
                controller.getClass();
                // The query is trimmed and lowercased with Locale.ROOT, so matching does not
                // depend on the device language. Empty input does nothing.
                String lowerCase = editText.getText().toString().trim().toLowerCase(Locale.ROOT);
                if (!lowerCase.isEmpty()) {
                    controller.runWithProgress("جارٍ البحث في المحتوى…", new SearchTask(controller, lowerCase, 5));
                    return;
                }
                return;
            }
            case 4: {
                MainActivity mainActivity = (MainActivity) this.target;
                JSONArray jSONArray = (JSONArray) this.payload;
                int i2 = MainActivity.initMarker;
                // Row i shows the title and body of the i-th entry.
                JSONObject optJSONObject = jSONArray.optJSONObject(i);
                PageBuilder pageBuilder = new PageBuilder(mainActivity);
                pageBuilder.title = optJSONObject.optString("title");
                pageBuilder.text = optJSONObject.optString("body");
                pageBuilder.addButton(-1, "إغلاق", null);
                pageBuilder.show();
                return;
            }
            default: {
                // Any other kind opens the series held in payload.
                MainActivity mainActivity = (MainActivity) this.target;
                DownloadRequest downloadRequest2 = (DownloadRequest) this.payload;
                int i3 = MainActivity.initMarker;
                mainActivity.openSeries(downloadRequest2);
                return;
            }
        }
    }
}
