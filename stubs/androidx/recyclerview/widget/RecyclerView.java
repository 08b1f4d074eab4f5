// Stand-in for androidx RecyclerView, with only the members the app's list-update and
// track-settings code use. It lays out nothing and keeps no view holders.
package androidx.recyclerview.widget;

import app.adapter.TrackAdapter;
import app.media.TrackViewHolder;

public class RecyclerView {
    /** Layout state. */
    public static class State {
        /** Items deleted while invisible since the previous layout. */
        public int mDeletedInvisibleItemCountSincePreviousLayout;
    }

    /** Set when items were added or removed since the last layout. */
    public boolean mItemsAddedOrRemoved;
    public final State mState = new State();
    public TrackAdapter adapter;

    public TrackAdapter getAdapter() {
        return adapter;
    }

    /** Shifts the positions of holders after a removed range; there are no holders to shift here. */
    public void offsetPositionRecordsForRemove(int start, int count, boolean applyToPreLayout) {
    }

    /** The holder's position in this view's adapter, or -1 when it is not known. */
    public int getAdapterPositionInRecyclerView(TrackViewHolder holder) {
        // Always -1 here, while RecyclerView maps a valid holder's position through its pending
        // adapter updates.
        return -1;
    }
}
