// Stand-in for Kotlin's sequence iterator over View.allViews: yields the root view held by its
// step object (androidx.core.view.AllViewsStep) and then every descendant, depth first, parents before children.
package kotlin.sequences;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.AllViewsStep;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SequenceBuilderIterator implements Iterator<Object> {
    /** The step object (an AllViewsStep) holding the root; read when iteration starts. */
    public Object nextStep;
    private ArrayDeque<View> pending;

    @Override
    public boolean hasNext() {
        if (pending == null) {
            pending = new ArrayDeque<>();
            pending.push(((AllViewsStep) nextStep).root);
        }
        return !pending.isEmpty();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        View view = pending.pop();
        // Children are read when their group is returned; Kotlin's lazy sequence reads them only
        // as it reaches them.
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
