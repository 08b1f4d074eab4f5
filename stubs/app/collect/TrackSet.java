// Stand-in for Guava's ImmutableList as the tracks and the track-result code use it: an
// unmodifiable array-backed list.
package app.collect;

public class TrackSet {
    private final Object[] elements;

    public TrackSet(Object[] elements) {
        this.elements = elements;
    }

    public int size() {
        return elements.length;
    }

    public Object get(int index) {
        return elements[index];
    }

    public TrackIterator listIterator(int index) {
        return new TrackIterator(this, index);
    }
}
