// Stand-in for media3's Tracks under its letter name: the groups (app.model.TrackGroupInfo) of
// the current item.
package z;

import app.collect.TrackSet;

public class z0_2 {
    public static final z0_2 EMPTY = new z0_2(new TrackSet(new Object[0]));

    public final TrackSet groups;

    public z0_2(TrackSet groups) {
        this.groups = groups;
    }
}
