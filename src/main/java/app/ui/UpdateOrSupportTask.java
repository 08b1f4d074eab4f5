package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Button;
import android.widget.Toast;

import app.support.ContactHelper;

import com.falconpro.trial.MainActivity;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Mode 0 checks the update feed off the main thread. Mode 1 offers the update on the main thread.
 * Any other mode opens the support chat.
 */
public final class UpdateOrSupportTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object data;
    public final boolean manual;

    public UpdateOrSupportTask(Object obj, Object obj2, boolean z, int i) {
        this.mode = i;
        this.target = obj;
        this.data = obj2;
        this.manual = z;
    }

    /**
     * Shortcut for mode 1.
     */
    public UpdateOrSupportTask(UpdateChecker updateChecker, boolean z, UpdateInfo updateInfo) {
        this.mode = 1;
        this.target = updateChecker;
        this.manual = z;
        this.data = updateInfo;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                UpdateChecker updateChecker = (UpdateChecker) this.target;
                String str = (String) this.data;
                Context context = updateChecker.activity;
                try {
                    // Any failure, whether network, JSON or package lookup, is reported with code
                    // 2.
                    JSONObject fetchJson = UpdateChecker.fetchJson(str);
                    JSONObject optJSONObject = fetchJson.optJSONObject("update");
                    // The update info may be nested under "update" or be the root object itself
                    if (optJSONObject == null && fetchJson.has("versionCode")) {
                        optJSONObject = fetchJson;
                    }
                    UpdateInfo updateInfo = optJSONObject != null ? new UpdateInfo(optJSONObject) : null;
                    long versionCode = UpdateChecker.getVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
                    // An update is offered only when the feed's versionCode is strictly greater
                    // than the installed one. Equal, lower or missing info reports code 0.
                    if (updateInfo != null && updateInfo.versionCode > versionCode) {
                        // A newer version that needs a higher SDK than the device reports code 1.
                        if (updateInfo.minSdk > Build.VERSION.SDK_INT) {
                            updateChecker.postToUiThread(new UpdateErrorReporter(updateChecker, this.manual, 1));
                        } else {
                            updateChecker.postToUiThread(new UpdateOrSupportTask(updateChecker, this.manual, updateInfo));
                        }
                    } else {
                        updateChecker.postToUiThread(new UpdateErrorReporter(updateChecker, this.manual, 0));
                    }
                } catch (Exception e) {
                    updateChecker.postToUiThread(new UpdateErrorReporter(updateChecker, this.manual, 2));
                }
                return;

            case 1:
                UpdateChecker updateChecker2 = (UpdateChecker) this.target;
                UpdateInfo updateInfo2 = (UpdateInfo) this.data;
                Activity activity = updateChecker2.activity;
                updateChecker2.updating = false;
                // A background check shows the dialog only while the activity has window focus.
                // Otherwise updateFound is cleared. A manual check always shows it.
                if (this.manual || activity.hasWindowFocus()) {
                    // Any earlier dialog is dismissed first, so only one is open.
                    if (updateChecker2.progressDialog != null) {
                        updateChecker2.progressDialog.dismiss();
                    }
                    // The size in bytes is shown in MiB, for example 15728640 becomes "15.0 MB".
                    // Locale.US keeps a dot as the decimal separator.
                    updateChecker2.progressDialog = new AlertDialog.Builder(activity).setTitle("تحديث جديد: " + updateInfo2.versionName).setMessage(updateInfo2.notes + "\n\nحجم التنزيل: " + String.format(Locale.US, "%.1f MB", Double.valueOf(((double) updateInfo2.size) / 1048576.0d)) + "\nسيطلب أندرويد تأكيد التثبيت بعد التنزيل.").setPositiveButton("تحديث الآن", new ActionClickListener(updateChecker2, updateInfo2, 0)).setNegativeButton("لاحقًا", null).show();
                } else {
                    updateChecker2.updateFound = false;
                }
                return;

            default:
                MainActivity mainActivity = (MainActivity) this.target;
                Button button = (Button) this.data;
                int i = MainActivity.initMarker;
                // The task may run after the activity has gone.
                if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                    return;
                }
                // The button is re-enabled before any outcome.
                button.setEnabled(true);
                String string = mainActivity.getSharedPreferences("support_contact", 0).getString("whatsapp", "");
                // With no saved number, manual and automatic requests show different messages.
                if (string.isEmpty()) {
                    String str2;
                    if (this.manual) {
                        str2 = "لم يُضف رقم الدعم الفني بعد";
                    } else {
                        str2 = "تعذر جلب رقم الدعم. حاول مجددًا";
                    }
                    Toast.makeText(mainActivity, str2, 0).show();
                    return;
                }
                String t = ContactHelper.normalizePhone(string);
                // If normalizing leaves nothing, IllegalArgumentException is thrown on this
                // thread.
                if (!t.isEmpty()) {
                    Intent whatsAppIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://wa.me/" + t));
                    try {
                        mainActivity.startActivity(whatsAppIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mainActivity, "لا يوجد تطبيق مناسب لفتح الرابط على هذا الجهاز", 1).show();
                    }
                    return;
                }
                throw new IllegalArgumentException("Support is not configured");
        }
    }
}
