// Stand-in for Guava's serializable memoizing supplier: holds the wrapped supplier.
package wrap;

import java.io.Serializable;

/**
 * Never memoizes, unlike Guava's supplier.
 */
public final class SerializableWrapper implements Wrapper, Serializable {
    public final Wrapper delegate;

    public SerializableWrapper(Wrapper delegate) {
        this.delegate = delegate;
    }
}
