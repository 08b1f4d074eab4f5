// Stand-in for Guava's ImmutableList.Builder under its letter name: b adds, f builds.
package w2;

import java.util.ArrayList;

public class d0_2 {
    private final ArrayList<Object> elements = new ArrayList<>();

    public d0_2 b(Object element) {
        elements.add(element);
        return this;
    }

    public w0_2 f() {
        return new w0_2(elements.toArray());
    }
}
