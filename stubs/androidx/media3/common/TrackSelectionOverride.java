// Stand-in for media3's TrackSelectionOverride: play these tracks of this group.
package androidx.media3.common;

import com.google.common.collect.ImmutableList;

public class TrackSelectionOverride {
    public final TrackGroup mediaTrackGroup;
    /** Track indices (Integer) within group. */
    public final ImmutableList trackIndices;

    /**
     * Indices are not checked. media3 throws for an index outside the group.
     */
    public TrackSelectionOverride(TrackGroup group, ImmutableList trackIndices) {
        this.mediaTrackGroup = group;
        this.trackIndices = trackIndices;
    }
}
