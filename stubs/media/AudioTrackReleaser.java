// Stand-in for the shared state of media3 DefaultAudioSink's asynchronous AudioTrack release:
// the lock, the count of releases in flight and the executor running them.
package media;

import java.util.concurrent.ExecutorService;

public final class AudioTrackReleaser {
    public static final Object lock = new Object();
    public static int pendingCount;
    public static ExecutorService executor;

    private AudioTrackReleaser() {
    }
}
