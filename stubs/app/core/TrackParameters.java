// Stand-in for media3's TrackSelectionParameters: the track types switched off, the forced track
// choice per type, the text preferences and the preferred audio language. Values only; SelectorParametersBuilder makes new ones.
package app.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class TrackParameters {
    /** Track types (2 video, 1 audio, 3 text) that play no track. */
    public final Set<Integer> disabledTypes;
    /** Forced track choice, by track type. */
    public final Map<Integer, z.u0_2> overrides;
    public final String preferredTextLanguage;
    public final int textFlags;
    /** Language tag of the audio track to prefer; "" or null for none. */
    public final String preferredAudioLanguage;

    protected TrackParameters(Set<Integer> disabledTypes, Map<Integer, z.u0_2> overrides,
                              String preferredTextLanguage, int textFlags, String preferredAudioLanguage) {
        this.disabledTypes = Collections.unmodifiableSet(new HashSet<>(disabledTypes));
        this.overrides = Collections.unmodifiableMap(new HashMap<>(overrides));
        this.preferredTextLanguage = preferredTextLanguage;
        this.textFlags = textFlags;
        this.preferredAudioLanguage = preferredAudioLanguage;
    }
}
