/*
 * Applies a seek bar's user moves to either the music stream volume or the window brightness,
 * chosen by the settings action's kind. It also keeps the player's controls on screen while the
 * bar is dragged.
 */
package app.ui;

import android.app.Activity;
import android.media.AudioManager;
import android.view.WindowManager;
import android.widget.SeekBar;

import app.action.DeferredAction;

public final class BrightnessVolumeListener implements SeekBar.OnSeekBarChangeListener {
    public final FullscreenPlayer player;
    public final DeferredAction settings;

    public BrightnessVolumeListener(FullscreenPlayer player, DeferredAction settings) {
        this.player = player;
        this.settings = settings;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // Cancels the pending auto-hide so the controls stay visible during the drag. showControls
        // on release shows them again.
        player.handler.removeCallbacks(player.hideControlsTask);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        this.player.showControls();
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            switch (settings.kind) {
                // Kind 23 means settings.target is an AudioManager, and progress is used directly
                // as the volume index. Flags 0 asks for no system volume UI.
                case 23:
                    ((AudioManager) settings.target).setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    break;
                default:
                    Activity activity = (Activity) settings.target;
                    WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                    // Progress is divided by 100 and floored at 0.01, so 50 gives 0.5 and 0 gives
                    // 0.01.
                    attributes.screenBrightness = Math.max(0.01f, progress / 100.0f);
                    activity.getWindow().setAttributes(attributes);
                    break;
            }
        }
    }
}
