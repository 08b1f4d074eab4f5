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
        DownloadProgress p = panel;
        p.downloadManager.remove(itemId);
        // The saved id is cleared and downloadId reset to -1 before refreshing, so the panel stops
        // tracking the removed download.
        p.prefs.edit().remove(p.key).apply();
        p.downloadId = -1;
        p.refresh();
    }
}
