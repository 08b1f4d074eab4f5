// Stand-in for media3's SeekMap.SeekPoints: the seek points around a requested time.
package c1;

public final class b0_2 {
    public final d0_2 a;
    public final d0_2 b;

    public b0_2(d0_2 first, d0_2 second) {
        this.a = first;
        this.b = second;
    }
}
