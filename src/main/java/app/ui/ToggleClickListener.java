package app.ui;

import java.net.HttpURLConnection;

/** Handles dialog button taps: showing the downloads, stopping the running recording or starting a new live channel recording, and running a given task. */
public final class ToggleClickListener implements android.content.DialogInterface.OnClickListener {
    /**
     * 0 shows downloads, 1 stops or starts a recording, any other value runs the PlaybackTask
     * in target.
     */
    public final int kind;
    public final Object target;

    public ToggleClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                DownloadController controller = (DownloadController) target;
                dialog.dismiss();
                controller.showDownloads();
                break;
            }
            case 1: {
                DownloadController controller = (DownloadController) target;
                // The same button stops or starts, depending on whether a download is active.
                if (controller.active) {
                    // Stop the running download.
                    controller.active = false;
                    HttpURLConnection connection = controller.connection;
                    // The flag is cleared before the connection is closed. A null connection just
                    // skips the disconnect.
                    if (connection != null) connection.disconnect();
                } else {
                    // Load the live channels, then let the user pick one to record.
                    SubscriptionInfoLoader picker = new SubscriptionInfoLoader(controller);
                    // Passing false lists every live channel. The picker receives the chosen one
                    // and offers durations.
                    controller.runWithProgress("جارٍ تجهيز القنوات…", new LiveStreamLoader(controller, false, "اختر قناة للتسجيل", picker));
                }
                break;
            }
            default: {
                ((PlaybackTask) target).run();
                break;
            }
        }
    }
}
