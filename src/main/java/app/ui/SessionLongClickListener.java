/*
 * Opens a two-item menu for one saved subscription entry when it is long-pressed.
 */
package app.ui;

import android.view.View;

import com.falconpro.trial.MainActivity;

import org.json.JSONObject;

// Long-press on a saved subscription opens its action menu.
public final class SessionLongClickListener implements View.OnLongClickListener {
    public final MainActivity activity;
    public final JSONObject entry;

    public SessionLongClickListener(MainActivity activity, JSONObject entry) {
        this.activity = activity;
        this.entry = entry;
    }

    @Override
    public final boolean onLongClick(View ignored) {
        PageBuilder page = new PageBuilder(activity);
        // The title falls back to the user when the entry has no name.
        page.title = entry.optString("name", entry.optString("user"));
        page.items = new String[]{"استخدام الاشتراك", "حذف الاشتراك المحفوظ"};
        // The same entry goes to a DeleteConfirmListener of kind 0, which handles both choices.
        page.itemListener = new DeleteConfirmListener(activity, entry, 0);
        page.show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
