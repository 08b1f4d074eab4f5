// Stand-in for media3's DefaultAnalyticsCollector: the player and its period-queue tracker.
package androidx.media3.exoplayer.analytics;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.source.MediaSource.MediaPeriodId;

import com.google.common.collect.ImmutableList;

public final class DefaultAnalyticsCollector {
    public Player player;
    public final MediaPeriodQueueTracker queueTracker = new MediaPeriodQueueTracker();

    /**
     * Stand-in for media3's analytics MediaPeriodQueueTracker: the queued media periods and which
     * is playing, being read, and current.
     */
    public static final class MediaPeriodQueueTracker {
        public ImmutableList queue;
        public MediaPeriodId playing;
        public MediaPeriodId reading;
        public MediaPeriodId current;
        /** Scratch period holder. */
        public Object period;
        /** The timeline last passed to update. */
        public Object timeline;

        /**
         * The queue entry of the player's current period, or null when the queue is empty. The
         * entry being played is the player's current period.
         */
        public static MediaPeriodId findCurrent(Player player, ImmutableList queue, MediaPeriodId playing, Object period) {
            // This stub ignores the player and period: an empty queue gives null and any other
            // queue gives playing, whereas media3 matches the player's current period against the
            // queue entries.
            return queue.isEmpty() ? null : playing;
        }

        /** Records the player's current timeline. */
        public void update(Object timeline) {
            this.timeline = timeline;
        }
    }
}
