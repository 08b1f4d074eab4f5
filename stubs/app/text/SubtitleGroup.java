// Stand-in for media3's CueGroup (readable listener name). No member is read; it only types a listener callback.
package app.text;

public class SubtitleGroup {
}
