// Stand-in for a library Runnable passed to SurfaceSyncGroup.add; kind 0 (the surface is
// ready) needs no action.
package callbacks;

public final class SyncCallback implements Runnable {
    public final int kind;

    public SyncCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
