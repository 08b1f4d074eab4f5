// Stand-in for media3's MediaMetadata (readable listener name). No member is read; it only types a listener callback.
package app.player;

public class MediaDetails {
}
