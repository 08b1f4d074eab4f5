// Stand-in for media3's Player.Listener under readable names. The readable callbacks are no-ops
// unless overridden; the letter callbacks the player engine fires (t, I, f, C, p, u, q) are
// forwarded to their readable names, so a PlayerSink can be added to the engine's listener set.
package app.player;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.ExoPlaybackException;

import java.util.List;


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
    default void f(PlaybackException error) {
        scheduleRetry((ExoPlaybackException) error);
    }

    @Override
    default void C(PlaybackException error) {
        onErrorOccurred((ExoPlaybackException) error);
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
    default void onErrorOccurred(ExoPlaybackException error) {
    }

    default void onDeviceInfoChanged(DeviceInfo details) {
    }

    default void onVideoSizeChanged(VideoSize size) {
    }

    default void onMetadataChanged(MediaMetadata details) {
    }

    default void onIsPlayingChanged(boolean playing) {
    }

    default void onRepeatModeChanged(int mode) {
    }

    default void onTimelineChanged(Timeline timeline) {
    }

    default void onTrackParametersChanged(TrackSelectionParameters parameters) {
    }

    default void onDeviceVolumeChanged(int volume) {
    }

    /** A player error (never null). */
    default void scheduleRetry(ExoPlaybackException error) {
    }

    default void onAudioSessionChanged(int sessionId) {
    }

    default void onPlaybackParametersChanged(PlaybackParameters parameters) {
    }

    default void onPositionJump(int reason, Player.PositionInfo oldPosition, Player.PositionInfo newPosition) {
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

    default void onAudioAttributesChanged(AudioAttributes settings) {
    }

    default void onSeekDiscontinuity(int reason) {
    }

    /** 1 idle, 2 buffering, 3 ready, 4 ended. */
    default void onPlaybackStateChanged(int state) {
    }

    default void onMediaItemTransition(MediaEntry item, int reason) {
    }

    default void onCueGroupChanged(CueGroup group) {
    }

    default void onPlaylistMetadataChanged(MediaMetadata metadata) {
    }

    default void onPlayerMetadataChanged(Metadata metadata) {
    }

    default void onShuffleModeChanged(boolean enabled) {
    }
}
