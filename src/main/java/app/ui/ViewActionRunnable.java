package app.ui;

import android.view.View;

/** Runs one of several deferred actions on the mini-player: leaving full screen, a hint toast, restoring its saved position, or re-laying out the player view. */
public final class ViewActionRunnable implements Runnable {
    /**
     * 0 leaves full screen, 1 shows a hint, 2 and 3 restore the saved position, and any other
     * value re-lays out the player.
     */
    public final int kind;
    public final MiniPlayer target;

    public ViewActionRunnable(MiniPlayer target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                target.exitFullscreen(true);
                break;
            }
            case 1: {
                android.widget.Toast.makeText(target.activity, "افتح الشاشة المتعددة من الرئيسية", android.widget.Toast.LENGTH_SHORT).show();
                break;
            }
            case 2: {
                // The saved position is the one DragTouchListener stores on drop or cancel.
                target.moveTo(target.savedTranslationX, target.savedTranslationY);
                break;
            }
            case 3: {
                target.moveTo(target.savedTranslationX, target.savedTranslationY);
                break;
            }
            default: {
                // Force the player view to re-measure and redraw.
                View view = target.playerView;
                view.requestLayout();
                view.invalidate();
                break;
            }
        }
    }
}
