/*
 * Runs for every action ID and key event, not only search. The keyboard is dismissed through the
 * search input's window token, and requestFocusFromTouch lets the list take focus even in touch
 * mode. Returning true stops the default editor handling.
 */
package app.ui;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.falconpro.trial.MainActivity;

// عند تأكيد البحث: إخفاء لوحة المفاتيح ونقل التركيز إلى أول بند في قائمة القنوات
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final MainActivity activity;
    public SearchEditorActionListener(MainActivity activity) { this.activity = activity; }
    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent e) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.searchInput.getWindowToken(), 0);
        activity.channelList.requestFocusFromTouch(); activity.channelList.setSelection(0);
        return true;
    }
}
