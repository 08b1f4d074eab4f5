// Stand-in for androidx customview's PoolingContainerListener: told when the pooling container releases its view.
package androidx.customview.poolingcontainer;

public interface PoolingContainerListener {
    void onRelease();
}
