// Stand-in for Guava's ImmutableList.Builder.
package collect;

import java.util.ArrayList;

public final class ListBuilder {
    public final ArrayList items = new ArrayList();

    public BuiltList build() {
        return new BuiltList(items.toArray());
    }
}
