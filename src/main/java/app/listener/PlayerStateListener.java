/*
 * Reacts to playback events of a FullscreenPlayer's player by restyling and showing or hiding its
 * play/pause button and raising the controls. Each callback first checks the overlay's released
 * flag, so events that arrive after release touch no views. State, playing and play-when-ready
 * changes all lead to updatePlayButton, which reads getPlayWhenReady rather than the callback
 * argument.
 */
package app.listener;

import android.view.View;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import app.ui.FullscreenPlayer;

import com.falconpro.trial.R;

/**
 * Player listener of an overlay. Kind 3 keeps a FullscreenPlayer's play/pause button in step with
 * the player: its icon follows play/pause, it steps aside while buffering, and the controls come
 * up on an error or at the end.
 */
public final class PlayerStateListener implements Player.Listener {
    public final int kind;
    /**
     * Cast to FullscreenPlayer on every callback, so any other object here makes each callback
     * throw ClassCastException.
     */
    public final Object target;

    public PlayerStateListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Pause icon while playback is wanted, play icon otherwise, so the icon shows what a press
     * does (PlayerActionTask's default kind toggles on the same flag).
     */
    public void updatePlayButton() {
        FullscreenPlayer overlay = (FullscreenPlayer) target;
        // Reads the intended state rather than isPlaying, so the pause icon stays while playback
        // stalls with playWhenReady still true.
        boolean playing = overlay.player.getPlayWhenReady();
        overlay.styleIconButton(overlay.playPauseButton,
                playing ? R.drawable.hplib_ic_pause : android.R.drawable.ic_media_play, false);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        FullscreenPlayer overlay = (FullscreenPlayer) target;
        if (overlay.released) return;
        updatePlayButton();
        // While the seek notice is up it owns the button's slot; hiding the notice sets the
        // button again (PlayerActionTask kind 3).
        if (overlay.noticeView.getVisibility() != View.VISIBLE) {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift;
            // STATE_BUFFERING hides it, while READY, IDLE and ENDED show it.
            overlay.playPauseButton.setVisibility(state == Player.STATE_BUFFERING ? View.INVISIBLE : View.VISIBLE);
        }
        if (state == Player.STATE_ENDED) overlay.showControls();
    }

    @Override
    public void onIsPlayingChanged(boolean playing) {
        // The playing argument is ignored; reading playWhenReady tells a stall apart from a user
        // pause.
        if (!((FullscreenPlayer) target).released) updatePlayButton();
    }

    @Override
    public void onPlayWhenReadyChanged(int reason, boolean playWhenReady) {
        if (!((FullscreenPlayer) target).released) updatePlayButton();
    }

    /**
     * Called with each playback error. The controls come up, so the problem panel and the
     * play button are in reach.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
        FullscreenPlayer overlay = (FullscreenPlayer) target;
        if (overlay.released) return;
        updatePlayButton();
        overlay.showControls();
    }
}
