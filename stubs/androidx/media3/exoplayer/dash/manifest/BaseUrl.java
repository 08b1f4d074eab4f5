// Stand-in for media3's DASH BaseUrl.
package androidx.media3.exoplayer.dash.manifest;

public final class BaseUrl {
    /** The URL. */
    public final String url;

    public BaseUrl(String url) {
        this.url = url;
    }
}
