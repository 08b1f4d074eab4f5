// Stand-in for a media3 listener payload under its letter name (VideoSize). No member is read; it only types a listener callback.
package z;

public class d1_2 {
}
