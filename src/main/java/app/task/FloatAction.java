package app.task;

import androidx.media3.common.Player;

/** A {@link common.Callback} of a single float. */
public final class FloatAction implements common.Callback {

    public final float value;

    public FloatAction(float value) {
        this.value = value;
    }

    @Override
    public final void accept(Object o) {
        // The argument must be a Listener, or the cast throws ClassCastException.
        Player.Listener sink = (Player.Listener) o;
        sink.onVolumeChanged(value);
    }
}
