// Stand-in for media3's DeviceInfo. No member is read; it only types a listener callback.
package app.player;

public class DeviceDetails {
}
