// Stand-in for Guava's ImmutableList.copyOf result.
package collect;

public final class FixedList extends BuiltList {
    private FixedList(Object[] elements) {
        super(elements);
    }

    /** An unmodifiable copy of list. */
    public static FixedList copyOf(BuiltList list) {
        return new FixedList(list.toArray());
    }
}
