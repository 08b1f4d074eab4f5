// Stand-in for Guava's non-serializable memoizing supplier: holds the wrapped supplier.
package wrap;

/**
 * Never memoizes, unlike Guava.
 */
public final class NonSerializableWrapper implements Wrapper {
    public final Wrapper delegate;

    public NonSerializableWrapper(Wrapper delegate) {
        this.delegate = delegate;
    }
}
