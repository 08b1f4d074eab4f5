// Stand-in for media3's TrackSelectionParameters: the track types switched off, the forced track
// choice per type, the text preferences and the preferred audio language. Values only; the Builder
// starts from given parameters, changes them and builds new ones.
package androidx.media3.common;

import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Abstract here, while media3's class is concrete. Overrides are keyed by track type, so a type
 * holds at most one, where media3 keys them by track group.
 */
public abstract class TrackSelectionParameters {
    /** Track types (2 video, 1 audio, 3 text) that play no track. */
    public final Set<Integer> disabledTrackTypes;
    /** Forced track choice, by track type. */
    public final Map<Integer, TrackSelectionOverride> overrides;
    public final String preferredTextLanguage;
    public final int textFlags;
    /** Language tag of the audio track to prefer; "" or null for none. */
    public final String preferredAudioLanguage;

    protected TrackSelectionParameters(Set<Integer> disabledTypes, Map<Integer, TrackSelectionOverride> overrides,
                                       String preferredTextLanguage, int textFlags, String preferredAudioLanguage) {
        this.disabledTrackTypes = Collections.unmodifiableSet(new HashSet<>(disabledTypes));
        this.overrides = Collections.unmodifiableMap(new HashMap<>(overrides));
        this.preferredTextLanguage = preferredTextLanguage;
        this.textFlags = textFlags;
        this.preferredAudioLanguage = preferredAudioLanguage;
    }

    public static class Builder {
        protected final HashSet<Integer> disabledTrackTypes;
        protected final HashMap<Integer, TrackSelectionOverride> overrides;
        protected String preferredTextLanguage;
        protected int textFlags;
        protected String preferredAudioLanguage;

        /**
         * Starts only from existing parameters. media3's public Builder starts from a Context with
         * defaults.
         */
        public Builder(DefaultTrackSelector.Parameters parameters) {
            this.disabledTrackTypes = new HashSet<>(parameters.disabledTrackTypes);
            this.overrides = new HashMap<>(parameters.overrides);
            this.preferredTextLanguage = parameters.preferredTextLanguage;
            this.textFlags = parameters.textFlags;
            this.preferredAudioLanguage = parameters.preferredAudioLanguage;
        }

        /**
         * Removes the single override stored for that type. media3 removes every override whose
         * group has that type.
         */
        public Builder clearOverridesOfType(int trackType) {
            overrides.remove(trackType);
            return this;
        }

        public Builder setTrackTypeDisabled(int trackType, boolean disabled) {
            if (disabled) {
                disabledTrackTypes.add(trackType);
            } else {
                disabledTrackTypes.remove(trackType);
            }
            return this;
        }

        /** Drops the text preferences (language and flags). */
        public Builder resetTextSelection() {
            preferredTextLanguage = null;
            textFlags = 0;
            return this;
        }

        public Builder setPreferredTextLanguage(String language) {
            preferredTextLanguage = language;
            return this;
        }

        public Builder setPreferredAudioLanguage(String language) {
            preferredAudioLanguage = language;
            return this;
        }

        public Builder clearTextFlags() {
            textFlags = 0;
            return this;
        }

        /**
         * Builds DefaultTrackSelector.Parameters. media3's base Builder builds plain
         * TrackSelectionParameters.
         */
        public DefaultTrackSelector.Parameters build() {
            return new DefaultTrackSelector.Parameters(disabledTrackTypes, overrides, preferredTextLanguage, textFlags, preferredAudioLanguage);
        }
    }
}
