// Stand-in for media3's DefaultTrackSelector.Parameters.Builder: starts from given parameters,
// changes them and builds new ones.
package app.track;

import java.util.HashMap;
import java.util.HashSet;

public class SelectorParametersBuilder {
    protected final HashSet<Integer> disabledTypes;
    protected final HashMap<Integer, z.u0_2> overrides;
    protected String preferredTextLanguage;
    protected int textFlags;
    protected String preferredAudioLanguage;

    public SelectorParametersBuilder(SelectorParameters parameters) {
        this.disabledTypes = new HashSet<>(parameters.disabledTypes);
        this.overrides = new HashMap<>(parameters.overrides);
        this.preferredTextLanguage = parameters.preferredTextLanguage;
        this.textFlags = parameters.textFlags;
        this.preferredAudioLanguage = parameters.preferredAudioLanguage;
    }

    public SelectorParametersBuilder clearOverridesOfType(int trackType) {
        overrides.remove(trackType);
        return this;
    }

    public SelectorParametersBuilder setTrackTypeDisabled(int trackType, boolean disabled) {
        if (disabled) {
            disabledTypes.add(trackType);
        } else {
            disabledTypes.remove(trackType);
        }
        return this;
    }

    /** Drops the text preferences (language and flags). */
    public SelectorParametersBuilder resetTextSelection() {
        preferredTextLanguage = null;
        textFlags = 0;
        return this;
    }

    public SelectorParametersBuilder setPreferredTextLanguage(String language) {
        preferredTextLanguage = language;
        return this;
    }

    public SelectorParametersBuilder setPreferredAudioLanguage(String language) {
        preferredAudioLanguage = language;
        return this;
    }

    public SelectorParametersBuilder clearTextFlags() {
        textFlags = 0;
        return this;
    }

    public w0.j_2 build() {
        return new w0.j_2(disabledTypes, overrides, preferredTextLanguage, textFlags, preferredAudioLanguage);
    }
}
