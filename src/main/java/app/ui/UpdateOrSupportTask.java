/*
 * Runnable with three modes, chosen by the mode field. Mode 0 fetches an update feed, compares it
 * with the installed version code, and posts either a mode 1 task or an UpdateErrorReporter
 * through postToUiThread. Mode 1 shows the update prompt, whose confirm button starts the download
 * through ActionClickListener kind 0. Any other mode re-enables the support button and opens a
 * chat link built from the stored support number.
 */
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

public final class UpdateOrSupportTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object data;
    /**
     * In modes 0 and 1 it is passed on or used to show the prompt even without window focus. In
     * the support mode it picks which toast appears when no number is stored.
     */
    public final boolean manual;

    public UpdateOrSupportTask(Object target, Object data, boolean manual, int mode) {
        this.mode = mode;
        this.target = target;
        this.data = data;
        this.manual = manual;
    }

    /**
     * Builds the mode 1 task that mode 0 posts once it finds a newer update the device can
     * install.
     */
    public UpdateOrSupportTask(UpdateChecker checker, boolean manual, UpdateInfo update) {
        this.mode = 1;
        this.target = checker;
        this.manual = manual;
        this.data = update;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                UpdateChecker checker = (UpdateChecker) this.target;
                String url = (String) this.data;
                Context context = checker.activity;
                try {
                    // Any exception in this block, from fetching, JSON handling or the package
                    // lookup, is reported as error kind 2.
                    JSONObject feed = UpdateChecker.fetchJson(url);
                    JSONObject entry = feed.optJSONObject("update");
                    // The update info may be nested under "update" or be the root object itself
                    if (entry == null && feed.has("versionCode")) {
                        entry = feed;
                    }
                    UpdateInfo updateInfo = entry != null ? new UpdateInfo(entry) : null;
                    long versionCode = UpdateChecker.getVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
                    // Reporter kind 0 means there is no update entry or no newer version, and kind
                    // 1 means the update needs a higher SDK than the device has. For example,
                    // installed 41 and feed 42 with minSdk 26 on SDK 30 gives the prompt, while
                    // feed 41 gives kind 0.
                    if (updateInfo != null && updateInfo.versionCode > versionCode) {
                        if (updateInfo.minSdk > Build.VERSION.SDK_INT) {
                            checker.postToUiThread(new UpdateErrorReporter(checker, this.manual, 1));
                        } else {
                            checker.postToUiThread(new UpdateOrSupportTask(checker, this.manual, updateInfo));
                        }
                    } else {
                        checker.postToUiThread(new UpdateErrorReporter(checker, this.manual, 0));
                    }
                } catch (Exception e) {
                    checker.postToUiThread(new UpdateErrorReporter(checker, this.manual, 2));
                }
                return;

            case 1:
                UpdateChecker updater = (UpdateChecker) this.target;
                UpdateInfo update = (UpdateInfo) this.data;
                Activity activity = updater.activity;
                updater.updating = false;
                // An automatic check prompts only while the activity has window focus. Otherwise
                // updateFound is cleared and nothing is shown.
                if (this.manual || activity.hasWindowFocus()) {
                    // Any dialog held in progressDialog is dismissed first, and the new prompt
                    // then takes its place in the same field.
                    if (updater.progressDialog != null) {
                        updater.progressDialog.dismiss();
                    }
                    // The byte size is divided by 1048576 and shown with one decimal in Locale.US,
                    // so 15728640 shows as 15.0 MB.
                    updater.progressDialog = new AlertDialog.Builder(activity).setTitle("تحديث جديد: " + update.versionName).setMessage(update.notes + "\n\nحجم التنزيل: " + String.format(Locale.US, "%.1f MB", update.size / 1048576.0d) + "\nسيطلب أندرويد تأكيد التثبيت بعد التنزيل.").setPositiveButton("تحديث الآن", new ActionClickListener(updater, update, 0)).setNegativeButton("لاحقًا", null).show();
                } else {
                    updater.updateFound = false;
                }
                return;

            default:
                MainActivity mainActivity = (MainActivity) this.target;
                Button button = (Button) this.data;
                // Stops before touching any views if the activity is finishing or already
                // destroyed.
                if (mainActivity.isFinishing() || mainActivity.isDestroyed()) {
                    return;
                }
                button.setEnabled(true);
                // An empty default is used when nothing is stored, and that case shows a toast
                // instead of opening a link.
                String number = mainActivity.getSharedPreferences("support_contact", Context.MODE_PRIVATE).getString("whatsapp", "");
                if (number.isEmpty()) {
                    String message;
                    if (this.manual) {
                        message = "لم يُضف رقم الدعم الفني بعد";
                    } else {
                        message = "تعذر جلب رقم الدعم. حاول مجددًا";
                    }
                    Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT).show();
                    return;
                }
                // If normalizing leaves nothing, the method throws IllegalArgumentException
                // instead of showing a toast.
                String phone = ContactHelper.normalizePhone(number);
                if (!phone.isEmpty()) {
                    Intent whatsAppIntent = new Intent("android.intent.action.VIEW", Uri.parse("https://wa.me/" + phone));
                    // When no app can handle the VIEW intent, ActivityNotFoundException is caught
                    // and shown as a toast.
                    try {
                        mainActivity.startActivity(whatsAppIntent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mainActivity, "لا يوجد تطبيق مناسب لفتح الرابط على هذا الجهاز", Toast.LENGTH_LONG).show();
                    }
                    return;
                }
                throw new IllegalArgumentException("Support is not configured");
        }
    }
}
