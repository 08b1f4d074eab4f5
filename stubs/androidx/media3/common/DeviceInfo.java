// Stand-in for media3's DeviceInfo. No member is read; it only types a listener callback.
package androidx.media3.common;

/**
 * Empty here. media3's class holds playback type and a volume range.
 */
public class DeviceInfo {
}
