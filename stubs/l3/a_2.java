// Stand-in for Kotlin's sequence iterator over View.allViews: yields the root view held by its
// step object (q.w_2) and then every descendant, depth first, parents before children.
package l3;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class a_2 implements Iterator<Object> {
    /** The step object (a q.w_2) holding the root; read when iteration starts. */
    public Object k;
    private ArrayDeque<View> pending;

    @Override
    public boolean hasNext() {
        if (pending == null) {
            pending = new ArrayDeque<>();
            pending.push(((q.w_2) k).root);
        }
        return !pending.isEmpty();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        View view = pending.pop();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are pushed last to first so the first child comes out next.
            for (int index = group.getChildCount() - 1; index >= 0; index--) {
                pending.push(group.getChildAt(index));
            }
        }
        return view;
    }
}
