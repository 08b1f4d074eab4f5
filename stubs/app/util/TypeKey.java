// Stand-in for a library type key: it only holds its int value.
package app.util;

public final class TypeKey {
    public final int value;

    public TypeKey(int value) {
        this.value = value;
    }
}
