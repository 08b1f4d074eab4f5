// Stand-in for media3's CueGroup. No member is read; it only types a listener callback.
package androidx.media3.common.text;

/**
 * Holds no cues or presentation time, unlike media3's CueGroup.
 */
public class CueGroup {
}
