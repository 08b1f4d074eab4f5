// Stand-in for Guava's UnmodifiableIterator as the track panel declares it.
package app.collect;

import java.util.Iterator;

public interface TrackGroupIterator extends Iterator<Object> {
}
