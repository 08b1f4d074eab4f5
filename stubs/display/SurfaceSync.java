// Stand-in for media3 PlayerView's surface sync holder (API 34): the current SurfaceSyncGroup.
package display;

import android.window.SurfaceSyncGroup;

public final class SurfaceSync {
    public SurfaceSyncGroup syncGroup;
}
