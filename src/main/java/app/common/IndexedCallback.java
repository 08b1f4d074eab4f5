/*
 * Supplies the label for the aspect-ratio button of the mini player, and each get() also advances
 * that player's FalconPlayerView to its next resize mode. The new index is applied to the content
 * frame before its label is returned, so the label always names the mode now in effect.
 */
package app.common;

import androidx.media3.ui.AspectRatioFrameLayout;

import app.ui.MiniPlayer;
import app.ui.StringSupplier;

import com.falconpro.trial.FalconPlayerView;
import com.falconpro.trial.R;

/**
 * Label supplier for the aspect-ratio button of the mini player's overlay. Kind 22 moves the mini
 * player's view to its next resize position and returns that position's label.
 */
public final class IndexedCallback implements StringSupplier {
    public final int kind;
    public final Object target;

    public IndexedCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public String get() {
        // The mini player inflates R.layout.stable_player, whose root is a FalconPlayerView.
        FalconPlayerView view = (FalconPlayerView) ((MiniPlayer) target).playerView;
        // Six positions in a cycle, so index 5 wraps to 0, as on the main player.
        view.resizeIndex = (view.resizeIndex + 1) % FalconPlayerView.RESIZE_LABELS.length;
        // If the content frame is not found, the index still advances and its label is still
        // returned, but nothing on screen is resized.
        AspectRatioFrameLayout frame = (AspectRatioFrameLayout) view.findViewById(R.id.exo_content_frame);
        if (frame != null) {
            view.refreshContentFrame(frame);
        }
        // The label is read from the same table that the modulo above uses for its length, so the
        // index is always in range.
        return FalconPlayerView.RESIZE_LABELS[view.resizeIndex];
    }
}
