/*
 * Shows a draggable video box over parentLayout and lets it grow to fill that layout or shrink
 * back. The constructor builds a bordered container holding a PlayerView and a close button, plus
 * a separate close label. It then calls attach, which adds both to parentLayout. enterFullscreen,
 * exitFullscreen and setOthersHidden switch the same container between compact and full-size
 * layout, and track that through the fullscreen and othersHidden flags. release detaches the
 * player and removes both views; after it, attach does nothing.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import app.common.IndexedCallback;
import app.media.ActionRunnable;
import app.media.ClickActionListener;
import app.util.FullscreenHelper;

import com.falconpro.trial.MainActivity;
import com.falconpro.trial.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Draggable mini-player for the main screen that can expand to fill its parent layout.
 */
public final class MiniPlayer {

    /**
     * Used to inflate the player layout, build every view and read screen density in dpToPx.
     */
    public final MainActivity activity;
    public final FrameLayout parentLayout;
    public final ExoPlayer player;
    public final String source;

    // Root mini container, moved via translation
    public final FrameLayout miniContainer;
    /**
     * Set by enterFullscreen and cleared back to null by exitFullscreen and release, which both
     * release it first.
     */
    public FullscreenPlayer fullscreenPlayer;

    // Sub-views
    public final PlayerView playerView;
    public final Button closeButton;
    public final TextView closeLabel;

    // State
    public boolean released;
    /**
     * Guards enterFullscreen against running twice; exitFullscreen does not check it.
     */
    public boolean fullscreen;
    public boolean othersHidden;
    /**
     * Lets setHighlighted skip rebuilding the label background when the state has not changed.
     */
    public boolean highlighted;
    /**
     * Read when leaving or entering fullscreen to decide whether the close button shows and which
     * view takes focus.
     */
    public boolean closeEnabled;

    // Drag bookkeeping
    public float lastRawX, lastRawY;
    public float touchStartX, touchStartY;

    // Saved state
    public final HashMap<View, Integer> savedVisibilities = new HashMap<>();
    /**
     * Translation the compact box had when enterFullscreen zeroed it.
     */
    public float savedTranslationX, savedTranslationY;

    // Callback
    public Runnable onClosed = new ActionRunnable(0);

    /**
     * Fields are assigned before any view is built, because applyBackground and dpToPx read
     * activity.
     */
    public MiniPlayer(MainActivity activity, FrameLayout parentLayout, ExoPlayer player, String source,
                      MainActionRunnable onClose) {
        this.activity = activity;
        this.parentLayout = parentLayout;
        this.player = player;
        this.source = source;

        // ── container ──
        miniContainer = new FrameLayout(activity);
        applyBackground(false);
        miniContainer.setTag("mini-player");

        // ── playerView (single player view for the whole mini surface) ──
        playerView = (PlayerView) activity.getLayoutInflater().inflate(R.layout.stable_player, null);
        // With no built-in controller, touches on the surface reach the drag listener set below.
        playerView.setUseController(false);
        playerView.setPlayer(player);
        playerView.setKeepScreenOn(true);
        miniContainer.addView(playerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // ── close Button (hidden by default) ──
        closeButton = new Button(activity);
        closeButton.setText("×");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setBackgroundColor(0xBB222222);
        closeButton.setContentDescription("إغلاق الفيديو");
        closeButton.setOnClickListener(new ClickActionListener(6, onClose));
        miniContainer.addView(closeButton, new FrameLayout.LayoutParams(
                dpToPx(40), dpToPx(36), Gravity.TOP | Gravity.RIGHT));
        closeButton.setVisibility(View.GONE);

        // ── close label (attached to bottom-center of parentLayout) ──
        closeLabel = new TextView(activity);
        closeLabel.setText("إغلاق");
        closeLabel.setTextColor(Color.WHITE);
        closeLabel.setTextSize(20);
        closeLabel.setGravity(Gravity.CENTER);
        GradientDrawable labelBg = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { 0xF02B3445, 0xF0121926 });
        labelBg.setCornerRadius(dpToPx(14));
        labelBg.setStroke(dpToPx(2), 0xFFD6AD51);
        closeLabel.setBackground(labelBg);
        closeLabel.setElevation(dpToPx(12));
        closeLabel.setVisibility(View.GONE);

        // ── drag / click listeners ──
        playerView.setOnTouchListener(new DragTouchListener(this, onClose));

        // Called last, once every view it adds exists.
        attach();
    }

