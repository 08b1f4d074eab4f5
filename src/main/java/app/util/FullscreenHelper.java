/*
 * Toggles the window between immersive playback and normal display for a given PlayerView, reading
 * the activity's "display" preferences to pick the picture scaling. MainActivity calls it with
 * true when it expands the player, and with false when it collapses or closes it.
 */
package app.util;

import android.content.Context;
import android.view.View;

import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import com.falconpro.trial.MainActivity;

/** Switches a player view between the full-screen mode and the preview/mini mode. */
public final class FullscreenHelper {
    /** Immersive full screen: status and navigation bars hidden until the user swipes. */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    private FullscreenHelper() {
    }

    /**
     * Full screen hides the system bars, keeps the screen on and scales the picture as the
     * display setting "fill" says: fill the frame or fit it. Leaving full
     * screen brings the bars back and fits the picture.
     */
    public static void setFullscreen(MainActivity activity, PlayerView playerView, boolean fullscreen) {
        View decor = activity.getWindow().getDecorView();
        if (fullscreen) {
            // The LAYOUT_ flags lay the content out as if the bars were hidden, so bars that
            // reappear after a swipe do not resize the player.
            decor.setSystemUiVisibility(IMMERSIVE);
            playerView.setKeepScreenOn(true);
            boolean fill = activity.getSharedPreferences("display", Context.MODE_PRIVATE).getBoolean("fill", false);
            playerView.setResizeMode(fill ? AspectRatioFrameLayout.RESIZE_MODE_FILL : AspectRatioFrameLayout.RESIZE_MODE_FIT);
        } else {
            // SYSTEM_UI_FLAG_VISIBLE is 0, so this clears every flag set above.
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        }
    }
}
