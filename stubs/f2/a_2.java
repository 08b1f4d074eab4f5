// Stand-in for media3's TTML DeleteTextSpan: a marker span over text to be removed from a cue.
package f2;

public final class a_2 {
}
