// Stand-in for media3's TtmlRegion: the placement and size of one TTML region.
package f2;

public final class g_2 {
    public String a;
    /** Position (fraction). */
    public float b;
    /** Line (fraction). */
    public float c;
    /** Line type. */
    public int d;
    /** Line anchor. */
    public int e;
    /** Width (fraction). */
    public float f;
    /** Height (fraction), used for bitmap cues. */
    public float g;
    /** Text size type. */
    public int h;
    /** Text size. */
    public float i;
    /** Vertical type. */
    public int j;
}
