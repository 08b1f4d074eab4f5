// Stand-in for a media3 listener payload under its letter name (track selection parameters). No member is read; it only types a listener callback.
package z;

public class j0_2 {
}
