// Stand-in for media3's MediaItem.LiveConfiguration.Builder under its letter name. It holds
// nothing.
package l0;

public class u_2 {
}
