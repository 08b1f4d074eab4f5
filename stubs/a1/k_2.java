// Stand-in for a small library holder (the adapter helper's op reorderer slot and the Matroska
// reader's element processor). It only holds what it is given.
package a1;

public final class k_2 {
    public final int kind;
    public final Object owner;

    public k_2(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }
}
