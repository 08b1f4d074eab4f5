// Stand-in for media3's Tracks.Group under its letter name; b is its track group.
package z;

public class y0_2 {
    public final t0_2 b;

    public y0_2(t0_2 group) {
        this.b = group;
    }
}
