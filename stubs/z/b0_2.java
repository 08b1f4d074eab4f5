// Stand-in for media3's MediaMetadata under its letter name; C is the empty instance.
package z;

public class b0_2 {
    public static final b0_2 C = new b0_2();
}
