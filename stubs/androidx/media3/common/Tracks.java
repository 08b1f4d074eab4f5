// Stand-in for media3's Tracks: the groups (app.model.TrackGroupInfo) of the current item. A
// Group holds its mediaTrackGroup.
package androidx.media3.common;

import com.google.common.collect.ImmutableList;

public class Tracks {
    public static final Tracks EMPTY = new Tracks(ImmutableList.copyOf(new Object[0]));

    public final ImmutableList groups;

    public Tracks(ImmutableList groups) {
        this.groups = groups;
    }

    public static class Group {
        public final TrackGroup mediaTrackGroup;

        /**
         * Keeps only the group, unlike media3's Group, which also takes support and selection
         * flags.
         */
        public Group(TrackGroup group) {
            this.mediaTrackGroup = group;
        }
    }
}
