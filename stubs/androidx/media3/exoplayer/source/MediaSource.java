// Stand-in for media3's MediaSource, as a holder of its MediaPeriodId.
package androidx.media3.exoplayer.source;

public interface MediaSource {
    /** Stand-in for media3's MediaPeriodId: identifies a media period by identity. */
    final class MediaPeriodId {
    }
}
