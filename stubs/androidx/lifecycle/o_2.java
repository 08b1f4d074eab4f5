// Stand-in for a merged helper that makes a new SurfaceControl transaction.
package androidx.lifecycle;

import android.view.SurfaceControl;

public final class o_2 {
    private o_2() {
    }

    public static SurfaceControl.Transaction e() {
        return new SurfaceControl.Transaction();
    }
}
