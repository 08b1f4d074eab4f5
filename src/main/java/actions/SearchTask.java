/*
 * Handles a pick from the list options menu of MainActivity. Item 0 flips the name-hiding
 * preference of the current section and redraws the channel list. Any other item opens a
 * three-entry sort popup at the stored anchor view, and picks from that popup go to a
 * MenuActionHandler built with mode 1. The activity, anchor and kind are fixed at construction,
 * and activity state is read only when a pick arrives.
 */
package actions;

import android.content.Context;
import android.view.View;

import app.ui.MenuActionHandler;
import app.ui.SelectionCallback;

import com.falconpro.trial.MainActivity;
import com.falconpro.trial.R;

/**
 * Pick handler of the list options menu. Kind 6: item 0 hides or shows the item names of the
 * current section, item 1 opens the sort choices.
 */
public final class SearchTask implements SelectionCallback {
    public final MainActivity activity;
    public final View anchor;
    public final int kind;

    public SearchTask(MainActivity activity, View anchor, int kind) {
        this.activity = activity;
        this.anchor = anchor;
        this.kind = kind;
    }

    @Override
    public void accept(int index) {
        // Only index 0 toggles names, so index 1 and any larger index all open the sort popup.
        if (index == 0) {
            // Stored per section, next to the section's "sort_" setting; isNamesHidden reads it.
            activity.getSharedPreferences("display", Context.MODE_PRIVATE).edit()
                    .putBoolean("hide_names_" + ((String) activity.account.mode), !activity.isNamesHidden()).apply();
            // The key is "hide_names_" plus the account's mode, so mode "live" writes
            // "hide_names_live". apply() updates the in-memory preferences at once, so the redraw
            // triggered here already sees the flipped value.
            activity.channelAdapter.notifyDataSetChanged();
        } else {
            // MenuActionHandler with a mode other than 0 maps 0..2 to "default", "az" and "za".
            activity.showPopupMenu(anchor, new String[]{"الترتيب الافتراضي", "من أ إلى ي", "من ي إلى أ"},
                    new int[]{R.drawable.menu_sort, R.drawable.menu_sort, R.drawable.menu_sort},
                    new MenuActionHandler(activity, 1));
        }
    }
}
