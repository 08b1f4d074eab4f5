package app.ui;

/** Drives dragging, tapping, and dismissing the floating mini-player by touch.

Interprets a touch sequence as a drag that moves the player — highlighting it and showing the close control when it is over it — a tap that opens full screen, or a drop onto the close control that runs the close callback. */
public final class DragTouchListener implements android.view.View.OnTouchListener {
    public final MiniPlayer dragState;
    public final Runnable onTap;

    public DragTouchListener(MiniPlayer dragState, Runnable onTap) {
        this.dragState = dragState;
        this.onTap = onTap;
    }

    @Override
    public boolean onTouch(android.view.View view, android.view.MotionEvent event) {
        MiniPlayer touch = this.dragState;
        android.view.View close = touch.closeLabel;
        android.view.View container = touch.miniContainer;
        // While either flag is set, touches are not consumed and reach the views underneath.
        if (touch.closeEnabled || touch.othersHidden) return false;
        // In mini mode show quit button hint + handle drag.
        if (!touch.fullscreen) {
            switch (event.getActionMasked()) {
                case android.view.MotionEvent.ACTION_DOWN:
                    touch.touchStartX = event.getRawX();
                    touch.touchStartY = event.getRawY();
                    // The starting translation is stored so each move is relative to where the
                    // container was at press time.
                    touch.lastRawX = container.getTranslationX();
                    touch.lastRawY = container.getTranslationY();
                    return true;
                case android.view.MotionEvent.ACTION_MOVE: {
                    float dx = event.getRawX() - touch.touchStartX;
                    float dy = event.getRawY() - touch.touchStartY;
                    // The threshold is the sum of both distances in pixels. At density 2 it is 16
                    // px, so moving 10 and 7 px (17) starts a drag.
                    if (Math.abs(dx) + Math.abs(dy) > touch.dpToPx(8)) {
                        close.setVisibility(android.view.View.VISIBLE);
                        touch.moveTo(touch.lastRawX + dx, touch.lastRawY + dy);
                        // Reorder so close drawn above.
                        close.bringToFront();
                        // Highlight close when overlapping.
                        touch.setHighlighted(touch.overlapsCloseLabel());
                    }
                    return true;
                }
                case android.view.MotionEvent.ACTION_UP: {
                    // Measured again from the press point, because no move event may have come
                    // before the release.
                    boolean wasDrag = Math.abs(event.getRawX() - touch.touchStartX) + Math.abs(event.getRawY() - touch.touchStartY) >= touch.dpToPx(8);
                    // Read before the close label is hidden two lines below, since isShown would
                    // then be false.
                    boolean droppedOverClose = close.isShown() && touch.overlapsCloseLabel();
                    touch.setHighlighted(false);
                    close.setVisibility(android.view.View.GONE);
                    // A drop on the close label wins over both tap and drag.
                    if (droppedOverClose) {
                        onTap.run();
                    } else if (!wasDrag) {
                        touch.enterFullscreen();
                    } else {
                        // Mini mode position is already in the container's translation; just persist it.
                        touch.savedTranslationX = container.getTranslationX();
                        touch.savedTranslationY = container.getTranslationY();
                    }
                    return true;
                }
                case android.view.MotionEvent.ACTION_CANCEL:
                    touch.setHighlighted(false);
                    close.setVisibility(android.view.View.GONE);
                    // A cancelled gesture keeps wherever the player was dragged to.
                    touch.savedTranslationX = container.getTranslationX();
                    touch.savedTranslationY = container.getTranslationY();
                    return true;
            }
            // Every other action is consumed while in mini mode.
            return true;
        }
        // In full screen, touches go to the player's gesture detector. Without one they are not
        // consumed.
        if (touch.fullscreenPlayer != null) {
            if (touch.fullscreenPlayer.gestureDetector == null) return false;
            touch.fullscreenPlayer.gestureDetector.onTouchEvent(event);
            return true;
        }
        return false;
    }
}
