/*
 * Sorts download requests by where each item's MainActivity.itemKey sits in the history list,
 * lowest index first. Items whose key is absent all get the same largest value, so they tie with
 * each other and fall after every listed item.
 */
package ordering;

import app.ui.DownloadRequest;

import com.falconpro.trial.MainActivity;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Orders items as they stand in the watch history: index 0 is the most recently watched, so it
 * comes first. Items missing from the history go last, in their existing order.
 */
public final class HistoryComparator implements Comparator<DownloadRequest> {
    public final MainActivity activity;
    public final ArrayList history;

    public HistoryComparator(MainActivity activity, ArrayList history) {
        this.activity = activity;
        this.history = history;
    }

    @Override
    public int compare(DownloadRequest left, DownloadRequest right) {
        return Integer.compare(position(left), position(right));
    }

    /**
     * indexOf scans the list with equals, so each comparison costs time in proportion to the
     * history size, and a key listed twice counts at its first index.
     */
    private int position(DownloadRequest item) {
        int index = history.indexOf(MainActivity.itemKey(item));
        return index < 0 ? Integer.MAX_VALUE : index;
    }
}
