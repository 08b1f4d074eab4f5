// Stand-in for androidx Pools.SimplePool: keeps up to maxSize released objects for reuse.
package c0;

public final class t_2 {
    public final Object[] pool;
    public int size;
    /** Caller's role id; not used by the pool. */
    public final int kind;

    public t_2(int maxSize, int kind) {
        this.pool = new Object[maxSize];
        this.kind = kind;
    }

    /** Takes the most recently released object, or null when the pool is empty. */
    public Object a() {
        if (size == 0) {
            return null;
        }
        size--;
        Object instance = pool[size];
        pool[size] = null;
        return instance;
    }

    /** Keeps the object for reuse; false when the pool is full. */
    public boolean j(Object instance) {
        if (size == pool.length) {
            return false;
        }
        pool[size] = instance;
        size++;
        return true;
    }
}
