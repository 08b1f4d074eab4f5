// Stand-in for androidx customview's PoolingContainerListenerHolder: the listeners kept on a view.
package androidx.customview.poolingcontainer;

import java.util.ArrayList;

public final class PoolingContainerListenerHolder {
    /**
     * Only a bare list here. androidx's holder also adds, removes and releases its listeners.
     */
    public final ArrayList listeners = new ArrayList();
}
