// Stand-in for media3's DASH BaseUrl.
package l0;

public final class b_2 {
    /** The URL. */
    public final String a;

    public b_2(String url) {
        this.a = url;
    }
}
