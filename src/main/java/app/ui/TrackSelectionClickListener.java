package app.ui;

import android.view.View;

public final class TrackSelectionClickListener implements View.OnClickListener {

    public final FullscreenPlayer controller;
    public final z.y0_2 trackOption;
    public final int groupIndex;
    public final int trackType;

    public TrackSelectionClickListener(FullscreenPlayer controller, int trackType, z.y0_2 trackOption, int groupIndex) {
        this.controller = controller;
        this.trackType = trackType;
        this.trackOption = trackOption;
        this.groupIndex = groupIndex;
    }

    /**
     * New parameters start from the player's current ones rather than from defaults, so other
     * settings carry over before the result goes back to the player.
     */
    @Override
    public final void onClick(View view) {
        h0.d0_2 player = (h0.d0_2) controller.player;
        w0.j_2 currentParameters = (w0.j_2) player.K();
        w0.i_2 builder = new w0.i_2(currentParameters);
        builder.l(trackType, false);
        builder.f(new z.u0_2(trackOption.b, w2.g0_2.n(groupIndex)));
        player.Y(builder.a());
    }
}
