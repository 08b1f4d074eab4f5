package app.ui;

import android.content.DialogInterface;

import androidx.media3.exoplayer.ExoPlayer;

import java.util.Iterator;

/**
 * When the dialog closes, calls release on every player in the controller's list. The list is then
 * emptied, so no player is visited twice.
 */
public final class PlayerDismissListener implements DialogInterface.OnDismissListener {
    public final DownloadController controller;

    public PlayerDismissListener(DownloadController controller) {
        this.controller = controller;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        Iterator it = this.controller.players.iterator();
        while (it.hasNext()) {
            ((ExoPlayer) it.next()).release();
        }
        this.controller.players.clear();
    }
}
