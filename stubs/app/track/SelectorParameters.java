// Stand-in for media3's DefaultTrackSelector.Parameters as the track dialog casts to it.
package app.track;

import java.util.Map;
import java.util.Set;

import app.core.TrackParameters;

public abstract class SelectorParameters extends TrackParameters {
    protected SelectorParameters(Set<Integer> disabledTypes, Map<Integer, z.u0_2> overrides,
                                 String preferredTextLanguage, int textFlags, String preferredAudioLanguage) {
        super(disabledTypes, overrides, preferredTextLanguage, textFlags, preferredAudioLanguage);
    }
}
