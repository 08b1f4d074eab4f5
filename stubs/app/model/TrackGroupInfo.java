// Stand-in for media3's Tracks.Group as the track panel reads it: the group, its length, which
// tracks are supported and which are selected (the "supported" array holds the selected flags).
package app.model;

import androidx.media3.common.TrackGroup;
import androidx.media3.common.Tracks;

public class TrackGroupInfo extends Tracks.Group {
    public final TrackGroup group;
    public final int length;
    /** Per track: selected by the player's current parameters. */
    public final boolean[] supported;
    private final boolean[] trackSupported;

    public TrackGroupInfo(TrackGroup group, boolean[] trackSupported, boolean[] selected) {
        super(group);
        this.group = group;
        this.length = group.length;
        this.trackSupported = trackSupported;
        this.supported = selected;
    }

    public boolean isSupported(int trackIndex) {
        return trackSupported[trackIndex];
    }
}
