// Stand-in for media3's ListenerSet: the player's listeners, each added once. An Event is one
// event delivered to one listener.
package androidx.media3.common.util;

import androidx.media3.common.Player;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Only stores listeners; media3's ListenerSet also queues, flushes and sends events on its looper.
 */
public final class ListenerSet {
    private final CopyOnWriteArraySet<Player.Listener> listeners = new CopyOnWriteArraySet<>();

    public void add(Player.Listener listener) {
        listeners.add(listener);
    }

    public void remove(Player.Listener listener) {
        listeners.remove(listener);
    }

    public void clear() {
        listeners.clear();
    }

    /** The listeners at this moment, in the order they were added. */
    public ArrayList<Player.Listener> snapshot() {
        return new ArrayList<>(listeners);
    }

    public interface Event {
        void invoke(Object listener);
    }
}
