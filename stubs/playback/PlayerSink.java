// Stand-in for the base of media3's Player.Listener, with the callbacks the merged BooleanAction,
// FloatAction and PairAction events call. All are no-ops unless a listener overrides them.
package playback;

import androidx.media3.common.Player;

public interface PlayerSink {
    default void onEnabledChanged(boolean enabled) {
    }

    default void onActiveChanged(boolean active) {
    }

    default void onLevelChanged(float level) {
    }

    default void onOptionChanged(int reason, Player.PositionInfo oldPosition, Player.PositionInfo newPosition) {
    }
}
