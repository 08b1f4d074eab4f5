/*
 * Serves several text fields with one TextWatcher type, and only onTextChanged acts. Kind 0 stores
 * the lowercase search query and refreshes the category list, kind 1 reruns the activity filter,
 * and any other kind runs the target as a Runnable. The target's type must match the kind, or the
 * cast fails.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.falconpro.trial.MainActivity;

import java.util.Locale;

public final class TextChangeHandler implements TextWatcher {
    public final int kind;
    public final Object target;

    public TextChangeHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        switch (this.kind) {
        }
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        switch (this.kind) {
            case 0: {
                MainActivity activity = (MainActivity) this.target;
                // Trimmed and lowercased with Locale.ROOT, so matching does not depend on the
                // device language; for example, "  News " becomes "news".
                activity.searchQuery = text.toString().trim().toLowerCase(Locale.ROOT);
                activity.categoryAdapter.notifyDataSetChanged();
                return;
            }
            case 1: {
                MainActivity activity = (MainActivity) this.target;
                activity.applyFilter(null, false);
                return;
            }
            // Any other kind expects target to be a Runnable; anything else makes the cast
            // fail.
            default:
                ((Runnable) this.target).run();
                return;
        }
    }
}
