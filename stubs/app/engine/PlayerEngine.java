// Stand-in for the player name the track-selection dialog uses: get and set the track selection
// parameters.
package app.engine;

import androidx.media3.common.TrackSelectionParameters;


public interface PlayerEngine {
    TrackSelectionParameters getTrackSelectionParameters();

    void setTrackSelectionParameters(TrackSelectionParameters parameters);
}