    /** Attach miniContainer + closeLabel to parentLayout. */
    public final void attach() {
        if (released) return;
        // When both views are already in place, the box is only raised so it draws above the other
        // children.
        if (miniContainer.getParent() == parentLayout && closeLabel.getParent() == parentLayout) {
            miniContainer.bringToFront();
            return;
        }
        // Each view leaves any old parent first, since addView throws if the child already has
        // one.
        if (miniContainer.getParent() != null)
            ((ViewGroup) miniContainer.getParent()).removeView(miniContainer);
        if (closeLabel.getParent() != null)
            ((ViewGroup) closeLabel.getParent()).removeView(closeLabel);

        FrameLayout.LayoutParams labelLp = new FrameLayout.LayoutParams(
                dpToPx(112), dpToPx(52), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        labelLp.bottomMargin = dpToPx(16);
        // The label is added before the container, so the container draws on top of it.
        parentLayout.addView(closeLabel, labelLp);
        parentLayout.addView(miniContainer, miniLayoutParams());
        miniContainer.post(new ViewActionRunnable(this, 3));
    }

    // ═══════════════════════════════════════════════════════════════════
    // Public API — all operate on the single owned state
    // ═══════════════════════════════════════════════════════════════════

    /** Expand the mini-player to fill the parent layout. */
    public final void enterFullscreen() {
        if (fullscreen) return;
        fullscreen = true;

        FullscreenHelper.setFullscreen(activity, playerView, true);

        // Reset scale
        miniContainer.setScaleX(1f);
        miniContainer.setScaleY(1f);

        applyBackground(true);

        // Save current translation before resetting
        savedTranslationX = miniContainer.getTranslationX();
        savedTranslationY = miniContainer.getTranslationY();
        miniContainer.setTranslationX(0f);
        miniContainer.setTranslationY(0f);

        // Size to entire parent
        miniContainer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout();
        miniContainer.bringToFront();

        // Make sure playback resumes
        if (player.getPlayerError() != null) player.prepare();
        if (player.getPlaybackState() == Player.STATE_ENDED) player.seek(5, 0L);
        player.play();

        closeButton.setVisibility(View.GONE);

        // Create FullscreenPlayer attached to miniContainer
        fullscreenPlayer = new FullscreenPlayer(
                activity, player, miniContainer, source,
                new ViewActionRunnable(this, 0), new ViewActionRunnable(this, 0),
                new ViewActionRunnable(this, 1),
                new IndexedCallback(22, this),
                new ActionRunnable(0),
                new ActionRunnable(0));
        fullscreenPlayer.showControls();

        if (closeEnabled) fullscreenPlayer.channelListButton.requestFocus();
    }

    /** Exit fullscreen back to compact mini-player. */
    public final void exitFullscreen(boolean triggerClose) {
        // Releases the fullscreen overlay before the container shrinks back.
        if (fullscreenPlayer != null) { fullscreenPlayer.release(); fullscreenPlayer = null; }

        fullscreen = false;
        FullscreenHelper.setFullscreen(activity, playerView, false);

        applyBackground(false);
        miniContainer.setLayoutParams(miniLayoutParams());
        miniContainer.post(new ViewActionRunnable(this, 2));
        refreshLayout();
        closeButton.setVisibility(closeEnabled ? View.VISIBLE : View.GONE);
        if (closeEnabled) playerView.requestFocus();

        if (triggerClose) onClosed.run();
    }

    public final void release() {
        if (released) return;
        // Restores hidden siblings and the compact layout while views are still attached, before
        // teardown.
        if (othersHidden) setOthersHidden(false);
        released = true;
        if (fullscreenPlayer != null) { fullscreenPlayer.release(); fullscreenPlayer = null; }
        playerView.setPlayer(null); // detach the player before removing the view
        parentLayout.removeView(miniContainer);
        parentLayout.removeView(closeLabel);
    }

    // ═══════════════════════════════════════════════════════════════════
    // Internal drag helpers
    // ═══════════════════════════════════════════════════════════════════

    public final void setHighlighted(boolean highlight) {
        if (this.highlighted == highlight) return;
        this.highlighted = highlight;
        // Grows the label to 118% over 120 ms while highlighted and shrinks it back otherwise.
        closeLabel.animate().scaleX(highlight ? 1.18f : 1f).scaleY(highlight ? 1.18f : 1f)
                .setDuration(120).start();
        // Replaces the constructor's gradient with a solid color: red with a white 3dp stroke when
        // highlighted, dark with a gold 2dp stroke otherwise.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(highlight ? 0xFFA43F39 : 0xF020293B);
        bg.setCornerRadius(dpToPx(14));
        bg.setStroke(dpToPx(highlight ? 3 : 2), highlight ? 0xFFFFFFFF : 0xFFD6AD51);
        closeLabel.setBackground(bg);
        // Haptic feedback fires only when the highlight turns on.
        if (highlight) closeLabel.performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
    }

    /**
     * Clamps the translation so the box stays inside parentLayout. Example: left 500, right 720
     * and parent width 740 give minX -500 and maxX 20, so a request of 100 becomes 20.
     */
    public final void moveTo(float requestedX, float requestedY) {
        final float minX = -miniContainer.getLeft(), maxX = parentLayout.getWidth() - miniContainer.getRight();
        final float minY = -miniContainer.getTop(),  maxY = parentLayout.getHeight() - miniContainer.getBottom();
        miniContainer.setTranslationX(Math.max(minX, Math.min(requestedX, maxX)));
        miniContainer.setTranslationY(Math.max(minY, Math.min(requestedY, maxY)));
    }

    public final boolean overlapsCloseLabel() {
        Rect videoRect = new Rect(), labelRect = new Rect();
        closeLabel.getGlobalVisibleRect(labelRect);
        miniContainer.getGlobalVisibleRect(videoRect);
        // Negative insets enlarge the label rectangle by 16dp on each side, so a near miss still
        // counts as overlap.
        labelRect.inset(-dpToPx(16), -dpToPx(16));
        return Rect.intersects(labelRect, videoRect);
    }

    /**
     * Hiding fills the parent with the box and hides every other child; showing restores them and
     * returns to compact size.
     */
    public final void setOthersHidden(boolean hidden) {
        if (this.othersHidden == hidden) return;
        this.othersHidden = hidden;

        if (hidden) {
            // Switch the container to its fullscreen background
            applyBackground(true);

            if (fullscreenPlayer != null) fullscreenPlayer.setControlsVisible(false);
            closeButton.setVisibility(View.GONE);
            closeLabel.setVisibility(View.GONE);
            // Cleared so views from an earlier hide are not restored.
            savedVisibilities.clear();

            for (int i = 0, n = parentLayout.getChildCount(); i < n; i++) {
                View child = parentLayout.getChildAt(i);
                if (child == miniContainer) {
                    continue;
                }

                // The close label is saved here after being set GONE, so the restore leaves it
                // hidden.
                savedVisibilities.put(child, child.getVisibility());
                child.setVisibility(View.GONE);
            }

            miniContainer.setTranslationX(0f);
            miniContainer.setTranslationY(0f);
            miniContainer.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            for (Map.Entry<View, Integer> entry : savedVisibilities.entrySet()) {
                entry.getKey().setVisibility(entry.getValue());
            }

            savedVisibilities.clear();
            // Passing false returns to compact size without running onClosed.
            exitFullscreen(false);
        }
    }

    // ═══════════════════════════════════════════════════════════════════
    // Utilities
    // ═══════════════════════════════════════════════════════════════════

    public final void refreshLayout() {
        // Reapplies MATCH_PARENT to the player and requests layout of its content frame, so the
        // video surface resizes to the container's new size.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        playerView.setLayoutParams(lp);
        playerView.requestLayout();
        View contentFrame = playerView.findViewById(R.id.exo_content_frame);
        if (contentFrame != null) contentFrame.requestLayout();
        playerView.post(new ViewActionRunnable(this, 4));
    }

    /**
     * Compact size is 220x124dp at top-right, with a 42dp top margin and 12dp on the other sides.
     */
    public final FrameLayout.LayoutParams miniLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                dpToPx(220), dpToPx(124), Gravity.TOP | Gravity.RIGHT);
        lp.setMargins(dpToPx(12), dpToPx(42), dpToPx(12), dpToPx(12));
        return lp;
    }

    /**
     * Compact mode gets an 8dp corner radius, a 2dp gold stroke, 2dp padding that keeps the stroke
     * visible around the video, and 8dp elevation. Fullscreen sets all of these to zero.
     */
    public final void applyBackground(boolean fullscreen) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(fullscreen ? 0xFF000000 : 0xFF000000);
        bg.setCornerRadius(dpToPx(fullscreen ? 0 : 8));
        if (!fullscreen) bg.setStroke(dpToPx(2), 0xFFD6AD51);

        miniContainer.setBackground(bg);
        final int p = dpToPx(fullscreen ? 0 : 2);
        miniContainer.setPadding(p, p, p, p);
        miniContainer.setElevation(dpToPx(fullscreen ? 0 : 8));
    }

    /**
     * Rounds to the nearest pixel; at density 2.75, 40dp gives 110px.
     */
    public final int dpToPx(int dp) { return Math.round(dp * activity.getResources().getDisplayMetrics().density); }
}
