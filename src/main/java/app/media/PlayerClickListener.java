/*
 * Routes audio on the multi-screen page: a click sets volume 1.0 on the player at index and 0.0 on
 * every other player in the controller's players list.
 */
package app.media;

import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import app.ui.DownloadController;

/**
 * Click handler of the multi-screen page. Kind 1, the "صوت هذه النافذة" button, gives sound to the
 * window at index and mutes every other window.
 */
public final class PlayerClickListener implements View.OnClickListener {
    public final int index;
    public final int kind;
    public final DownloadController controller;

    public PlayerClickListener(int index, int kind, DownloadController controller) {
        this.index = index;
        this.kind = kind;
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        // players holds the windows in the order they were built, so index j is window j.
        for (int j = 0; j < controller.players.size(); j++) {
            ExoPlayer player = controller.players.get(j);
            player.setVolume(j == index ? 1.0F : 0.0F);
        }
    }
}
