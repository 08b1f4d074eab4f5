// Stand-in for a RecyclerView.ViewHolder of media3-ui's settings menu (ClickActionListener kind 2,
// never constructed): its dialog, the adapter it is bound to and its RecyclerView. Compile-only.
package app.media;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TrackAdapter;

public class TrackViewHolder {
    public final TrackSelectionDialog dialog;
    public TrackAdapter bindingAdapter;
    public RecyclerView ownerRecyclerView;

    public TrackViewHolder(TrackSelectionDialog dialog) {
        this.dialog = dialog;
    }
}
