// Stand-in for media3's Tracks.Group as the track panel reads it: the group, its length, which
// tracks are supported and which are selected.
package app.model;

import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;

public class TrackGroupInfo extends Tracks.Group {
    public final int length;
    /** Per track: selected by the player's current parameters. */
    public final boolean[] trackSelected;
    private final boolean[] trackSupported;

    public TrackGroupInfo(TrackGroup group, boolean[] trackSupported, boolean[] selected) {
        super(group);
        this.length = group.length;
        this.trackSupported = trackSupported;
        this.trackSelected = selected;
    }

    public boolean isTrackSupported(int trackIndex) {
        // Given flag; media3's Tracks.Group checks that the track's support is FORMAT_HANDLED.
        return trackSupported[trackIndex];
    }
}
