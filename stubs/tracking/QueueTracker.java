// Stand-in for media3's analytics MediaPeriodQueueTracker: the queued media periods and which is
// playing, being read, and current.
package tracking;

import androidx.media3.common.Player;

import com.google.common.collect.ImmutableList;

import source.MediaId;

public final class QueueTracker {
    public ImmutableList queue;
    public MediaId playing;
    public MediaId reading;
    public MediaId current;
    /** Scratch period holder. */
    public Object period;
    /** The timeline last passed to update. */
    public Object timeline;

    /**
     * The queue entry of the player's current period, or null when the queue is empty. The entry
     * being played is the player's current period.
     */
    public static MediaId findCurrent(Player player, ImmutableList queue, MediaId playing, Object period) {
        return queue.isEmpty() ? null : playing;
    }

    /** Records the player's current timeline. */
    public void update(Object timeline) {
        this.timeline = timeline;
    }
}
