/*
 * Installs the items from a content load into the main list, but only while the activity is alive
 * and no newer load has started. It refreshes the adapter and the count label, and scrolls to the
 * previously selected item by id. It can also move focus into the list, and then it sets the
 * status line.
 */
package app.ui;

import com.falconpro.trial.MainActivity;

import java.util.ArrayList;

public final class ChannelListUpdater implements Runnable {
    public final MainActivity activity;
    /**
     * Compared with activity.loadGeneration, so only the load that matches the current generation
     * is applied.
     */
    public final int requestId;
    public final ArrayList items;
    public final String selectedId;
    public final boolean focusList;

    public ChannelListUpdater(MainActivity activity, int requestId, ArrayList items, String selectedId, boolean focusList) {
        this.activity = activity;
        this.requestId = requestId;
        this.items = items;
        this.selectedId = selectedId;
        this.focusList = focusList;
    }

    @Override
    public final void run() {
        if (!activity.destroyed) {
            // Results of an outdated load request are ignored
            if (this.requestId == activity.loadGeneration) {
                activity.currentItems = this.items;
                activity.channelAdapter.notifyDataSetChanged();
                activity.categoryLabel.setText("المحتوى · " + activity.currentItems.size());
                // Falls back to position 0 when selectedId is null or when no item has that id.
                int position = 0;
                if (selectedId != null) {
                    for (int index = 0; index < activity.currentItems.size(); index++) {
                        if (selectedId.equals(activity.currentItems.get(index).id)) {
                            position = index;
                            break;
                        }
                    }
                }
                activity.channelList.setSelection(position);
                // selectedPosition changes only when an id was requested. A plain reload keeps the
                // old value even though the list scrolls to the top.
                if (selectedId != null) {
                    activity.selectedPosition = position;
                }
                if (this.focusList) {
                    activity.searchInput.clearFocus();
                    activity.channelList.requestFocusFromTouch();
                    // Posted to the list's queue so it runs after the focus request has been
                    // handled.
                    activity.channelList.post(new MainActivityTask(activity, 2));
                }
                if (activity.currentItems.isEmpty()) {
                    activity.statusText.setText("لا يوجد محتوى مطابق لهذا الاختيار");
                    return;
                }
                // While a login is running, the status line is left to the login flow.
                if (!activity.loggingIn) {
                    activity.statusText.setText("OK تشغيل · ← التصنيفات · " + activity.currentItems.size() + " عنصر");
                }
            }
        }
    }
}
