/*
 * Wraps one boolean as a player listener event: mode 0 sends it to onEnabledChanged, and every
 * other mode sends it to onActiveChanged.
 */
package app.task;

import androidx.media3.common.Player;
import androidx.media3.common.util.ListenerSet;

/** A {@link ListenerSet.Event} of a single boolean. */
public final class BooleanAction implements ListenerSet.Event {

    /**
     * Picks the callback. Only 0 is special, so any value other than 0 or 1 acts like 1.
     */
    public final int mode;
    public final boolean value;

    public BooleanAction(int mode, boolean value) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final void invoke(Object o) {
        switch (mode) {
            case 0:
                Player.Listener sink0 = (Player.Listener) o;
                sink0.onEnabledChanged(value);
                return;
            case 1:
            default:
                Player.Listener sink1 = (Player.Listener) o;
                sink1.onActiveChanged(value);
                return;
        }
    }
}
