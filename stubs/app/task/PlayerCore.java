// Stand-in for the player name the analytics queue code (TaskRunnable kind 0) casts to: it gives
// the current timeline.
package app.task;

import androidx.media3.common.Timeline;


public interface PlayerCore extends playback.PlayerApi {
    Timeline getCurrentTimeline();
}
