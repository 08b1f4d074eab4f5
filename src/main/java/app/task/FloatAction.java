package app.task;

/** A {@link common.Callback} of a single float. */
public final class FloatAction implements common.Callback {

    public final float value;

    public FloatAction(float value) {
        this.value = value;
    }

    @Override
    public final void accept(Object o) {
        // The argument must be a PlayerSink, or the cast throws ClassCastException.
        playback.PlayerSink sink = (playback.PlayerSink) o;
        sink.onLevelChanged(value);
    }
}
