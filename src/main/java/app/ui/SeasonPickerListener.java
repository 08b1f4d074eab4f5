package app.ui;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import app.common.Action;

import com.falconpro.trial.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Opens a dialog with one button per season, and focus starts on the button matching seasonIds[0].
 */
public final class SeasonPickerListener implements View.OnClickListener {
    /**
     * Every element must be an Integer, or the cast in onClick throws.
     */
    public final ArrayList seasons;
    public final int[] seasonIds;
    public final MainActivity activity;
    public final Button firstButton;
    public final Button secondButton;
    public final Button thirdButton;
    public final VideoInfo callback;
    public final LinearLayout container;
    public SeasonPickerListener(MainActivity activity, ArrayList seasons, 
            int[] seasonIds, Button firstButton, Button secondButton,
            Button thirdButton, VideoInfo callback, LinearLayout container) {
        this.activity = activity; this.seasons = seasons; this.seasonIds = seasonIds;
        this.firstButton = firstButton; this.secondButton = secondButton;
        this.thirdButton = thirdButton; this.callback = callback;
        this.container = container;
    }

    @Override
    public final void onClick(View v) {
        MainActivity activity = this.activity;
        LinearLayout content = activity.createVerticalLayout();
        content.setPadding(activity.dpToPx(16.0f), activity.dpToPx(16.0f), activity.dpToPx(16.0f), activity.dpToPx(12.0f));
        TextView title = activity.createTextView(22, -1, "مواسم");
        title.setGravity(17);
        content.addView(title, new LinearLayout.LayoutParams(-1, activity.dpToPx(48.0f)));
        View divider = new View(activity);
        divider.setBackgroundColor(-5592406);
        content.addView(divider, new LinearLayout.LayoutParams(-1, activity.dpToPx(1.0f)));
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(0);
        row.setLayoutDirection(0);
        row.setPadding(0, activity.dpToPx(24.0f), 0, activity.dpToPx(24.0f));
        scroll.addView(row);
        content.addView(scroll);
        // The dialog is created before the buttons so each SeasonUpdater can be given it.
        AlertDialog dialog = new AlertDialog.Builder(activity).setView(content).create();
        View focus = null;
        Button previous = null;
        Iterator iterator = this.seasons.iterator();
        while (iterator.hasNext()) {
            int seasonId = ((Integer) iterator.next()).intValue();
            final Button btn = activity.createActionButton("الموسم " + seasonId, new SeasonUpdater(activity, 
                    this.seasonIds, seasonId, this.firstButton, this.secondButton, 
                    this.thirdButton, this.callback, this.container, dialog));
            // Next-focus links refer to ids, so each button needs a generated one.
            btn.setId(View.generateViewId());
            // Chain left/right focus between neighbouring season buttons
            if (previous != null) {
                previous.setNextFocusRightId(btn.getId());
                btn.setNextFocusLeftId(previous.getId());
            }

            btn.setTextSize(18.0f);
            // These colours are ARGB ints.
            GradientDrawable normal = new GradientDrawable(Orientation.LEFT_RIGHT, 
                    new int[]{-14371361, -14952062});
            normal.setStroke(activity.dpToPx(1.0f), -4587538);
            normal.setCornerRadius((float) activity.dpToPx(3.0f));
            StateListDrawable state = new StateListDrawable();
            GradientDrawable focused = new GradientDrawable(Orientation.LEFT_RIGHT, 
                    new int[]{-15300173, -15623582});
            focused.setStroke(activity.dpToPx(3.0f), -1);
            state.addState(new int[]{16842908}, focused);
            state.addState(new int[]{16842919}, focused);
            // The empty state set must come last. StateListDrawable uses the first matching entry,
            // so putting it earlier would hide the focused look.
            state.addState(new int[0], normal);
            btn.setBackground(state);
            LayoutParams params = new LayoutParams(activity.dpToPx(150.0f), activity.dpToPx(52.0f));
            params.setMargins(activity.dpToPx(6.0f), 0, activity.dpToPx(6.0f), 0);
            row.addView(btn, params);
            previous = btn;
            // seasonIds must have at least one entry. If no season matches it, focus stays null
            // and nothing is focused.
            if (seasonId == this.seasonIds[0]) focus = btn;
        }

        Button close = activity.createActionButton("إغلاق", new Action(22, dialog));
        close.setBackground(new GradientDrawable(Orientation.LEFT_RIGHT, 
                new int[]{-1225108, -1209035}));
        LayoutParams closeParams = new LayoutParams(activity.dpToPx(110.0f), activity.dpToPx(44.0f));
        closeParams.gravity = 1;
        content.addView(close, closeParams);
        dialog.show();
        // The window background and width are set after show(), once the dialog window exists. The
        // width is 82% of the screen, e.g. 1920px gives 1574px.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(-266330080));
        dialog.getWindow().setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.82), -2);
        if (null != focus) {
            focus.requestFocus();
            focus.post(new Action(23, focus));
        }

    }
}
