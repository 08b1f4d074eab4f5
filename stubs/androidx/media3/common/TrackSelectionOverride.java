// Stand-in for media3's TrackSelectionOverride: play these tracks of this group.
package androidx.media3.common;

public class TrackSelectionOverride {
    public final TrackGroup mediaTrackGroup;
    /** Track indices (Integer) within group. */
    public final w2.w0_2 trackIndices;

    public TrackSelectionOverride(TrackGroup group, w2.w0_2 trackIndices) {
        this.mediaTrackGroup = group;
        this.trackIndices = trackIndices;
    }
}
