// Stand-in for media3's MediaItem.RequestMetadata under its letter name; a is the empty instance.
package z;

public class w_2 {
    public static final w_2 a = new w_2();
}
