/*
 * Links a seek bar to the FullscreenPlayer's ExoPlayer. A drag by the user on seekable media seeks
 * within the current item, reading progress as thousandths of the duration. During the drag,
 * hidden is set and the pending hideControlsTask is removed from the handler. Releasing clears
 * hidden and calls showControls.
 */
package app.ui;

import android.widget.SeekBar;

import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final FullscreenPlayer controller;

    public PlayerSeekListener(FullscreenPlayer controller) {
        this.controller = controller;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (controller.player.isCurrentMediaItemSeekable()) {
                ExoPlayer player = controller.player;
                // Multiplying before dividing keeps precision: progress 250 with getDuration() at 80000
                // gives 20000.
                long targetPosition = (player.getDuration() * progress) / 1000;

                player.seek(5, targetPosition);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        controller.hidden = true;
        controller.handler.removeCallbacks(controller.hideControlsTask);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        controller.hidden = false;
        controller.showControls();
    }
}
