/*
 * One listener class serves two screens. It picks its behaviour from kind and casts target to
 * match: it either hides the soft keyboard or restyles and rescales the mini player card.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.falconpro.trial.MainActivity;

// Focus change listener with two uses:
// kind 0 = MainActivity search field, any other kind = MiniPlayer view.
public final class FocusChangeHandler implements View.OnFocusChangeListener {
    public final int kind;
    /**
     * Its runtime type must match kind, because onFocusChange casts it unchecked and a mismatch
     * throws ClassCastException.
     */
    public final Object target;

    public FocusChangeHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (kind == 0) {
            MainActivity activity = (MainActivity) target;
            if (hasFocus) {
                if (activity.searchInput != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Runs only on focus gain, using the search field's window token with no
                    // flags.
                    imm.hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
                }
            }
        } else {
            MiniPlayer mini = (MiniPlayer) target;
            View card = mini.miniContainer;
            // In fullscreen, focus changes leave the card untouched.
            if (!mini.fullscreen) {
                mini.applyBackground(false);
                // Gaining focus enlarges the card by 4%, and losing focus restores its normal 1.0
                // scale.
                card.setScaleX(hasFocus ? 1.04f : 1.0f);
                card.setScaleY(hasFocus ? 1.04f : 1.0f);
            }
        }
    }
}
