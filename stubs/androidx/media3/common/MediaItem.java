// Stand-in for media3's MediaItem: the media id plus the local configuration whose uri the player
// engine opens. Its nested configurations hold what the app gives them: LocalConfiguration (the
// engine reads uri), ClippingProperties built from a ClippingConfiguration.Builder, and
// LiveConfiguration built from its Builder (nothing is clipped and no live setting applies, so the
// builders hold nothing); RequestMetadata.EMPTY is the empty request metadata.
package androidx.media3.common;

import android.net.Uri;

import com.google.common.collect.ImmutableList;

import java.util.Collections;
import java.util.List;

public class MediaItem {
    /** The media id, e.g. "vod:..." or "series:..." for seekable items, "" when not set. */
    public final String mediaId;
    public final ClippingProperties clippingConfiguration;
    /** Null when the item has no uri. */
    public final LocalConfiguration localConfiguration;
    public final LiveConfiguration liveConfiguration;
    public final MediaMetadata mediaMetadata;
    public final RequestMetadata requestMetadata;

    /**
     * Any caller can set each field here. media3 keeps this constructor private and builds items
     * with MediaItem.Builder.
     */
    public MediaItem(String mediaId, ClippingProperties clipping, LocalConfiguration localConfiguration,
                     LiveConfiguration liveConfiguration, MediaMetadata mediaMetadata, RequestMetadata requestMetadata) {
        this.mediaId = mediaId;
        this.clippingConfiguration = clipping;
        this.localConfiguration = localConfiguration;
        this.liveConfiguration = liveConfiguration;
        this.mediaMetadata = mediaMetadata;
        this.requestMetadata = requestMetadata;
    }

    /** An item with the given media id that plays uri (none when uri is null). */
    public static MediaItem fromUri(String mediaId, Uri uri) {
        // This fromUri takes a media id. media3's fromUri takes only a uri or string and leaves
        // the id at its default.
        LocalConfiguration local = uri == null ? null
                : new LocalConfiguration(uri, null, null, Collections.emptyList(), ImmutableList.of(), C.TIME_UNSET);
        return new MediaItem(mediaId, new ClippingProperties(new ClippingConfiguration.Builder()), local,
                new LiveConfiguration(new LiveConfiguration.Builder()), MediaMetadata.EMPTY, RequestMetadata.EMPTY);
    }

    public static class LocalConfiguration {
        public final Uri uri;
        public final String mimeType;
        public final Object drmConfiguration;
        public final List streamKeys;
        public final ImmutableList subtitleConfigurations;
        public final long imageDurationMs;

        public LocalConfiguration(Uri uri, String mimeType, Object drm, List streamKeys, ImmutableList subtitles,
                                  long imageDurationMs) {
            this.uri = uri;
            this.mimeType = mimeType;
            this.drmConfiguration = drm;
            this.streamKeys = streamKeys;
            this.subtitleConfigurations = subtitles;
            this.imageDurationMs = imageDurationMs;
        }
    }

    public static class ClippingConfiguration {
        public static class Builder {
        }
    }

    /**
     * Keeps the builder itself. media3's ClippingProperties extends ClippingConfiguration and
     * copies the start and end positions out of the builder.
     */
    public static class ClippingProperties {
        public final ClippingConfiguration.Builder builder;

        public ClippingProperties(ClippingConfiguration.Builder builder) {
            this.builder = builder;
        }
    }

    /**
     * Keeps the builder itself. media3's class copies target, minimum and maximum offsets and
     * speeds out of it.
     */
    public static class LiveConfiguration {
        public final Builder builder;

        public LiveConfiguration(Builder builder) {
            this.builder = builder;
        }

        public static class Builder {
        }
    }

    public static class RequestMetadata {
        public static final RequestMetadata EMPTY = new RequestMetadata();
    }
}
