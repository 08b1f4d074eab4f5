// Stand-in for a media3 listener payload under its letter name (MediaMetadata of the playlist). No member is read; it only types a listener callback.
package z;

public class h0_2 {
}
