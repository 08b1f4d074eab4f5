// Stand-in for media3's MediaItem.LiveConfiguration under its letter name, built from l0.u_2.
package z;

public class u_2 {
    public final l0.u_2 builder;

    public u_2(l0.u_2 builder) {
        this.builder = builder;
    }
}
