package app.ui;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.falconpro.trial.MainActivity;

public final class GridColumnsLayoutListener implements View.OnLayoutChangeListener {
    public final MainActivity activity;
    public final GridView grid;

    public GridColumnsLayoutListener(MainActivity activity, GridView grid) {
        this.activity = activity;
        this.grid = grid;
    }

    @Override
    public final void onLayoutChange(View ignored, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int height = grid.getHeight() - grid.getPaddingTop() - grid.getPaddingBottom();
        int width = grid.getWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
        if (height > 0 && width > 0) {
            // Two rows fill the height; the column count follows from the resulting tile width.
            int rowHeight = (height - activity.dpToPx(6)) / 2;
            int textLine = activity.isNamesHidden() ? 0 : activity.dpToPx(26);
            int tileWidth = Math.max(activity.dpToPx(28), (int) ((rowHeight - textLine - activity.dpToPx(3)) / 1.5f));
            // Tile height is 1.5 times its width. Adding one gap to the width counts n tiles with
            // n-1 gaps. At 1 px per dp, 1900x1000 with names gives row 497, tile 312 and
            // ceil(1906/318) = 6 columns; never fewer than 2.
            int columns = Math.max(2, (int) Math.ceil((double) (width + activity.dpToPx(6)) / (double) (tileWidth + activity.dpToPx(6))));
            // Setting the count empties the grid and asks for a layout, which is dropped when asked
            // inside a layout, so it is asked again after it; that layout calls this listener,
            // and the equality check stops that from looping.
            if (grid.getNumColumns() != columns) {
                grid.setNumColumns(columns);
                BaseAdapter adapter = activity.channelAdapter;
                if (null != adapter) {
                    adapter.notifyDataSetChanged();
                }
                grid.post(grid::requestLayout);
            }
        }
    }
}
