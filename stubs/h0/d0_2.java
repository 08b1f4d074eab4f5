// Stand-in for media3's ExoPlayerImpl under its letter name: the one player class. All state and
// logic are in app.task.PlayerEngine.
package h0;

import android.content.Context;

public class d0_2 extends app.task.PlayerEngine {
    public d0_2(Context context) {
        super(context);
    }
}
