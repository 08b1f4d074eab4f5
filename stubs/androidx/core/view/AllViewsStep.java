// Stand-in for the step object of Kotlin's View.allViews sequence: it holds the root view whose
// tree the iterator in kotlin.sequences.SequenceBuilderIterator walks.
package androidx.core.view;

import android.view.View;

import kotlin.sequences.SequenceBuilderIterator;

public final class AllViewsStep {
    public final View root;
    /** The iterator this step belongs to. */
    public Object iterator;

    public AllViewsStep(View root, SequenceBuilderIterator iterator) {
        this.root = root;
        this.iterator = iterator;
    }
}
