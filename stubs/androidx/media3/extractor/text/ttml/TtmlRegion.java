// Stand-in for media3's TtmlRegion: the placement and size of one TTML region.
package androidx.media3.extractor.text.ttml;

public final class TtmlRegion {
    /** Position (fraction). */
    public float position;
    /** Line (fraction). */
    public float line;
    /** Line type. */
    public int lineType;
    /** Line anchor. */
    public int lineAnchor;
    /** Width (fraction). */
    public float width;
    /** Height (fraction), used for bitmap cues. */
    public float height;
    /** Text size type. */
    public int textSizeType;
    /** Text size. */
    public float textSize;
    /** Vertical type. */
    public int verticalType;
}
