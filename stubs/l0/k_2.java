// Stand-in for media3's DASH RangedUri: a byte range of a URI relative to a base.
package l0;

public final class k_2 {
    /** Start of the range. */
    public final long a;
    /** Length of the range, or -1 when unbounded. */
    public final long b;
    /** The reference URI. */
    public final String c;

    public k_2(long start, long length, String reference) {
        this.a = start;
        this.b = length;
        this.c = reference;
    }
}
