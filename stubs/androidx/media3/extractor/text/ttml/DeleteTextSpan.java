// Stand-in for media3's TTML DeleteTextSpan: a marker span over text to be removed from a cue.
package androidx.media3.extractor.text.ttml;

public final class DeleteTextSpan {
}
