// Stand-in for media3's Timeline. The engine has one item at a time and keeps no periods, so it
// carries nothing; Player.getCurrentTimeline() returns one.
package androidx.media3.common;

/**
 * Concrete and empty. media3's Timeline is abstract, with windows and periods.
 */
public class Timeline {
}
