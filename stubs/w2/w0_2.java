// Stand-in for Guava's RegularImmutableList under its letter name: an unmodifiable list backed
// by an array. l is the empty list.
package w2;

public class w0_2 extends g0_2 {
    public static final w0_2 l = new w0_2(new Object[0]);

    private final Object[] elements;

    w0_2(Object[] elements) {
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
