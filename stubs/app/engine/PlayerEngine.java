// Stand-in for the player name the track-selection dialog uses: get and set the track selection
// parameters.
package app.engine;

import app.core.TrackParameters;

public interface PlayerEngine {
    TrackParameters getTrackParameters();

    void setTrackParameters(TrackParameters parameters);
}
