package app.ui;

import java.util.ArrayList;

/**
 * Runs on the main thread to show guide entries as a selectable list.
 */
public final class ShowChannelsDialogTask implements Runnable {
    public final DownloadController controller;
    public final ArrayList labels;
    public final DownloadRequest channel;
    public final ArrayList channels;
    public final boolean archiveOnly;

    public ShowChannelsDialogTask(DownloadController downloadController, ArrayList arrayList, DownloadRequest channel, ArrayList arrayList2, boolean z) {
        this.controller = downloadController;
        this.labels = arrayList;
        this.channel = channel;
        this.channels = arrayList2;
        this.archiveOnly = z;
    }

    @Override
    public final void run() {
        String string;
        PageBuilder pageBuilder = new PageBuilder(this.controller.activity);
        // With no entries, the title reports that nothing is available. The list is empty, but the
        // close button remains.
        if (this.labels.isEmpty()) {
            string = "لا توجد برامج متاحة من المزود";
        } else {
            string = this.channel.title;
        }
        pageBuilder.title = string;
        String[] strArr = (String[]) this.labels.toArray(new String[0]);
        // The raw entries are passed in the same order as the labels, so a clicked index resolves
        // to its own entry.
        AccountDialogClickListener accountDialogClickListener = new AccountDialogClickListener(this.controller, this.channels, this.archiveOnly, this.channel);
        pageBuilder.items = strArr;
        pageBuilder.itemListener = accountDialogClickListener;
        pageBuilder.addButton(-2, "إغلاق", null);
        pageBuilder.show();
    }
}
