// Stand-in for media3's TrackSelectionOverride under its letter name: play these tracks of this
// group.
package z;

public class u0_2 {
    public final t0_2 group;
    /** Track indices (Integer) within group. */
    public final w2.w0_2 trackIndices;

    public u0_2(t0_2 group, w2.w0_2 trackIndices) {
        this.group = group;
        this.trackIndices = trackIndices;
    }
}
