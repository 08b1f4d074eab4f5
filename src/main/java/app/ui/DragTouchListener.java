package app.ui;

/** Drives dragging, tapping, and dismissing the floating mini-player by touch.

Interprets a touch sequence as a drag that moves the player — highlighting it and showing the close control when it is over it — a tap that opens full screen, or a drop onto the close control that runs the close callback. */
public final class DragTouchListener implements android.view.View.OnTouchListener {
    public final MiniPlayer miniPlayer;
    public final Runnable onClose;

    public DragTouchListener(MiniPlayer miniPlayer, Runnable onClose) {
        this.miniPlayer = miniPlayer;
        this.onClose = onClose;
    }

    @Override
    public boolean onTouch(android.view.View view, android.view.MotionEvent event) {
        android.view.View close = miniPlayer.closeLabel;
        android.view.View container = miniPlayer.miniContainer;
        // While either flag is set, touches are not consumed and reach the views underneath.
        if (miniPlayer.closeEnabled || miniPlayer.othersHidden) return false;
        // In mini mode show quit button hint + handle drag.
        if (!miniPlayer.fullscreen) {
            switch (event.getActionMasked()) {
                case android.view.MotionEvent.ACTION_DOWN:
                    miniPlayer.touchStartX = event.getRawX();
                    miniPlayer.touchStartY = event.getRawY();
                    // The starting translation is stored so each move is relative to where the
                    // container was at press time.
                    miniPlayer.lastRawX = container.getTranslationX();
                    miniPlayer.lastRawY = container.getTranslationY();
                    return true;
                case android.view.MotionEvent.ACTION_MOVE: {
                    float dx = event.getRawX() - miniPlayer.touchStartX;
                    float dy = event.getRawY() - miniPlayer.touchStartY;
                    // The threshold is the sum of both distances in pixels. At density 2 it is 16
                    // px, so moving 10 and 7 px (17) starts a drag.
                    if (Math.abs(dx) + Math.abs(dy) > miniPlayer.dpToPx(8)) {
                        close.setVisibility(android.view.View.VISIBLE);
                        miniPlayer.moveTo(miniPlayer.lastRawX + dx, miniPlayer.lastRawY + dy);
                        // Reorder so close drawn above.
                        close.bringToFront();
                        // Highlight close when overlapping.
                        miniPlayer.setHighlighted(miniPlayer.overlapsCloseLabel());
                    }
                    return true;
                }
                case android.view.MotionEvent.ACTION_UP: {
                    // Measured again from the press point, because no move event may have come
                    // before the release.
                    boolean wasDrag = Math.abs(event.getRawX() - miniPlayer.touchStartX) + Math.abs(event.getRawY() - miniPlayer.touchStartY) >= miniPlayer.dpToPx(8);
                    // Read before the close label is hidden two lines below, since isShown would
                    // then be false.
                    boolean droppedOverClose = close.isShown() && miniPlayer.overlapsCloseLabel();
                    miniPlayer.setHighlighted(false);
                    close.setVisibility(android.view.View.GONE);
                    // A drop on the close label wins over both tap and drag.
                    if (droppedOverClose) {
                        onClose.run();
                    } else if (!wasDrag) {
                        miniPlayer.enterFullscreen();
                    } else {
                        // Mini mode position is already in the container's translation; just persist it.
                        miniPlayer.savedTranslationX = container.getTranslationX();
                        miniPlayer.savedTranslationY = container.getTranslationY();
                    }
                    return true;
                }
                case android.view.MotionEvent.ACTION_CANCEL:
                    miniPlayer.setHighlighted(false);
                    close.setVisibility(android.view.View.GONE);
                    // A cancelled gesture keeps wherever the player was dragged to.
                    miniPlayer.savedTranslationX = container.getTranslationX();
                    miniPlayer.savedTranslationY = container.getTranslationY();
                    return true;
            }
            // Every other action is consumed while in mini mode.
            return true;
        }
        // In full screen, touches go to the player's gesture detector. Without one they are not
        // consumed.
        if (miniPlayer.fullscreenPlayer != null) {
            if (miniPlayer.fullscreenPlayer.gestureDetector == null) return false;
            miniPlayer.fullscreenPlayer.gestureDetector.onTouchEvent(event);
            return true;
        }
        return false;
    }
}
