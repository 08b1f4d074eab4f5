// Stand-in for media3's HttpDataSource.InvalidResponseCodeException under its letter name: the
// server answered with an error status, kept in j.
package e0;

public class v_2 extends t_2 {
    public final int j;

    public v_2(int responseCode, String message) {
        super(message, null);
        this.j = responseCode;
    }
}
