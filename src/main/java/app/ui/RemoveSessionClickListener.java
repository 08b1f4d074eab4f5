/*
 * Dialog handler that removes one download by id, drops the panel's stored key, sets downloadId to
 * -1 and then refreshes the panel.
 */
package app.ui;

import android.content.DialogInterface;

public final class RemoveSessionClickListener implements DialogInterface.OnClickListener {
    public final DownloadProgress panel;
    public final long itemId;

    public RemoveSessionClickListener(DownloadProgress panel, long itemId) {
        this.panel = panel;
        this.itemId = itemId;
    }

    @Override
    public final void onClick(DialogInterface ignored, int which) {
        panel.downloadManager.remove(itemId);
        panel.prefs.edit().remove(panel.key).apply();
        panel.downloadId = -1;
        panel.refresh();
    }
}
