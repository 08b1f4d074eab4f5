// Stand-in for media3's Player.PositionInfo, as the listener callbacks pass it.
package playback;

public class Option {
}
