package app.task;

/** A {@link common.Callback} of {@link playback.Option}s. */
public final class PairAction implements common.Callback {

    public final int kind;
    public final playback.Option left;
    public final playback.Option right;

    public PairAction(int kind, playback.Option left, playback.Option right) {
        this.kind = kind;
        this.left = left;
        this.right = right;
    }

    @Override
    public final void accept(Object o) {
        // kind and both options are passed through unchanged. The argument must be a PlayerSink,
        // or the cast throws.
        playback.PlayerSink sink = (playback.PlayerSink) o;
        sink.onOptionChanged(kind, left, right);
    }
}
