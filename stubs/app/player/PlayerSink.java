// Stand-in for media3's Player.Listener under readable names. The readable callbacks are no-ops
// unless overridden; the letter callbacks the player engine fires (t, I, f, C, p, u, q) are
// forwarded to their readable names, so a PlayerSink can be added to the engine's listener set.
package app.player;

import androidx.media3.common.MediaItem;

import java.util.List;

import app.text.SubtitleGroup;

public interface PlayerSink extends z.l0_2 {
    @Override
    default void t(int state) {
        onPlaybackStateChanged(state);
    }

    @Override
    default void I(boolean isPlaying) {
        onIsPlayingChanged(isPlaying);
    }

    @Override
    default void f(z.g0_2 error) {
        scheduleRetry((PlaybackError) error);
    }

    @Override
    default void C(z.g0_2 error) {
        onErrorOccurred((PlaybackError) error);
    }

    @Override
    default void p(int reason, boolean playWhenReady) {
        onPlayModeChanged(reason, playWhenReady);
    }

    @Override
    default void u(MediaItem item, int reason) {
        onMediaItemTransition(item, reason);
    }

    @Override
    default void q(float volume) {
        onVolumeChanged(volume);
    }

    default void onSurfaceSizeChanged(int width, int height) {
    }

    /** The player error changed; null when it was cleared. */
    default void onErrorOccurred(PlaybackError error) {
    }

    default void onDeviceInfoChanged(DeviceDetails details) {
    }

    default void onVideoSizeChanged(VideoDimensions size) {
    }

    default void onMetadataChanged(MediaDetails details) {
    }

    default void onIsPlayingChanged(boolean playing) {
    }

    default void onRepeatModeChanged(int mode) {
    }

    default void onTimelineChanged(PlaybackTimeline timeline) {
    }

    default void onTrackParametersChanged(TrackParameters parameters) {
    }

    default void onDeviceVolumeChanged(int volume) {
    }

    /** A player error (never null). */
    default void scheduleRetry(PlaybackError error) {
    }

    default void onAudioSessionChanged(int sessionId) {
    }

    default void onPlaybackParametersChanged(PlaybackParams parameters) {
    }

    default void onPositionJump(int reason, Option oldPosition, Option newPosition) {
    }

    default void onLoadingChanged(boolean loading) {
    }

    default void onRenderedFirstFrame() {
    }

    default void onSkipSilenceChanged(boolean enabled) {
    }

    default void onCuesChanged(List cues) {
    }

    default void onVolumeMuteChanged(int volume, boolean muted) {
    }

    /** Play when ready changed; reason 1 is a user request. */
    default void onPlayModeChanged(int reason, boolean playWhenReady) {
    }

    default void onVolumeChanged(float volume) {
    }

    default void onAudioAttributesChanged(AudioSettings settings) {
    }

    default void onSeekDiscontinuity(int reason) {
    }

    /** 1 idle, 2 buffering, 3 ready, 4 ended. */
    default void onPlaybackStateChanged(int state) {
    }

    default void onMediaItemTransition(MediaEntry item, int reason) {
    }

    default void onCueGroupChanged(SubtitleGroup group) {
    }

    default void onPlaylistMetadataChanged(PlaylistMetadata metadata) {
    }

    default void onPlayerMetadataChanged(PlayerMetadata metadata) {
    }

    default void onShuffleModeChanged(boolean enabled) {
    }
}
