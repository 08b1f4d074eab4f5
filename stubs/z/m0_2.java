// Stand-in for media3's Player.PositionInfo under its letter name: the position before or after a
// discontinuity.
package z;

public class m0_2 extends app.player.Option {
    public final long positionMs;

    public m0_2(long positionMs) {
        this.positionMs = positionMs;
    }
}
