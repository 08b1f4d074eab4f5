package app.ui;

import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * Main-thread end of an update download. Mode 0 means success, and any other mode means failure.
 */
public final class DownloadFinishTask implements Runnable {
    public final int mode;
    public final UpdateChecker updater;
    public final ProgressDialog progressDialog;

    public DownloadFinishTask(UpdateChecker updateChecker, ProgressDialog progressDialog, int i) {
        this.mode = i;
        this.updater = updateChecker;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                UpdateChecker updateChecker = this.updater;
                Dialog dialog = this.progressDialog;
                // updating is cleared on both paths so a later download can start.
                updateChecker.updating = false;
                dialog.dismiss();
                updateChecker.installUpdate();
                return;

            default:
                UpdateChecker updateChecker2 = this.updater;
                Dialog dialog2 = this.progressDialog;
                updateChecker2.updating = false;
                dialog2.dismiss();
                // The failure message is suppressed while checking is set.
                if (!updateChecker2.checking) {
                    updateChecker2.showMessage("تعذر تنزيل أو التحقق من التحديث. لم يتغير تطبيقك؛ أعد المحاولة.");
                }
        }
    }
}
