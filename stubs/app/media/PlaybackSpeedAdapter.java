// Stand-in for media3-ui's PlayerControlView playback speed adapter (ClickActionListener kind 2,
// never constructed). Compile-only.
package app.media;

import app.adapter.TrackAdapter;

public class PlaybackSpeedAdapter extends TrackAdapter {
}
