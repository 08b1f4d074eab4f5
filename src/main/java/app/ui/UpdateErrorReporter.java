/*
 * Ends an update check that yields no installable update. Every kind clears the checker's updating
 * flag. When verbose is set it also shows a message: kind 0 for no newer version, kind 1 for an
 * unsupported device, any other kind for a failed check.
 */
package app.ui;

public final class UpdateErrorReporter implements Runnable {
   public final int kind;
   public final UpdateChecker checker;
   public final boolean verbose;

   public UpdateErrorReporter(UpdateChecker checker, boolean verbose, int kind) {
      this.kind = kind;
      this.checker = checker;
      this.verbose = verbose;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         checker.updating = false;
         if (this.verbose) {
            checker.showMessage("لا يوجد إصدار أحدث منشور.");
         }

         return;
      case 1:
         checker.updating = false;
         if (this.verbose) {
            checker.showMessage("الإصدار الجديد لا يدعم نظام هذا الجهاز.");
         }

         return;
      default:
         checker.updating = false;
         if (this.verbose) {
            checker.showMessage("تعذر فحص التحديثات. تحقق من الاتصال ورابط الخدمة ثم حاول مجددًا.");
         }

      }
   }
}
