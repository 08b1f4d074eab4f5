// Stand-in for media3's ListenerSet.Event: one event delivered to one listener.
package common;

public interface Callback {
    void accept(Object listener);
}
