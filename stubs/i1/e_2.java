// Stand-in for media3's BasePlayer under its letter names: seek in the current item, play, and
// whether the current item is seekable.
package i1;

public interface e_2 {
    /** Seeks in the current item; command 5 is SEEK_IN_CURRENT_MEDIA_ITEM. */
    void seek(int command, long positionMs);

    /** Play. */
    void play();

    /** Whether the current item can be seeked. */
    boolean isCurrentMediaItemSeekable();
}
