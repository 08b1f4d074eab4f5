// Stand-in for media3's Player.PositionInfo as the readable listener (onPositionJump) types it.
// The engine passes z.m0_2, a subclass.
package app.player;

public class Option extends playback.Option {
}
