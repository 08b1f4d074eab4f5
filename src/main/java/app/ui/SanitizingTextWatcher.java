/*
 * Replaces an edited field's whole text with its normalizeDigits form whenever the two differ.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class SanitizingTextWatcher implements TextWatcher {
    public boolean editing;

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        if (!this.editing) {
            String sanitized = AppHelpers.normalizeDigits(editable);
            if (!sanitized.contentEquals(editable)) {
                // replace fires afterTextChanged again; the editing flag turns that nested call
                // into a no-op.
                this.editing = true;
                editable.replace(0, editable.length(), sanitized);
                this.editing = false;
            }
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
