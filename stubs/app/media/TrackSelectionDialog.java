// Stand-in for media3-ui's PlayerControlView as the settings menu code (ClickActionListener kinds
// 0-3, never constructed) uses it. Compile-only: the fields hold what they are given.
package app.media;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.media3.common.Player;

import app.adapter.TrackAdapter;

public class TrackSelectionDialog extends FrameLayout {
    public boolean fullscreen;
    public Player player;
    public SettingsAdapter settingsAdapter;
    public PopupWindow settingsWindow;
    public View settingsButton;
    public PlaybackSpeedAdapter playbackSpeedAdapter;
    public TrackListAdapter audioTrackAdapter;
    /** The adapter the settings window shows. */
    public TrackAdapter shownAdapter;

    public TrackSelectionDialog(Context context) {
        super(context);
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public void displaySettingsWindow(TrackAdapter adapter, View anchor) {
        // Only records the adapter; PlayerControlView also sets it on the settings list and shows
        // the popup.
        shownAdapter = adapter;
    }
}
