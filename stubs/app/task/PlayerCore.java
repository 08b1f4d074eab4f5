// Stand-in for the player name the analytics queue code (TaskRunnable kind 0) casts to: it gives
// the current timeline.
package app.task;

import app.player.PlaybackTimeline;

public interface PlayerCore extends playback.PlayerApi {
    PlaybackTimeline currentState();
}
