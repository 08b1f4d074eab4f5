// Stand-in for media3's Cue.Builder. Unset values are -3.4028235E38F for dimensions and
// Integer.MIN_VALUE for types; the window colour defaults to black.
package b0;

import android.graphics.Bitmap;
import android.text.Layout;

public final class a_2 {
    public CharSequence a;
    public Bitmap b;
    public Layout.Alignment c;
    public Layout.Alignment d;
    /** Line. */
    public float e = -3.4028235E38F;
    /** Line type. */
    public int f = Integer.MIN_VALUE;
    /** Line anchor. */
    public int g = Integer.MIN_VALUE;
    /** Position. */
    public float h = -3.4028235E38F;
    /** Position anchor. */
    public int i = Integer.MIN_VALUE;
    /** Text size type. */
    public int j = Integer.MIN_VALUE;
    /** Text size. */
    public float k = -3.4028235E38F;
    /** Size. */
    public float l = -3.4028235E38F;
    /** Bitmap height. */
    public float m = -3.4028235E38F;
    /** Window colour set. */
    public boolean n;
    /** Window colour. */
    public int o = -16777216;
    /** Vertical type. */
    public int p = Integer.MIN_VALUE;
    /** Shear in degrees. */
    public float q;
    /** Z index. */
    public int r;

    /** Builds the cue from the current values. */
    public b_2 a() {
        return new b_2(a, c, d, b, e, f, g, h, i, j, k, l, m, n, o, p, q, r);
    }
}
