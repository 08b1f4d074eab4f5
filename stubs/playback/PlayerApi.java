// Stand-in for the player type the analytics collector holds (TaskRunnable kind 0).
package playback;

public interface PlayerApi {
}
