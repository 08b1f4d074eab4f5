// Stand-in for media3's Cue: one piece of timed text or a bitmap, with its placement. It only
// holds the values it is given.
package androidx.media3.common.text;

import android.graphics.Bitmap;
import android.text.Layout;

public final class Cue {
    public final CharSequence text;
    public final Layout.Alignment textAlignment;
    public final Layout.Alignment multiRowAlignment;
    public final Bitmap bitmap;
    public final float line;
    public final int lineType;
    public final int lineAnchor;
    public final float position;
    public final int positionAnchor;
    public final int textSizeType;
    public final float textSize;
    public final float size;
    public final float bitmapHeight;
    public final boolean windowColorSet;
    public final int windowColor;
    public final int verticalType;
    public final float shearDegrees;
    public final int zIndex;

    public Cue(CharSequence text, Layout.Alignment textAlignment, Layout.Alignment multiRowAlignment,
            Bitmap bitmap, float line, int lineType, int lineAnchor, float position, int positionAnchor,
            int textSizeType, float textSize, float size, float bitmapHeight, boolean windowColorSet,
            int windowColor, int verticalType, float shearDegrees, int zIndex) {
        // Nothing is checked here; media3's Cue rejects a cue whose text and bitmap are both null
        // or both set.
        this.text = text;
        this.textAlignment = textAlignment;
        this.multiRowAlignment = multiRowAlignment;
        this.bitmap = bitmap;
        this.line = line;
        this.lineType = lineType;
        this.lineAnchor = lineAnchor;
        this.position = position;
        this.positionAnchor = positionAnchor;
        this.textSizeType = textSizeType;
        this.textSize = textSize;
        this.size = size;
        this.bitmapHeight = bitmapHeight;
        this.windowColorSet = windowColorSet;
        this.windowColor = windowColor;
        this.verticalType = verticalType;
        this.shearDegrees = shearDegrees;
        this.zIndex = zIndex;
    }

    /**
     * Stand-in for media3's Cue.Builder. Unset values are -3.4028235E38F for dimensions and
     * Integer.MIN_VALUE for types; the window colour defaults to black.
     */
    public static final class Builder {
        /**
         * The fields are set directly here; media3's Builder keeps them private behind setter
         * methods.
         */
        public CharSequence text;
        public Bitmap bitmap;
        public Layout.Alignment textAlignment;
        public Layout.Alignment multiRowAlignment;
        /** Line. */
        public float line = -3.4028235E38F;
        /** Line type. */
        public int lineType = Integer.MIN_VALUE;
        /** Line anchor. */
        public int lineAnchor = Integer.MIN_VALUE;
        /** Position. */
        public float position = -3.4028235E38F;
        /** Position anchor. */
        public int positionAnchor = Integer.MIN_VALUE;
        /** Text size type. */
        public int textSizeType = Integer.MIN_VALUE;
        /** Text size. */
        public float textSize = -3.4028235E38F;
        /** Size. */
        public float size = -3.4028235E38F;
        /** Bitmap height. */
        public float bitmapHeight = -3.4028235E38F;
        /** Window colour set. */
        public boolean windowColorSet;
        /** Window colour. */
        public int windowColor = -16777216;
        /** Vertical type. */
        public int verticalType = Integer.MIN_VALUE;
        /** Shear in degrees. */
        public float shearDegrees;
        /** Z index. */
        public int zIndex;

        /** Builds the cue from the current values. */
        public Cue build() {
            return new Cue(text, textAlignment, multiRowAlignment, bitmap, line, lineType, lineAnchor, position,
                    positionAnchor, textSizeType, textSize, size, bitmapHeight, windowColorSet, windowColor,
                    verticalType, shearDegrees, zIndex);
        }
    }
}
