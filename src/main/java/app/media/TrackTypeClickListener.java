/*
 * Turns one track type off on a FullscreenPlayer's player by rebuilding its track selection
 * parameters with that type's overrides cleared and the type disabled.
 */
package app.media;

import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import app.ui.FullscreenPlayer;

/**
 * Click on a track section's "Disable" option. Kind 2 turns off the given track type of a
 * FullscreenPlayer's player and drops any track forced for that type.
 */
public final class TrackTypeClickListener implements View.OnClickListener {
    public final int trackType;
    public final int kind;
    public final Object target;

    public TrackTypeClickListener(int trackType, int kind, Object target) {
        this.trackType = trackType;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        ExoPlayer player = ((FullscreenPlayer) target).player;
        // Starts from the player's current parameters, so the other types keep their settings.
        DefaultTrackSelector.Parameters.Builder builder =
                new DefaultTrackSelector.Parameters.Builder((DefaultTrackSelector.Parameters) player.getTrackSelectionParameters());
        // Drops any track the user forced for this type, so no override is left behind to come
        // back when the type is enabled again.
        builder.clearOverridesOfType(trackType);
        // Disabled rather than just unselected, so the selector picks no track of this type until
        // the flag is cleared.
        builder.setTrackTypeDisabled(trackType, true);
        player.setTrackSelectionParameters(builder.build());
    }
}
