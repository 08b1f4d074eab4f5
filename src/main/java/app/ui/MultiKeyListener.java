package app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.falconpro.trial.MainActivity;

// Key listener shared by the search field (kind 0) and the player overlay.
public final class MultiKeyListener implements View.OnKeyListener {
    public final int kind;
    public final Object target;

    public MultiKeyListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 0 needs target to be MainActivity; any other kind needs a FullscreenPlayer, or the cast
     * fails.
     */
    @Override
    public final boolean onKey(View ignored, int keyCode, KeyEvent event) {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                // DPAD center or Enter opens the soft keyboard for the search field.
                if (keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
                    return false;
                }
                // Both down and up are consumed, but the keyboard opens only on up, so one press
                // opens it once.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    ((InputMethodManager) activity.getSystemService("input_method")).showSoftInput(activity.searchInput, InputMethodManager.SHOW_IMPLICIT);
                }
                return true;
            }
            default: {
                FullscreenPlayer overlay = (FullscreenPlayer) target;
                // Left and right on the focused timeline seek only while unlocked and seekable;
                // other keys fall through to default handling.
                if (overlay.timeline.hasFocus() && !overlay.locked && overlay.isSeekable() && overlay.player.isCurrentMediaItemSeekable() && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_LEFT)) {
                    // Each ACTION_DOWN, including repeats while held, seeks another 10 seconds;
                    // ACTION_UP only keeps the controls showing.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        overlay.seekBy(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? 10000L : -10000L);
                        overlay.showControls();
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        overlay.showControls();
                    }
                    return true;
                }
                return false;
            }
        }
    }
}
