// Stand-in for media3's Tracks: the groups (app.model.TrackGroupInfo) of the current item. A
// Group holds its mediaTrackGroup.
package androidx.media3.common;

import app.collect.TrackSet;

public class Tracks {
    public static final Tracks EMPTY = new Tracks(new TrackSet(new Object[0]));

    public final TrackSet groups;

    public Tracks(TrackSet groups) {
        this.groups = groups;
    }

    public static class Group {
        public final TrackGroup mediaTrackGroup;

        public Group(TrackGroup group) {
            this.mediaTrackGroup = group;
        }
    }
}
