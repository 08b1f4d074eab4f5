// Stand-in for Guava's empty ImmutableMap under its letter name.
package w2;

import java.util.Collections;
import java.util.Map;

public class b1_2 {
    public static final Map n = Collections.emptyMap();
}
