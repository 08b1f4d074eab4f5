// Stand-in for media3's Player.Listener under its letter names. Every callback is a no-op unless
// a listener overrides it. The player engine calls t (state), I (is playing), C and f (error),
// p (play when ready), u (item), q (volume), i (position jump) and G (tracks).
package z;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;

import java.util.List;

public interface l0_2 extends playback.PlayerSink {
    default void A(int width, int height) {
    }

    /** The player error changed; null when it was cleared. */
    default void C(PlaybackException error) {
    }

    default void D(DeviceInfo deviceInfo) {
    }

    /** The tracks changed. */
    default void G(Tracks tracks) {
    }

    default void H(MediaMetadata mediaMetadata) {
    }

    /** Is playing (ready and play when ready) changed. */
    default void I(boolean isPlaying) {
    }

    default void a(int repeatMode) {
    }

    default void b(Timeline timeline) {
    }

    default void c(VideoSize videoSize) {
    }

    default void d(int volume) {
    }

    /** A player error (never null). */
    default void f(PlaybackException error) {
    }

    default void g(int audioSessionId) {
    }

    default void h(PlaybackParameters playbackParameters) {
    }

    /** A position discontinuity; reason 1 is a seek. */
    default void i(int reason, Player.PositionInfo oldPosition, Player.PositionInfo newPosition) {
    }

    default void j(boolean isLoading) {
    }

    default void k() {
    }

    default void l(boolean skipSilence) {
    }

    default void m(List cues) {
    }

    default void o(int volume, boolean muted) {
    }

    /** Play when ready changed; reason 1 is a user request. */
    default void p(int reason, boolean playWhenReady) {
    }

    /** The volume changed (0 to 1). */
    default void q(float volume) {
    }

    default void r(AudioAttributes audioAttributes) {
    }

    default void s(int reason) {
    }

    /** The playback state changed: 1 idle, 2 buffering, 3 ready, 4 ended. */
    default void t(int state) {
    }

    /** The current item changed; reason 3 is a playlist change. */
    default void u(MediaItem item, int reason) {
    }

    default void v(CueGroup cueGroup) {
    }

    default void w(MediaMetadata playlistMetadata) {
    }

    default void x(TrackSelectionParameters parameters) {
    }

    default void z(boolean shuffle) {
    }
}
