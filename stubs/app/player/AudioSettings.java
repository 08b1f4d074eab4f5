// Stand-in for media3's AudioAttributes. No member is read; it only types a listener callback.
package app.player;

public class AudioSettings {
}
