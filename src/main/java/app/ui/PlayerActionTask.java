/*
 * Runs one FullscreenPlayer overlay action chosen by kind: hiding controls, closing a panel,
 * retrying playback, clearing the notice, opening settings, building a playback-problem panel,
 * toggling the lock, or toggling play and pause. Each run reads the owner's fields at that moment,
 * so it acts on the player and views the owner holds then.
 */
package app.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * Posted player-overlay action; {@code kind} selects which one runs.
 */
public final class PlayerActionTask implements Runnable {
    public final int kind;

    public final FullscreenPlayer owner;

    public PlayerActionTask(final FullscreenPlayer owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                owner.setControlsVisible(false);
                break;
            case 1:
                owner.hidePanel();
                owner.showControls();
                break;
            case 2: {
                // Preparing before play lets a player that stopped on an error load again, and
                // then the panel closes and the controls return.
                final ExoPlayer player = owner.player;
                player.prepare();
                player.play();
                owner.hidePanel();
                owner.showControls();
                break;
            }
            case 3:
                owner.noticeView.setVisibility(View.GONE);
                // INVISIBLE keeps the button's layout space while it is hidden during buffering.
                owner.playPauseButton.setVisibility(
                    owner.player.getPlaybackState() == Player.STATE_BUFFERING
                        ? View.INVISIBLE
                        : View.VISIBLE);
                break;
            case 4:
                owner.showSettings();
                break;
            case 5: {
                // The label depends on whether the player has an error, and the button reuses kind
                // 2 for the retry.
                final ViewGroup group = owner.openPanel("\u0645\u0634\u0643\u0644\u0629 \u0641\u064a \u0627\u0644\u062a\u0634\u063a\u064a\u0644");
                group.addView(
                    owner.createLabel(Gravity.CENTER, owner.player.getPlayerError() == null
                        ? "\u0625\u0639\u0627\u062f\u0629 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u0642\u0646\u0627\u0629 \u0627\u0644\u062d\u0627\u0644\u064a\u0629"
                        : "\u062a\u0639\u0630\u0631 \u062a\u0634\u063a\u064a\u0644 \u0627\u0644\u0642\u0646\u0627\u0629. \u062c\u0631\u0651\u0628 \u0625\u0639\u0627\u062f\u0629 \u0627\u0644\u0627\u062a\u0635\u0627\u0644."));
                group.addView(owner.createTextButton(
                    "\u0625\u0639\u0627\u062f\u0629 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629", new PlayerActionTask(owner, 2)));
                break;
            }
            case 6:
                // XOR with true flips the lock flag, and the lock button is redrawn to match.
                owner.locked ^= true;
                owner.updateLockButton();
                owner.showControls();
                break;
            default: {
                // Every kind above 6 lands here and toggles playback.
                final ExoPlayer player = owner.player;
                if (player.getPlayWhenReady()) {
                    // Pause: drop play-when-ready on the player's own thread.
                    player.verifyApplicationThread();
                    player.updatePlayWhenReady(1, false);
                } else {
                    // Resuming after an error needs prepare first, and play alone is enough
                    // otherwise.
                    if (player.getPlayerError() != null) player.prepare();
                    player.play();
                }
                owner.showControls();
                break;
            }
        }
    }
}
