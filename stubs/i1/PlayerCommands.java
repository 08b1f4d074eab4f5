// Stand-in for a player name the TV key handler uses: whether seeking is possible.
package i1;

public interface PlayerCommands {
    boolean isCurrentMediaItemSeekable();
}
