// Stand-in for a media3 listener payload under its letter name (Timeline). No member is read; it only types a listener callback.
package z;

public class x0_2 {
}
