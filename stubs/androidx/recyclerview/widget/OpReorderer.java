// Stand-in for RecyclerView's OpReorderer, the adapter helper's op reorderer slot (it also types the
// Matroska reader's element processor field). It only holds what it is given.
package androidx.recyclerview.widget;

public final class OpReorderer {
    public final int kind;
    public final Object owner;

    /**
     * RecyclerView's OpReorderer is built from just its Callback.
     */
    public OpReorderer(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
