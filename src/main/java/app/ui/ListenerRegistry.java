/*
 * Holds the owning activity, an optional back-press callback slot and a copy-on-write list of
 * listeners; it has no behavior.
 */
package app.ui;

import com.falconpro.trial.MainActivity;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ListenerRegistry {
    public androidx.activity.OnBackPressedCallback backCallback;
    public final MainActivity activity;
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    public ListenerRegistry(MainActivity activity) {
        this.activity = activity;
    }
}
