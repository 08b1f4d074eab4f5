// Stand-in for Guava's Ints.asList view: a fixed-size List<Integer> over part of an int array.
package primitives;

import java.util.AbstractList;
import java.util.Objects;

/**
 * Unlike Guava's view, set throws here instead of writing through.
 */
public final class IntArrayView extends AbstractList<Integer> {
    public final int[] array;
    public final int start;
    public final int end;

    /** Views array[start..end), end exclusive. */
    public IntArrayView(int start, int end, int[] array) {
        this.array = array;
        this.start = start;
        this.end = end;
    }

    @Override
    public Integer get(int index) {
        Objects.checkIndex(index, size());
        return array[start + index];
    }

    @Override
    public int size() {
        return end - start;
    }
}
