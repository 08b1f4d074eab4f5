// Stand-in for a player name the full-screen controls use: current item, seeking and the command
// check.
package app.player;

import androidx.media3.common.MediaItem;

public interface PlayerCommands {
    /** The current media item, or null. */
    MediaItem getCurrentMediaItem();

    boolean isCurrentMediaItemSeekable();

    /** Seeks in the current item; command 5 is SEEK_IN_CURRENT_MEDIA_ITEM. */
    void seek(int command, long positionMs);

    /** Whether a player command (e.g. 29, set track selection parameters) is available. */
    boolean isCommandAvailable(int command);
}
