// Stand-in for media3's MediaItem.ClippingConfiguration.Builder under its letter name. Nothing is
// clipped, so it holds nothing.
package c1;

public class r_2 {
}
