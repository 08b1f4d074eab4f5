/*
 * Forwards a tap on an adapter view row to host.onResult with the DownloadRequest at the same
 * position in items, so items must follow the adapter's order.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public final class ItemClickListener implements AdapterView.OnItemClickListener {

    public final ArrayList items;
    public final ResultCallback host;

    public ItemClickListener(ResultCallback host, ArrayList items) {
        this.host = host;
        this.items = items;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        DownloadRequest item = (DownloadRequest) this.items.get(position);
        this.host.onResult(item);
    }
}
