// Stand-in for media3's Cue.Builder, as ConfigUtils.clearSizeSpans uses it. Unset text sizes are
// -3.4028235E38f and unset types Integer.MIN_VALUE.
package cue;

import android.graphics.Bitmap;

public final class CueBuilder {
    public CharSequence text;
    public Bitmap bitmap;
    public float textSize = -3.4028235E38f;
    public int textSizeType = Integer.MIN_VALUE;
}
