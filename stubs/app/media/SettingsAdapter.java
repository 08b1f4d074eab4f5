// Stand-in for media3-ui's PlayerControlView settings adapter (ClickActionListener kind 1, never
// constructed): the sub-texts of its rows. Compile-only.
package app.media;

import app.adapter.TrackAdapter;

public class SettingsAdapter extends TrackAdapter {
    public final String[] subtexts;

    public SettingsAdapter(String[] subtexts) {
        this.subtexts = subtexts;
    }
}
