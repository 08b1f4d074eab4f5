/*
 * Finishes an update download: it clears the updating flag and closes the progress dialog. Then it
 * installs the update in mode 0, or reports a failure in any other mode.
 */
package app.ui;

import android.app.ProgressDialog;

public final class DownloadFinishTask implements Runnable {
    public final int mode;
    public final UpdateChecker updater;
    public final ProgressDialog progressDialog;

    public DownloadFinishTask(UpdateChecker updater, ProgressDialog progressDialog, int mode) {
        this.mode = mode;
        this.updater = updater;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                updater.updating = false;
                progressDialog.dismiss();
                updater.installUpdate();
                return;

            default:
                updater.updating = false;
                progressDialog.dismiss();
                // The failure message is suppressed while checking is set.
                if (!updater.checking) {
                    updater.showMessage("تعذر تنزيل أو التحقق من التحديث. لم يتغير تطبيقك؛ أعد المحاولة.");
                }
        }
    }
}
