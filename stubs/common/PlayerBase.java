// Stand-in for the player name with play().
package common;

public interface PlayerBase {
    void play();
}
