/*
 * Builds the category list from activity.currentSection. rebuild() counts the section's groups per
 * category id and under the virtual keys "*", "@recent", "@fav" and "@history", then keeps the
 * section's category pairs whose label matches activity.searchQuery. getView shows each kept pair
 * as a name and count row. Because notifyDataSetChanged runs rebuild first, callers only need to
 * notify after changing the activity's section, favorites, history or query.
 */
package app.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.falconpro.trial.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Category rail entries, including local virtual groups. */
public final class CategoryAdapter extends BaseAdapter {
    public final MainActivity activity;
    public final ArrayList<StringPair> items = new ArrayList<>();
    /**
     * Keyed by category id or virtual key. A key that no group produced is absent, and countOf
     * reads it as 0.
     */
    public final HashMap<String, Integer> counts = new HashMap<>();

    public CategoryAdapter(MainActivity activity) {
        this.activity = activity;
        rebuild();
    }

    public int countOf(String categoryId) {
        Integer value = counts.get(categoryId);
        return value == null ? 0 : value;
    }

    /**
     * Both collections are cleared first, so a null currentSection leaves the rail empty with
     * every count 0.
     */
    public void rebuild() {
        items.clear(); counts.clear();
        // The history is copied into a HashSet once, so the check for each group below is a hash
        // lookup.
        Set<String> history = new HashSet<>(activity.history);
        if (activity.currentSection != null) {
            counts.put("*", activity.currentSection.groups.size());
            // "@recent" is capped at 50: a section with 120 groups shows 50, and one with 30 shows
            // 30.
            counts.put("@recent", Math.min(50, activity.currentSection.groups.size()));
            for (DownloadRequest item : activity.currentSection.groups) {
                // Each group adds one to its own category. Three groups with categoryId "7" leave
                // counts["7"] at 3. Favorites and history are matched by MainActivity.itemKey, not
                // by id.
                counts.put(item.categoryId, countOf(item.categoryId) + 1);
                if (activity.favorites.contains(MainActivity.itemKey(item))) counts.put("@fav", countOf("@fav") + 1);
                if (history.contains(MainActivity.itemKey(item))) counts.put("@history", countOf("@history") + 1);
            }
        }
        // With an empty query every category is kept. Otherwise the label (second) is lower-cased
        // with Locale.ROOT and must contain searchQuery as given.
        if (activity.currentSection != null) for (StringPair category : activity.currentSection.items)
            if (activity.searchQuery.isEmpty() || category.second.toLowerCase(Locale.ROOT).contains(activity.searchQuery)) items.add(category);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The id is only the position, so it changes whenever rebuild filters differently.
        return index;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilding before super means the list view sees the new items and counts when it
        // re-queries getCount and getView.
        rebuild();
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int index, View recycle, ViewGroup parent) {
        // Only a LinearLayout recycle is reused. A fresh row gets the name as child 0 and the
        // count as child 1, which the else branch reads by index.
        LinearLayout row = recycle instanceof LinearLayout ? (LinearLayout) recycle : new LinearLayout(activity);
        TextView name;
        TextView count;
        if (!(recycle instanceof LinearLayout)) {
            row.setGravity(Gravity.CENTER_VERTICAL);
            name = activity.createTextView(activity.isMobileLayout() ? 12 : 14, 0xFFF4F5F8, "");
            name.setMaxLines(2); name.setEllipsize(android.text.TextUtils.TruncateAt.END);
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            count = activity.createTextView(activity.isMobileLayout() ? 11 : 13, 0xFFF4F5F8, "");
            count.setGravity(Gravity.CENTER); count.setPadding(0, 0, activity.dpToPx(6), 0);
            row.addView(count, new LinearLayout.LayoutParams(activity.dpToPx(44), LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            name = (TextView) row.getChildAt(0);
            count = (TextView) row.getChildAt(1);
        }
        StringPair category = items.get(index);
        // The count is looked up by the pair's first value (the id) and shows 0 when no group has
        // it.
        name.setText(category.second); count.setText(String.valueOf(countOf(category.first)));
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, activity.dpToPx(activity.isMobileLayout() ? 42 : 40)));
        // The row is highlighted when activity.categoryId equals this id. Setting 0 otherwise
        // clears the highlight a recycled row may still carry.
        row.setBackgroundColor(activity.categoryId.equals(category.first) ? 0xFF07677A : 0);
        return row;
    }
}
