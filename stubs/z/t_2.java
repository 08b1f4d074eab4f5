// Stand-in for media3's MediaItem.ClippingProperties under its letter name, built from c1.r_2.
package z;

public class t_2 {
    public final c1.r_2 builder;

    public t_2(c1.r_2 builder) {
        this.builder = builder;
    }
}
