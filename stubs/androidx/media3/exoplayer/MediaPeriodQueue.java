// Stand-in for media3's MediaPeriodQueue, as TaskRunnable kind 0 uses it: the analytics collector
// that is told about queue changes.
package androidx.media3.exoplayer;

import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;

public final class MediaPeriodQueue {
    public DefaultAnalyticsCollector collector;
}
