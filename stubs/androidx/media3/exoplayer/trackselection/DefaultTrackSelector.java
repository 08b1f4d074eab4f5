// Stand-in for media3's DefaultTrackSelector. The selector itself is only typed by
// LiveStreamLoader's unused track constructor. Parameters are the concrete parameters every
// builder produces (the no-argument form has nothing disabled or forced); their Builder starts
// from given parameters, setOverrideForType forces a track choice (replacing the one for that
// type). TrackInfo.Factory, AudioTrackInfo (one track of a group with its support and parameters)
// and AudioChannelCountCheck (the selector and its parameters) serve LiveStreamLoader's unused
// track path.
package androidx.media3.exoplayer.trackselection;

import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class DefaultTrackSelector {
    public static class Parameters extends TrackSelectionParameters {
        public Parameters() {
            this(Collections.emptySet(), Collections.emptyMap(), null, 0, null);
        }

        public Parameters(Set<Integer> disabledTypes, Map<Integer, TrackSelectionOverride> overrides,
                          String preferredTextLanguage, int textFlags, String preferredAudioLanguage) {
            super(disabledTypes, overrides, preferredTextLanguage, textFlags, preferredAudioLanguage);
        }

        public static class Builder extends TrackSelectionParameters.Builder {
            public Builder(Parameters parameters) {
                super(parameters);
            }

            public Builder setOverrideForType(TrackSelectionOverride override) {
                overrides.put(override.mediaTrackGroup.type, override);
                return this;
            }
        }
    }

    public static class TrackInfo {
        public interface Factory {
            ImmutableList create(int rendererIndex, TrackGroup group, int[] support);
        }
    }

    public static class AudioTrackInfo {
        public final int rendererIndex;
        public final TrackGroup group;
        public final int trackIndex;
        public final Parameters parameters;
        public final int support;
        public final boolean textGroups;
        public final AudioChannelCountCheck state;
        public final int trackType;

        public AudioTrackInfo(int rendererIndex, TrackGroup group, int trackIndex, Parameters parameters, int support,
                              boolean textGroups, AudioChannelCountCheck state, int trackType) {
            this.rendererIndex = rendererIndex;
            this.group = group;
            this.trackIndex = trackIndex;
            this.parameters = parameters;
            this.support = support;
            this.textGroups = textGroups;
            this.state = state;
            this.trackType = trackType;
        }
    }

    public static class AudioChannelCountCheck {
        public final DefaultTrackSelector selector;
        public final Parameters parameters;

        public AudioChannelCountCheck(DefaultTrackSelector selector, Parameters parameters) {
            this.selector = selector;
            this.parameters = parameters;
        }
    }
}
