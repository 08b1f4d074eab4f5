// Stand-in for Guava's empty UnmodifiableListIterator under its letter name: an iterator with no
// elements.
package w2;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class e0_2 implements Iterator<Object> {
    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Object next() {
        throw new NoSuchElementException();
    }
}
