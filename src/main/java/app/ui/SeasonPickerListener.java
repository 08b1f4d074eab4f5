/*
 * On click, builds and shows an AlertDialog that lists the seasons as a horizontal row of styled
 * buttons under a title and divider, with a close button below. Each season button gets a
 * SeasonUpdater holding the shared seasonHolder array, the caller's season, play and episodes
 * buttons, info, container and the dialog itself. Buttons are created in list order and chained
 * for left and right focus navigation.
 */
package app.ui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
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
 * Opens a dialog with one button per season, and focus starts on the button matching seasonHolder[0].
 */
public final class SeasonPickerListener implements View.OnClickListener {
    /**
     * This is a raw list whose elements are cast to Integer in onClick, so any other element type
     * throws ClassCastException.
     */
    public final ArrayList seasons;
    /**
     * This array is passed by reference to every SeasonUpdater, and index 0 is compared with each
     * season id to pick the initial focus.
     */
    public final int[] seasonHolder;
    public final MainActivity activity;
    public final Button seasonButton;
    public final Button playButton;
    public final Button episodesButton;
    public final VideoInfo info;
    public final LinearLayout container;
    public SeasonPickerListener(MainActivity activity, ArrayList seasons, 
            int[] seasonHolder, Button seasonButton, Button playButton,
            Button episodesButton, VideoInfo info, LinearLayout container) {
        this.activity = activity; this.seasons = seasons; this.seasonHolder = seasonHolder;
        this.seasonButton = seasonButton; this.playButton = playButton;
        this.episodesButton = episodesButton; this.info = info;
        this.container = container;
    }

    @Override
    public final void onClick(View v) {
        LinearLayout content = activity.createVerticalLayout();
        content.setPadding(activity.dpToPx(16.0f), activity.dpToPx(16.0f), activity.dpToPx(16.0f), activity.dpToPx(12.0f));
        TextView title = activity.createTextView(22, Color.WHITE, "مواسم");
        title.setGravity(Gravity.CENTER);
        content.addView(title, new LinearLayout.LayoutParams(-1, activity.dpToPx(48.0f)));
        View divider = new View(activity);
        divider.setBackgroundColor(-5592406);
        content.addView(divider, new LinearLayout.LayoutParams(-1, activity.dpToPx(1.0f)));
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // The row is forced left-to-right so the order of the buttons on screen matches the right
        // and left focus chain, even under a right-to-left locale.
        row.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        row.setPadding(0, activity.dpToPx(24.0f), 0, activity.dpToPx(24.0f));
        // The HorizontalScrollView lets the row scroll when its 150 dp buttons are wider than the
        // dialog.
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
                    this.seasonHolder, seasonId, this.seasonButton, this.playButton, 
                    this.episodesButton, this.info, this.container, dialog));
            // A generated id is needed because the focus links below refer to views by id.
            btn.setId(View.generateViewId());
            // Chain left/right focus between neighbouring season buttons
            if (previous != null) {
                previous.setNextFocusRightId(btn.getId());
                btn.setNextFocusLeftId(previous.getId());
            }

            btn.setTextSize(18.0f);
            GradientDrawable normal = new GradientDrawable(Orientation.LEFT_RIGHT, 
                    new int[]{-14371361, -14952062});
            normal.setStroke(activity.dpToPx(1.0f), -4587538);
            normal.setCornerRadius(activity.dpToPx(3.0f));
            StateListDrawable state = new StateListDrawable();
            GradientDrawable focused = new GradientDrawable(Orientation.LEFT_RIGHT, 
                    new int[]{-15300173, -15623582});
            focused.setStroke(activity.dpToPx(3.0f), Color.WHITE);
            state.addState(new int[]{android.R.attr.state_focused}, focused);
            state.addState(new int[]{android.R.attr.state_pressed}, focused);
            // The empty state set goes last, since StateListDrawable picks the first matching
            // entry; focused and pressed share one drawable.
            state.addState(new int[0], normal);
            btn.setBackground(state);
            LayoutParams params = new LayoutParams(activity.dpToPx(150.0f), activity.dpToPx(52.0f));
            params.setMargins(activity.dpToPx(6.0f), 0, activity.dpToPx(6.0f), 0);
            row.addView(btn, params);
            previous = btn;
            // seasonHolder must have at least one entry. If no season matches it, focus stays null
            // and nothing is focused.
            if (seasonId == this.seasonHolder[0]) focus = btn;
        }

        // The close button is added to content after the scroll row, so it sits below the seasons.
        Button close = activity.createActionButton("إغلاق", new Action(22, dialog));
        close.setBackground(new GradientDrawable(Orientation.LEFT_RIGHT, 
                new int[]{-1225108, -1209035}));
        LayoutParams closeParams = new LayoutParams(activity.dpToPx(110.0f), activity.dpToPx(44.0f));
        closeParams.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(close, closeParams);
        dialog.show();
        // The window background and width are set after show(), on the window the shown dialog
        // uses. The width is 82% of the screen, so 1920 px gives 1574 px, and the height is left
        // at WRAP_CONTENT.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(-266330080));
        dialog.getWindow().setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.82), -2);
        if (null != focus) {
            // Focus is requested now, and the follow-up Action is posted to run on the focused
            // button's queue after this pass.
            focus.requestFocus();
            focus.post(new Action(23, focus));
        }

    }
}
