/*
 * Shows a list dialog of the programme labels that EpgLoader built for one channel, posted through
 * runOnMainThread. Picking a row goes to AccountDialogClickListener, which receives the entry list
 * in the same order as the labels.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

public final class ShowChannelsDialogTask implements Runnable {
    public final DownloadController controller;
    public final ArrayList<String> labels;
    public final DownloadRequest channel;
    /**
     * Holds the listing entries, one per label at the same index.
     */
    public final ArrayList channels;
    public final boolean archiveOnly;

    public ShowChannelsDialogTask(DownloadController controller, ArrayList<String> labels, DownloadRequest channel, ArrayList channels, boolean archiveOnly) {
        this.controller = controller;
        this.labels = labels;
        this.channel = channel;
        this.channels = channels;
        this.archiveOnly = archiveOnly;
    }

    @Override
    public final void run() {
        String title;
        PageBuilder page = new PageBuilder(this.controller.activity);
        // An empty list gets a no-programmes title and an empty item list, so only the close
        // button is usable.
        if (this.labels.isEmpty()) {
            title = "لا توجد برامج متاحة من المزود";
        } else {
            title = this.channel.title;
        }
        page.title = title;
        String[] titles = this.labels.toArray(new String[0]);
        AccountDialogClickListener listener = new AccountDialogClickListener(this.controller, this.channels, this.archiveOnly, this.channel);
        page.items = titles;
        page.itemListener = listener;
        page.addButton(DialogInterface.BUTTON_NEGATIVE, "إغلاق", null);
        page.show();
    }
}
