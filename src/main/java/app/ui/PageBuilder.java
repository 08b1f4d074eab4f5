/*
 * Collects dialog-style settings (title, message, item list with optional icons, custom view and
 * keyed buttons) and turns them into the view tree of one PageDialog. build() fills page.root from
 * top to bottom: a title bar whose back button dismisses the page, one body chosen by which fields
 * are set, and a row of action buttons. show() is build() followed by PageDialog.show(), and item
 * and button listeners receive the page itself as the DialogInterface.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.falconpro.trial.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class PageBuilder {
    public final PageDialog page;
    public String title = "";
    public String text;
    public String[] items;
    public int[] icons;
    public View customView;
    public DialogInterface.OnClickListener itemListener;
    public int checkedItem = -1;
    /**
     * The insertion order of the which keys sets the order of the action buttons. Adding the same
     * key again replaces its label and listener but keeps its first position.
     */
    public final LinkedHashMap<Integer, String> labels = new LinkedHashMap<>();
    public final HashMap<Integer, DialogInterface.OnClickListener> listeners = new HashMap<>();

    public PageBuilder(Activity activity) { page = new PageDialog(activity);  }

    public final void addButton(int which, String label, DialogInterface.OnClickListener listener) {
        labels.put(which, label);
        listeners.put(which, listener);
    }

    public final PageDialog build() {
        Activity activity = page.activity;
        LinearLayout root = page.root;

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView head = new TextView(activity);
        head.setText(title);
        head.setTextSize(22);
        head.setTextColor(Color.WHITE);
        // Width 0 with weight 1 lets the title take all the space the back button leaves.
        bar.addView(head, new LinearLayout.LayoutParams(0, -2, 1f));
        Button back = PageDialog.createButton(page, "→", page::dismiss);
        back.setContentDescription("رجوع");
        bar.addView(back, new LinearLayout.LayoutParams(page.dp(56), page.dp(48)));
        // -1 is MATCH_PARENT, so the bar spans the page at a fixed 56 dp height.
        root.addView(bar, new LinearLayout.LayoutParams(-1, page.dp(56)));

        // Only the first matching body is built. Text wins over items, the icon grid over the
        // plain list, and the list over customView; an empty spacer fills in when none is set.
        if (text != null) {
            ScrollView sv = new ScrollView(activity);
            TextView body = new TextView(activity);
            body.setText(text);
            body.setTextColor(Color.WHITE);
            body.setTextSize(18);
            body.setPadding(page.dp(12), page.dp(20), page.dp(12), page.dp(20));
            sv.addView(body);
            // Height 0 with weight 1 makes the body take the remaining height, which keeps the
            // action row at the bottom; the other branches do the same.
            root.addView(sv, new LinearLayout.LayoutParams(-1, 0, 1f));
        } else if (items != null && icons != null) {
            ScrollView sv = new ScrollView(activity);
            GridLayout grid = new GridLayout(activity);
            int screenDp = (int) (activity.getResources().getDisplayMetrics().widthPixels
                    / activity.getResources().getDisplayMetrics().density);
            // Each column needs 150 dp after 40 dp of padding, clamped to 1..3. A 360 dp screen
            // gives 320/150 = 2, and a 960 dp screen gives 6, cut to 3.
            int cols = Math.max(1, Math.min(3, (screenDp - 40) / 150));
            grid.setColumnCount(cols);
            for (int index = 0; index < items.length; index++) {
                Button item = new Button(activity);
                item.setText(items[index]);
                item.setTextSize(14);
                item.setTextColor(Color.WHITE);
                item.setAllCaps(false);
                item.setContentDescription(items[index]);
                StateListDrawable bg = new StateListDrawable();
                bg.addState(new int[]{android.R.attr.state_focused}, activity.getDrawable(R.drawable.settings_box_focus));
                bg.addState(new int[]{android.R.attr.state_pressed}, activity.getDrawable(R.drawable.settings_box_focus));
                // The empty state set is the fallback and comes last, since StateListDrawable uses
                // the first entry that matches.
                bg.addState(new int[]{}, activity.getDrawable(R.drawable.settings_box));
                item.setBackground(bg);
                // icons is read at the same index as items, so it needs at least as many entries.
                Drawable d = activity.getDrawable(icons[index]);
                d.setBounds(0, 0, page.dp(40), page.dp(40));
                item.setCompoundDrawables(null, d, null, null);
                item.setPadding(page.dp(8), page.dp(18), page.dp(8), page.dp(10));
                GridLayout.LayoutParams p = new GridLayout.LayoutParams();
                // Each tile splits the usable width among the columns, minus its 12 dp of margins:
                // on a 360 dp screen with 2 columns, 320/2 - 12 = 148 dp.
                p.width = page.dp((screenDp - 40) / cols - 12);
                p.height = page.dp(125);
                p.setMargins(page.dp(6), page.dp(6), page.dp(6), page.dp(6));
                grid.addView(item, p);
                final int position = index;
                // itemListener is read when a tile is clicked, not when it is built, so it must be
                // set by then.
                item.setOnClickListener(v -> itemListener.onClick(page, position));
            }
            sv.addView(grid);
            root.addView(sv, new LinearLayout.LayoutParams(-1, 0, 1f));
        } else if (items != null) {
            ListView list = new ListView(activity);
            list.setAdapter(new CheckedListAdapter(this, activity, items));
            list.setSelector(new ColorDrawable(0xFF386078));
            // As with the grid, row clicks pass the position to itemListener at click time.
            list.setOnItemClickListener((l, v, pos, id) -> itemListener.onClick(page, pos));
            root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1f));
        } else if (customView != null) {
            PageDialog.applyDarkTheme(customView);
            if (customView instanceof ProgressBar) {
                FrameLayout wrap = new FrameLayout(activity);
                wrap.addView(customView, new FrameLayout.LayoutParams(
                        page.dp(48), page.dp(48), Gravity.CENTER));
                root.addView(wrap, new LinearLayout.LayoutParams(-1, 0, 1f));
            } else if (customView instanceof EditText) {
                // An EditText keeps a fixed 56 dp height, and an empty weighted view below it
                // takes the rest.
                root.addView(customView, new LinearLayout.LayoutParams(-1, page.dp(56)));
                root.addView(new View(activity), new LinearLayout.LayoutParams(-1, 0, 1f));
            } else {
                root.addView(customView, new LinearLayout.LayoutParams(-1, 0, 1f));
            }
        } else {
            root.addView(new View(activity), new LinearLayout.LayoutParams(-1, 0, 1f));
        }

        LinearLayout actions = new LinearLayout(activity);
        actions.setGravity(Gravity.RIGHT);
        for (Map.Entry<Integer, String> entry : labels.entrySet()) {
            int which = entry.getKey();
            // A button added with a null listener only closes the page, as AlertDialog's do.
            Button button = PageDialog.createButton(page, entry.getValue(), () -> {
                if (listeners.get(which) == null) page.dismiss(); else listeners.get(which).onClick(page, which);
            });
            // Recording each button under its which key lets callers reach it through page.buttons
            // after build.
            page.buttons.put(which, button);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-2, page.dp(48));
            p.setMargins(page.dp(8), page.dp(8), 0, 0);
            actions.addView(button, p);
        }
        root.addView(actions);
        return page;
    }

    public final PageDialog show() {
        PageDialog page = build();
        page.show();
        return page;
    }
}
