// Stand-in for Guava's ImmutableList under its letter name: an unmodifiable list. i is an empty
// iterator, i() a builder and n(x) a list of one element.
package w2;

import java.util.AbstractList;

public abstract class g0_2 extends AbstractList<Object> {
    public static final e0_2 i = new e0_2();

    public static d0_2 i() {
        return new d0_2();
    }

    public static w0_2 n(Object element) {
        return new w0_2(new Object[] {element});
    }
}
