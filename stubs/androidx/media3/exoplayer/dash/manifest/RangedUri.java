// Stand-in for media3's DASH RangedUri: a byte range of a URI relative to a base.
package androidx.media3.exoplayer.dash.manifest;

public final class RangedUri {
    /** Start of the range. */
    public final long start;
    /** Length of the range, or -1 when unbounded. */
    public final long length;
    /** The reference URI. */
    public final String referenceUri;

    /**
     * Start comes first here, whereas media3's constructor takes the reference first.
     */
    public RangedUri(long start, long length, String reference) {
        this.start = start;
        this.length = length;
        this.referenceUri = reference;
    }
}
