/*
 * A Runnable whose run() ignores kind and does nothing, so an instance can fill any required
 * callback slot without side effects.
 */
package app.media;

/**
 * Placeholder callback for slots the caller leaves without an action. Kind 0, the only kind in
 * use, does nothing: the mini player's default onClosed and the channel buttons of its expanded
 * overlay, which has no channel list to step through.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;

    public ActionRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 0 has no action by design.
    }
}
