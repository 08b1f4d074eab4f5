package app.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final FullscreenPlayer player;

    public PlayerGestureListener(FullscreenPlayer playerOverlay) {
        super();
        this.player = playerOverlay;
    }

    /**
     * Returning true claims the touch sequence, so later taps and double taps still reach this
     * listener.
     */
    @Override
    public final boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        FullscreenPlayer gestureVolumeBrightnessController = this.player;
        if (!gestureVolumeBrightnessController.released) {
            if (gestureVolumeBrightnessController.panel != null) {
                gestureVolumeBrightnessController.onBackPressed();
            } else if (gestureVolumeBrightnessController.controlsBar.getVisibility() == 0) {
                gestureVolumeBrightnessController.setControlsVisible(false);
            } else {
                gestureVolumeBrightnessController.showControls();
            }
        }
        return true;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        FullscreenPlayer gestureVolumeBrightnessController = this.player;
        if (!gestureVolumeBrightnessController.released && !gestureVolumeBrightnessController.locked && gestureVolumeBrightnessController.panel == null) {
            long j;
            // Right half seeks forward, left half seeks back
            if (motionEvent.getX() >= ((float) gestureVolumeBrightnessController.root.getWidth()) / 2.0f) {
                // The seek step is 10000 ms in either direction.
                j = 10000L;
            } else {
                j = -10000L;
            }
            gestureVolumeBrightnessController.seekBy(j);
        }
        return true;
    }
}
