// Stand-in for media3's DefaultAnalyticsCollector: the player and its period-queue tracker.
package tracking;

public final class Collector {
    public playback.PlayerApi player;
    public final QueueTracker queueTracker = new QueueTracker();
}
