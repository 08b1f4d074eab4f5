package app.ui;

/**
 * Ends an update check. updating is always cleared so another check can run, and a message is
 * shown only when verbose. kind 0 means no newer version, 1 means an unsupported device, and any
 * other value means failure.
 */
public final class UpdateErrorReporter implements Runnable {
   public final int kind;
   public final UpdateChecker dialog;
   public final boolean verbose;

   public UpdateErrorReporter(UpdateChecker dialog, boolean verbose, int kind) {
      this.kind = kind;
      this.dialog = dialog;
      this.verbose = verbose;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         UpdateChecker noUpdate = this.dialog;
         noUpdate.updating = false;
         if (this.verbose) {
            noUpdate.showMessage("لا يوجد إصدار أحدث منشور.");
         }

         return;
      case 1:
         UpdateChecker unsupported = this.dialog;
         unsupported.updating = false;
         if (this.verbose) {
            unsupported.showMessage("الإصدار الجديد لا يدعم نظام هذا الجهاز.");
         }

         return;
      default:
         UpdateChecker failed = this.dialog;
         failed.updating = false;
         if (this.verbose) {
            failed.showMessage("تعذر فحص التحديثات. تحقق من الاتصال ورابط الخدمة ثم حاول مجددًا.");
         }

      }
   }
}
