/*
 * Reuses the stock single-line row and sets its colour, size, text, accessibility label and
 * minimum height from the page builder's state.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

// Menu rows for the page builder; the selected row is marked with a check.
public final class CheckedListAdapter extends ArrayAdapter<String> {
    public final PageBuilder builder;

    public CheckedListAdapter(PageBuilder builder, Context context, String[] items) {
        super(context, android.R.layout.simple_list_item_1, items);
        this.builder = builder;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The simple_list_item_1 row is a TextView, so the cast holds.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setTextColor(Color.WHITE);
        view.setTextSize(17);
        view.setContentDescription(builder.items[position]);
        // The text comes from builder.items rather than the adapter's own array, and the content
        // description leaves out the check mark.
        view.setText((position == builder.checkedItem ? "✓  " : "") + builder.items[position]);
        view.setMinHeight(builder.page.dp(48));
        return view;
    }
}
