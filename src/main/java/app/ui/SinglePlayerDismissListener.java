package app.ui;

import android.content.DialogInterface;

import app.task.d0_2;

public final class SinglePlayerDismissListener implements DialogInterface.OnDismissListener {

    public final DownloadController owner;
    public final d0_2 player;

    public SinglePlayerDismissListener(DownloadController owner, d0_2 player) {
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
