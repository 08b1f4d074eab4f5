// Stand-in for RecyclerView.Adapter as the player settings menu (ClickActionListener kinds 1-3,
// never constructed) types its lists. Compile-only.
package app.adapter;

public class TrackAdapter {
}
