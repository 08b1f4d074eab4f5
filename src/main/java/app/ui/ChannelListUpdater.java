package app.ui;

import com.falconpro.trial.MainActivity;

import java.util.ArrayList;

/**
 * Main-thread step that installs a finished content load into the list.
 */
public final class ChannelListUpdater implements Runnable {
    public final MainActivity activity;
    public final int requestId;
    public final ArrayList items;
    public final String selectedId;
    public final boolean focusList;

    public ChannelListUpdater(MainActivity mainActivity, int i, ArrayList arrayList, String str, boolean z) {
        this.activity = mainActivity;
        this.requestId = i;
        this.items = arrayList;
        this.selectedId = str;
        this.focusList = z;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        // Skipped once the activity is closed.
        if (!mainActivity.destroyed) {
            int i = mainActivity.loadGeneration;
            // Results of an outdated load request are ignored
            if (this.requestId == i) {
                mainActivity.currentItems = this.items;
                mainActivity.channelAdapter.notifyDataSetChanged();
                mainActivity.categoryLabel.setText("المحتوى · " + mainActivity.currentItems.size());
                String str = this.selectedId;
                // The selection defaults to row 0 when no id is given or the id is not found.
                int i2 = 0;
                if (str != null) {
                    for (int i3 = 0; i3 < mainActivity.currentItems.size(); i3++) {
                        if (str.equals(((DownloadRequest) mainActivity.currentItems.get(i3)).id)) {
                            i2 = i3;
                            break;
                        }
                    }
                }
                mainActivity.channelList.setSelection(i2);
                if (str != null) {
                    // selectedPosition changes only when an id was requested.
                    mainActivity.selectedPosition = i2;
                }
                if (this.focusList) {
                    mainActivity.searchInput.clearFocus();
                    mainActivity.channelList.requestFocusFromTouch();
                    mainActivity.channelList.post(new MainActivityTask(mainActivity, 2));
                }
                // The empty message is always shown. The count hint is shown only when no login is
                // running, so it won't overwrite login status.
                if (mainActivity.currentItems.isEmpty()) {
                    mainActivity.statusText.setText("لا يوجد محتوى مطابق لهذا الاختيار");
                    return;
                }
                if (!mainActivity.loggingIn) {
                    mainActivity.statusText.setText("OK تشغيل · ← التصنيفات · " + mainActivity.currentItems.size() + " عنصر");
                }
            }
        }
    }
}
