package app.task;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

/** A {@link ListenerSet.Event} of a single float. */
public final class FloatAction implements ListenerSet.Event {

    public final float value;

    public FloatAction(float value) {
        this.value = value;
    }

    @Override
    public final void invoke(Object o) {
        // The argument must be a Listener, or the cast throws ClassCastException.
        Player.Listener sink = (Player.Listener) o;
        sink.onVolumeChanged(value);
    }
}
