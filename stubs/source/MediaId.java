// Stand-in for media3's MediaPeriodId: identifies a media period by identity.
package source;

public final class MediaId {
}
