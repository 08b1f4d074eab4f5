// Stand-in for media3's DefaultTrackSelector.Parameters under its letter name: the concrete
// parameters every builder produces. The no-argument form has nothing disabled or forced.
package w0;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import app.track.SelectorParameters;

public class j_2 extends SelectorParameters {
    public j_2() {
        this(Collections.emptySet(), Collections.emptyMap(), null, 0, null);
    }

    public j_2(Set<Integer> disabledTypes, Map<Integer, z.u0_2> overrides, String preferredTextLanguage,
               int textFlags, String preferredAudioLanguage) {
        super(disabledTypes, overrides, preferredTextLanguage, textFlags, preferredAudioLanguage);
    }
}
