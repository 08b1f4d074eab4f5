// Stand-in for Guava's ImmutableList: an unmodifiable list over an array.
package collect;

import java.util.AbstractList;

public class BuiltList extends AbstractList<Object> {
    private final Object[] elements;

    public BuiltList(Object[] elements) {
        this.elements = elements;
    }

    @Override
    public Object get(int index) {
        return elements[index];
    }

    @Override
    public int size() {
        return elements.length;
    }
}
