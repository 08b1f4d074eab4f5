// Stand-in for media3-ui's PlayerControlView track list adapter (ClickActionListener kinds 1 and
// 3, never constructed). Compile-only.
package app.media;

import app.adapter.TrackAdapter;

public class TrackListAdapter extends TrackAdapter {
    public final TrackSelectionDialog dialog;

    public TrackListAdapter(TrackSelectionDialog dialog) {
        this.dialog = dialog;
    }
}
