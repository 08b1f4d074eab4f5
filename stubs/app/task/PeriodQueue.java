// Stand-in for media3's MediaPeriodQueue, as TaskRunnable kind 0 uses it: the analytics collector
// that is told about queue changes.
package app.task;

public final class PeriodQueue {
    public tracking.Collector collector;
}
