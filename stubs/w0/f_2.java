// Stand-in for media3's DefaultTrackSelector track info under its letter name (LiveStreamLoader's
// unused track path): one track of a group with its support and parameters.
package w0;

public class f_2 {
    public final int rendererIndex;
    public final z.t0_2 group;
    public final int trackIndex;
    public final j_2 parameters;
    public final int support;
    public final boolean textGroups;
    public final d_2 state;
    public final int trackType;

    public f_2(int rendererIndex, z.t0_2 group, int trackIndex, j_2 parameters, int support,
               boolean textGroups, d_2 state, int trackType) {
        this.rendererIndex = rendererIndex;
        this.group = group;
        this.trackIndex = trackIndex;
        this.parameters = parameters;
        this.support = support;
        this.textGroups = textGroups;
        this.state = state;
        this.trackType = trackType;
    }
}
