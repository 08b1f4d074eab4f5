// Stand-in for media3's TrackGroup under its letter name: tracks of one type (2 video, 1 audio,
// 3 text) with their formats; a is the number of tracks.
package z;

import app.model.TrackFormat;

public class t0_2 {
    public final int a;
    public final int type;
    public final TrackFormat[] formats;

    public t0_2(int type, TrackFormat... formats) {
        this.type = type;
        this.formats = formats;
        this.a = formats.length;
    }
}
