package app.task;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

/** A {@link ListenerSet.Event} of {@link Player.PositionInfo}s. */
public final class PairAction implements ListenerSet.Event {

    public final int kind;
    public final Player.PositionInfo left;
    public final Player.PositionInfo right;

    public PairAction(int kind, Player.PositionInfo left, Player.PositionInfo right) {
        this.kind = kind;
        this.left = left;
        this.right = right;
    }

    @Override
    public final void invoke(Object o) {
        // kind and both options are passed through unchanged. The argument must be a Listener,
        // or the cast throws.
        Player.Listener sink = (Player.Listener) o;
        sink.onPositionDiscontinuity(kind, left, right);
    }
}
