// Stand-in for androidx customview's PoolingContainerListenerHolder: the listeners kept on a view.
package v;

import java.util.ArrayList;

public final class a_2 {
    public final ArrayList a = new ArrayList();
}
