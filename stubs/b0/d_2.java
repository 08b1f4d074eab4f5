// Stand-in for media3's CueGroup under its letter name. No member is read; it only types a listener callback.
package b0;

public class d_2 {
}
