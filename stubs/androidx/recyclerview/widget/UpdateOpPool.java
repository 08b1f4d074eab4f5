// Stand-in for the pool of update ops RecyclerView's AdapterHelper keeps (an androidx
// Pools.SimplePool): keeps up to maxSize released objects for reuse.
package androidx.recyclerview.widget;

public final class UpdateOpPool {
    public final Object[] pool;
    public int size;
    /** Caller's role id; not used by the pool. */
    public final int kind;

    public UpdateOpPool(int maxSize, int kind) {
        this.pool = new Object[maxSize];
        this.kind = kind;
    }

    /** Takes the most recently released object, or null when the pool is empty. */
    public Object acquire() {
        if (size == 0) {
            return null;
        }
        size--;
        Object instance = pool[size];
        pool[size] = null;
        return instance;
    }

    /** Keeps the object for reuse; false when the pool is full. */
    public boolean release(Object instance) {
        // Pools.SimplePool throws IllegalStateException for an object already in the pool; this
        // stub stores the duplicate again.
        if (size == pool.length) {
            return false;
        }
        pool[size] = instance;
        size++;
        return true;
    }
}
