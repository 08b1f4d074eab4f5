// Stand-in for a media3 listener payload under its letter name (DeviceInfo). No member is read; it only types a listener callback.
package z;

public class d0_2 {
}
