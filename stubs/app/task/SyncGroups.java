// Stand-in for media3's factory of SurfaceSyncGroups (API 34).
package app.task;

import android.window.SurfaceSyncGroup;

public final class SyncGroups {
    private SyncGroups() {
    }

    public static SurfaceSyncGroup create() {
        return new SurfaceSyncGroup("surface-sync");
    }
}
