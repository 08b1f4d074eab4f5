// Stand-in for a media3 listener payload under its letter name (AudioAttributes). No member is read; it only types a listener callback.
package z;

public class d_2 {
}
