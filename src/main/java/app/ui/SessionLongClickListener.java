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
        PageBuilder b = new PageBuilder(activity);
        JSONObject e = entry;
        // The title falls back to the user field when the entry has no name.
        b.title = e.optString("name", e.optString("user"));
        b.items = new String[]{"استخدام الاشتراك", "حذف الاشتراك المحفوظ"};
        // Both menu items share one listener built with this entry.
        b.itemListener = new DeleteConfirmListener(activity, e, 0);
        b.show();
        return true;
    }
}
