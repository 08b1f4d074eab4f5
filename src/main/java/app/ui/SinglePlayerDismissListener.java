/*
 * Releases an extra ExoPlayer when the dialog that shows it is dismissed. The owner's players
 * collection serves as the record of which players still need releasing.
 */
package app.ui;

import android.content.DialogInterface;

import androidx.media3.exoplayer.ExoPlayer;

public final class SinglePlayerDismissListener implements DialogInterface.OnDismissListener {

    public final DownloadController owner;
    public final ExoPlayer player;

    public SinglePlayerDismissListener(DownloadController owner, ExoPlayer player) {
        this.owner = owner;
        this.player = player;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // player.release() runs only if this manager still tracked the player, so repeated dismissals
        // run it once.
        if (owner.players.remove(player)) {
            player.release();
        }
    }
}
