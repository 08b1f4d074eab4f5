/*
 * Turns a loaded channel list into a picker. run, on the UI thread, copies each item's title into
 * a row and shows a PageBuilder page with this same object as the row listener. onClick then maps
 * the tapped row back to the same list and passes that item to the callback.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

/**
 * Main-thread step of LiveStreamLoader. Kind 0 shows the loaded channels as a picker page; a pick
 * closes the page and hands the channel to the callback.
 */
public final class ResultDispatch implements Runnable, DialogInterface.OnClickListener {
    public final DownloadController controller;
    public final ArrayList<DownloadRequest> items;
    public final String title;
    public final ResultCallback callback;
    public final int kind;

    public ResultDispatch(DownloadController controller, ArrayList<DownloadRequest> items, String title,
                          ResultCallback callback, int kind) {
        this.controller = controller;
        this.items = items;
        this.title = title;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void run() {
        // titles[i] is the row of items.get(i), so a row position is the item index.
        String[] titles = new String[items.size()];
        for (int index = 0; index < titles.length; index++) {
            titles[index] = items.get(index).title;
        }
        PageBuilder page = new PageBuilder(controller.activity);
        // An empty list still shows a page, with no rows and a fixed no-channels title in place of
        // the given one.
        page.title = items.isEmpty() ? "لا توجد قنوات" : title;
        page.items = titles;
        page.itemListener = this;
        page.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The picker closes first, so whatever the callback opens sits on the page below it.
        dialog.dismiss();
        callback.onResult(items.get(which));
    }
}
