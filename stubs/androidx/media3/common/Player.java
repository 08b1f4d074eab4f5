// Stand-in for media3's Player interface: the player calls the app makes, the playback state
// constants, PositionInfo, the position before or after a discontinuity, and Listener. Every
// Listener callback is a no-op unless a listener overrides it; the player engine calls
// onPlaybackStateChanged, onIsPlayingChanged, onPlayerErrorChanged and onPlayerError,
// onPlayWhenReadyChanged, onMediaItemTransition, onVolumeChanged, onPositionDiscontinuity and
// onTracksChanged. The player itself is ExoPlayerImpl.
package androidx.media3.common;

import androidx.media3.common.text.CueGroup;

import java.util.List;

/**
 * Declares only the calls listed. media3's Player has many more, and it has no seek(int, long):
 * the app seeks there through seekTo with a position only.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /** 1 idle, 2 buffering, 3 ready, 4 ended. */
    int getPlaybackState();

    boolean getPlayWhenReady();

    /** Ready and play when ready. */
    boolean isPlaying();

    /** The error that stopped playback, or null. */
    PlaybackException getPlayerError();

    /** Prepares the player again (from the idle state). */
    void prepare();

    void play();

    /** Releases the player. */
    void release();

    /** Duration in ms, TIME_UNSET when unknown. */
    long getDuration();

    /** Position in ms. */
    long getCurrentPosition();

    /** Whether the current item can be seeked. */
    boolean isCurrentMediaItemSeekable();

    /** Seeks in the current item; command 5 is SEEK_IN_CURRENT_MEDIA_ITEM. */
    void seek(int command, long positionMs);

    /** Whether a player command (e.g. 29, set track selection parameters) is available. */
    boolean isCommandAvailable(int command);

    /** The current media item, or null. */
    MediaItem getCurrentMediaItem();

    Tracks getCurrentTracks();

    Timeline getCurrentTimeline();

    TrackSelectionParameters getTrackSelectionParameters();

    void setTrackSelectionParameters(TrackSelectionParameters parameters);

    void removeListener(Listener listener);

    /** Volume, 0 to 1. */
    void setVolume(float volume);

    float getVolume();

    /**
     * Only a position here. media3's PositionInfo also carries media item index, period, content
     * position and ad indices.
     */
    class PositionInfo {
        public final long positionMs;

        public PositionInfo(long positionMs) {
            this.positionMs = positionMs;
        }
    }

    /**
     * Two callbacks order their arguments differently from media3. onPositionDiscontinuity takes
     * the reason first (media3: last), and onPlayWhenReadyChanged takes the reason before the flag
     * (media3: after). onTimelineChanged lacks media3's reason argument.
     */
    interface Listener {
        default void onSurfaceSizeChanged(int width, int height) {
        }

        /** The player error changed; null when it was cleared. */
        default void onPlayerErrorChanged(PlaybackException error) {
        }

        default void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        }

        /** The tracks changed. */
        default void onTracksChanged(Tracks tracks) {
        }

        default void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        }

        /** Is playing (ready and play when ready) changed. */
        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onTimelineChanged(Timeline timeline) {
        }

        default void onVideoSizeChanged(VideoSize videoSize) {
        }

        default void onPlaybackSuppressionReasonChanged(int reason) {
        }

        /** A player error (never null). */
        default void onPlayerError(PlaybackException error) {
        }

        default void onAudioSessionIdChanged(int audioSessionId) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        /** A position discontinuity; reason 1 is a seek. */
        default void onPositionDiscontinuity(int reason, PositionInfo oldPosition, PositionInfo newPosition) {
        }

        default void onIsLoadingChanged(boolean isLoading) {
        }

        default void onRenderedFirstFrame() {
        }

        default void onSkipSilenceEnabledChanged(boolean skipSilence) {
        }

        default void onCues(List cues) {
        }

        default void onDeviceVolumeChanged(int volume, boolean muted) {
        }

        /** Play when ready changed; reason 1 is a user request. */
        default void onPlayWhenReadyChanged(int reason, boolean playWhenReady) {
        }

        /** The volume changed (0 to 1). */
        default void onVolumeChanged(float volume) {
        }

        default void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        /** The playback state changed: 1 idle, 2 buffering, 3 ready, 4 ended. */
        default void onPlaybackStateChanged(int state) {
        }

        /** The current item changed; reason 3 is a playlist change. */
        default void onMediaItemTransition(MediaItem item, int reason) {
        }

        default void onCues(CueGroup cueGroup) {
        }

        default void onPlaylistMetadataChanged(MediaMetadata playlistMetadata) {
        }

        default void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
        }

        default void onShuffleModeEnabledChanged(boolean shuffle) {
        }

        default void onMetadata(Metadata metadata) {
        }

        default void onEnabledChanged(boolean enabled) {
        }

        default void onActiveChanged(boolean active) {
        }
    }
}
