/*
 * Shows one message chosen by kind: 0 and 1 are long toasts on host.activity, and any other value
 * builds a PageBuilder dialog with a single positive button and shows it.
 */
package app.ui;

import android.app.AlertDialog;
import android.widget.Toast;

/** Simple toast / dialog runnables. */
public final class MessageRunnable implements Runnable {
    public final DownloadController host; public final int kind;
    public MessageRunnable(DownloadController host, int kind) { this.host = host; this.kind = kind; }
    @Override
    public void run() {
        switch (kind) {
            case 0: Toast.makeText(host.activity, "انتهى التسجيل؛ راجع قائمة التسجيلات", Toast.LENGTH_LONG).show(); break;
            case 1: Toast.makeText(host.activity, "انقطع التسجيل أو تعذر الاتصال بالقناة", Toast.LENGTH_LONG).show(); break;
            // Every kind other than 0 and 1, negative values included, ends up here.
            default: {
                PageBuilder page = new PageBuilder(host.activity);
                page.text = "تعذر تحميل البيانات من المزود. حاول مجددًا.";
                page.addButton(AlertDialog.BUTTON_POSITIVE, "موافق", null);
                page.show();
            }
        }
    }
}
