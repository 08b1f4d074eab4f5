/*
 * Builds the item list for one filter value and search text on whichever thread runs it, then
 * posts it to the UI thread through ChannelListUpdater with requestId, selectedId and focusList. A
 * run first narrows the source for "@recent", then keeps items whose group and title match, then
 * orders them by history or by the sort key.
 */
package app.ui;

import com.falconpro.trial.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/** Filters, searches and sorts the items of a category off the main thread, then hands the result to the UI thread. */
public final class ChannelFilterTask implements java.lang.Runnable {
    public final MainActivity activity;
    public final String filter;
    public final List items;
    public final HashSet favorites;
    public final ArrayList history;
    /**
     * Compared as-is against titles lowercased with Locale.ROOT, so an uppercase letter here means
     * no title matches; an empty string turns the search off.
     */
    public final String search;
    public final String sort;
    public final int requestId;
    public final String selectedId;
    public final boolean focusList;

    public ChannelFilterTask(MainActivity activity, String filter, ArrayList items, HashSet favorites, ArrayList history, String search, String sort, int requestId, String selectedId, boolean focusList) {
        this.activity = activity;
        this.filter = filter;
        this.items = items;
        this.favorites = favorites;
        this.history = history;
        this.search = search;
        this.sort = sort;
        this.requestId = requestId;
        this.selectedId = selectedId;
        this.focusList = focusList;
    }

    @Override
    public void run() {
        ArrayList<DownloadRequest> filtered = new ArrayList<>();
        List source = items;
        if (filter.equals("@recent")) {
            ArrayList<DownloadRequest> vodOnly = new ArrayList<>();
            for (DownloadRequest item : (List<DownloadRequest>) items) {
                if (!item.type.equals("live")) vodOnly.add(item);
            }
            Collections.sort(vodOnly, new sorting.SortComparator(13));
            // Keeps at most the first 50 after sorting with comparator 13: 80 non-live items give
            // 50, 30 give all 30. The subList view is copied into a new list.
            source = new ArrayList<DownloadRequest>(vodOnly.subList(0, Math.min(50, vodOnly.size())));
        }
        for (DownloadRequest item : (List<DownloadRequest>) source) {
            boolean matchesGroup = filter.equals("*") || filter.equals("@recent");
            if (!matchesGroup && filter.equals("@fav")) matchesGroup = favorites.contains(MainActivity.itemKey(item));
            if (!matchesGroup && filter.equals("@history")) matchesGroup = history.contains(MainActivity.itemKey(item));
            if (!matchesGroup && filter.equals(item.categoryId)) matchesGroup = true;
            if (!matchesGroup) continue;
            if (!search.isEmpty() && !item.title.toLowerCase(Locale.ROOT).contains(search)) continue;
            filtered.add(item);
        }
        if (filter.equals("@history")) {
            Collections.sort(filtered, new ordering.HistoryComparator(activity, history));
        }
        // "@recent" skips these sorts, so its comparator-13 order survives. For "@history", an
        // "az" or "za" sort replaces the history order. Because Collections.sort is stable, that
        // order is kept only among items the new comparator counts as equal.
        if (!filter.equals("@recent") && sort.equals("az")) {
            Collections.sort(filtered, new sorting.SortComparator(10));
        } else if (!filter.equals("@recent") && sort.equals("za")) {
            Collections.sort(filtered, new sorting.SortComparator(11));
        }
        activity.runOnUiThread(new ChannelListUpdater(activity, requestId, filtered, selectedId, focusList));
    }
}
