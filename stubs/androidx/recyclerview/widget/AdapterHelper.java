// Stand-in for RecyclerView's AdapterHelper, as a holder of its UpdateOp and Callback.
package androidx.recyclerview.widget;

public final class AdapterHelper {
    private AdapterHelper() {
    }

    /** Stand-in for RecyclerView's AdapterHelper.UpdateOp: one adapter change. */
    public static final class UpdateOp {
        /** Command: 1 add, 2 remove, 4 update, 8 move. */
        public int cmd;
        /** Position start. */
        public int positionStart;
        /** Item count, or the target position of a move. */
        public int itemCount;

        @Override
        public String toString() {
            // RecyclerView's UpdateOp.toString gives a different text, with the op's identity
            // hash, the command's name and its payload; this stub has no payload field.
            return "UpdateOp{cmd=" + cmd + ", start=" + positionStart + ", count=" + itemCount + "}";
        }
    }

    /**
     * Stand-in for RecyclerView's AdapterHelper.Callback. The stand-in RecyclerView lays out no
     * children and keeps no view holders, so there is nothing for these calls to offset or mark.
     */
    public static class Callback {
        /** The view the updates belong to. */
        public RecyclerView recyclerView;

        public Callback(RecyclerView view) {
            this.recyclerView = view;
        }

        /** Dispatches the op to the layout. */
        public void dispatchUpdate(UpdateOp op) {
        }

        /** Marks the holders in the range as updated. */
        public void markViewHoldersUpdated(int start, int count) {
        }

        /** Offsets positions for an add. */
        public void offsetPositionsForAdd(int start, int count) {
        }

        /** Offsets positions for a move. */
        public void offsetPositionsForMove(int from, int to) {
        }
    }
}
