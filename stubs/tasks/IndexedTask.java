// Stand-in for a library Runnable whose kind picks the action on target. Kind 14 tells a
// common.ReleaseListener that an AudioTrack release finished; other kinds do nothing.
package tasks;

public final class IndexedTask implements Runnable {
    public final int kind;
    public final Object target;

    public IndexedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 14:
                ((common.ReleaseListener) target).onAudioTrackReleased();
                break;
            default:
                break;
        }
    }
}
