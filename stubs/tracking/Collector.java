// Stand-in for media3's DefaultAnalyticsCollector: the player and its period-queue tracker.
package tracking;

import androidx.media3.common.Player;

public final class Collector {
    public Player player;
    public final QueueTracker queueTracker = new QueueTracker();
}
