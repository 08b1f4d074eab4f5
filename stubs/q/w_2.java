// Stand-in for the step object of Kotlin's View.allViews sequence: it holds the root view whose
// tree the iterator in l3.a_2 walks.
package q;

import android.view.View;

public final class w_2 {
    public final View root;
    /** The iterator this step belongs to. */
    public Object j;

    public w_2(View root, l3.a_2 iterator) {
        this.root = root;
        this.j = iterator;
    }
}
