/*
 * Dispatches list item taps by action code. Code 0 selects a category and codes 1 and 2 both
 * select a channel on the activity. Any other code hands the page and the tapped position to the
 * PageBuilder's item listener, and the tap is ignored when that listener is null.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.falconpro.trial.MainActivity;

// مستمع نقرات بنود القوائم: الفئات والقنوات في MainActivity، أو بنود PageBuilder
public final class ListItemClickListener implements AdapterView.OnItemClickListener {
    public final int action;
    public final Object target;
    public ListItemClickListener(int action, Object target) { this.action = action; this.target = target; }
    /**
     * The target must be a MainActivity for codes 0 to 2 and a PageBuilder for any other code, or
     * the cast throws ClassCastException.
     */
    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (action) {
            case 0: ((MainActivity) target).selectCategory(position); break;
            case 1: ((MainActivity) target).selectChannel(position); break;
            case 2: ((MainActivity) target).selectChannel(position); break;
            default: PageBuilder builder = (PageBuilder) target;
                if (builder.itemListener != null) builder.itemListener.onClick(builder.page, position); break;
        }
    }
}
