/*
 * Turns touches on the fullscreen player into actions. A single tap closes an open panel or
 * toggles the controls, and a double tap seeks back or forward depending on which half of the
 * screen was tapped.
 */
package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final FullscreenPlayer player;

    public PlayerGestureListener(FullscreenPlayer player) {
        super();
        this.player = player;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        // Returning true from onDown lets the detector go on to report single and double taps for
        // this gesture.
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent event) {
        if (!player.released) {
            if (player.panel != null) {
                // While a panel is open, a tap acts like back.
                player.onBackPressed();
            } else if (player.controlsBar.getVisibility() == View.VISIBLE) {
                player.setControlsVisible(false);
            } else {
                player.showControls();
            }
        }
        return true;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent event) {
        // Double taps do nothing once the player is released, while it is locked, or while a panel
        // is open.
        if (!player.released && !player.locked && player.panel == null) {
            long offset;
            // Right half seeks forward, left half seeks back
            if (event.getX() >= player.root.getWidth() / 2.0f) {
                offset = 10000L;
            } else {
                offset = -10000L;
            }
            player.seekBy(offset);
        }
        return true;
    }
}
