// Stand-in for media3's Player interface: only the playback state constants the app compares
// with, and PositionInfo, the position before or after a discontinuity. The player itself is
// app.task.PlayerEngine (h0.d0_2).
package androidx.media3.common;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    class PositionInfo {
        public final long positionMs;

        public PositionInfo(long positionMs) {
            this.positionMs = positionMs;
        }
    }
}
