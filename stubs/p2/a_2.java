// Stand-in for RecyclerView's AdapterHelper.UpdateOp: one adapter change.
package p2;

public final class a_2 {
    /** Command: 1 add, 2 remove, 4 update, 8 move. */
    public int a;
    /** Position start. */
    public int b;
    /** Item count, or the target position of a move. */
    public int c;

    @Override
    public String toString() {
        return "UpdateOp{cmd=" + a + ", start=" + b + ", count=" + c + "}";
    }
}
