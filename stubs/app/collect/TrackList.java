// Stand-in for a media3 HLS/DASH interstitial internal that DispatchTask's default branch (never constructed) reads:
// a built list of uris. Compile-only.
package app.collect;

public class TrackList {
    public final int size;
    private final Object[] elements;

    public TrackList(Object[] elements) {
        this.elements = elements;
        this.size = elements.length;
    }

    public Object get(int index) {
        return elements[index];
    }
}
