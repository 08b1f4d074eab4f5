// Stand-in for media3's API 34 helper that applies a SurfaceControl transaction on the next draw.
package media;

import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;

public final class SurfaceCompat {
    private SurfaceCompat() {
    }

    public static void applyOnDraw(AttachedSurfaceControl root, SurfaceControl.Transaction transaction) {
        root.applyTransactionOnDraw(transaction);
    }
}
