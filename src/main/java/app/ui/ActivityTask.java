/*
 * Runnable that opens or reloads the activity's catalog section named by key. Action 0 does
 * nothing while the activity is paused. Otherwise it forces a reload once the cache file has
 * expired, shows lists already held in itemCache, or loads without forcing. Any other action calls
 * loadSection(key, true, false) directly.
 */
package app.ui;

import android.content.Context;
import android.text.format.DateUtils;

import app.iptv.XtreamCatalog;

import com.falconpro.trial.MainActivity;

public final class ActivityTask implements Runnable {

    public final int action;

    public final MainActivity activity;

    public final String key;

    public ActivityTask(MainActivity activity, String key, int action) {
        this.action = action;
        this.activity = activity;
        this.key = key;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                if (!activity.paused) {
                    XtreamCatalog catalog = activity.accountForSection(key);
                    // The setting is stored as a string and defaults to "0", which turns expiry
                    // off. A value of 6 expires the cache after 6 × 3600000 = 21600000 ms. A
                    // non-numeric value makes parseInt throw.
                    int hours = Integer
                            .parseInt(activity.getSharedPreferences("display", Context.MODE_PRIVATE).getString("refresh_hours", "0"));
                    // Reload when the cached catalog is older than the configured refresh interval.
                    if (hours > 0 && System.currentTimeMillis() - catalog.cacheFile().lastModified() > hours
                            * DateUtils.HOUR_IN_MILLIS) {
                        activity.loadSection(key, true, true);
                    } else {
                        ItemLists lists = activity.itemCache.get(key);
                        if (lists != null) {
                            activity.openSection(key, lists);
                        } else {
                            activity.loadSection(key, false, true);
                        }
                    }
                }
                return;
            default:
                activity.loadSection(key, true, false);
                return;
        }
    }
}
