// Stand-in for media3's ListenerSet: the player's listeners, each added once.
package app.task;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ListenerSet {
    private final CopyOnWriteArraySet<z.l0_2> listeners = new CopyOnWriteArraySet<>();

    public void add(z.l0_2 listener) {
        listeners.add(listener);
    }

    public void remove(z.l0_2 listener) {
        listeners.remove(listener);
    }

    public void clear() {
        listeners.clear();
    }

    /** The listeners at this moment, in the order they were added. */
    public ArrayList<z.l0_2> snapshot() {
        return new ArrayList<>(listeners);
    }
}
