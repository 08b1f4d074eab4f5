// Stand-in for a media3 listener payload under its letter name (PlaybackParameters). No member is read; it only types a listener callback.
package z;

public class k0_2 {
}
