// Stand-in for the track selection parameters as the readable listener passes them. No member is read; it only types a listener callback.
package app.player;

public class TrackParameters {
}
