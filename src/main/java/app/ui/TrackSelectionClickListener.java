/*
 * Applies the track the user picked when its view is clicked. The player's current parameters are
 * copied into a builder, the track type is enabled again, and an override for the track at index
 * groupIndex inside trackOption's group is added. The rebuilt parameters are then set back on the
 * player.
 */
package app.ui;

import android.view.View;

import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.google.common.collect.ImmutableList;

public final class TrackSelectionClickListener implements View.OnClickListener {

    public final FullscreenPlayer controller;
    public final Tracks.Group trackOption;
    public final int groupIndex;
    public final int trackType;

    public TrackSelectionClickListener(FullscreenPlayer controller, int trackType, Tracks.Group trackOption, int groupIndex) {
        this.controller = controller;
        this.trackType = trackType;
        this.trackOption = trackOption;
        this.groupIndex = groupIndex;
    }

    @Override
    public final void onClick(View view) {
        DefaultTrackSelector.Parameters currentParameters = (DefaultTrackSelector.Parameters) controller.player.getTrackSelectionParameters();
        DefaultTrackSelector.Parameters.Builder builder = new DefaultTrackSelector.Parameters.Builder(currentParameters);
        builder.setTrackTypeDisabled(trackType, false);
        // setOverrideForType clears other overrides of the same track type, so only one chosen
        // track per type remains.
        builder.setOverrideForType(new TrackSelectionOverride(trackOption.mediaTrackGroup, ImmutableList.of(groupIndex)));
        controller.player.setTrackSelectionParameters(builder.build());
    }
}
