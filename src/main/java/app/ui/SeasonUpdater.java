package app.ui;

import android.app.AlertDialog;
import android.widget.Button;
import android.widget.LinearLayout;

import com.falconpro.trial.MainActivity;

/** Applies a chosen season: updates the season, play and episodes button labels, fills the episode list and closes the dialog. */
public final class SeasonUpdater implements java.lang.Runnable {
    public final Button seasonButton;
    public final Button episodesButton;
    public final VideoInfo info;
    public final MainActivity activity;
    public final LinearLayout container;
    public final AlertDialog dialog;
    /**
     * A one-element array shared with the caller, so the chosen season stays visible after this
     * runs.
     */
    public final int[] seasonHolder;
    public final int season;
    public final Button playButton;

    public SeasonUpdater(MainActivity activity, int[] seasonHolder, int season, Button seasonButton, Button playButton, Button episodesButton, VideoInfo info, LinearLayout container, AlertDialog dialog) {
        this.activity = activity;
        this.seasonHolder = seasonHolder;
        this.season = season;
        this.seasonButton = seasonButton;
        this.playButton = playButton;
        this.episodesButton = episodesButton;
        this.info = info;
        this.container = container;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        seasonHolder[0] = season;
        seasonButton.setText("الموسم " + season + " ▾");
        // Play always points at episode 1 of the chosen season.
        playButton.setText("Play - S" + season + ":E1");
        // season must be a key of info.seasons, or this throws before the dialog closes.
        episodesButton.setText("الحلقات (" + info.seasons.get(season).size() + ")");
        activity.populateEpisodes(container, info.seasons.get(season));
        dialog.dismiss();
    }
}
