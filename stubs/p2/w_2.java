// Stand-in for RecyclerView's AdapterHelper.Callback. The stand-in RecyclerView lays out no
// children and keeps no view holders, so there is nothing for these calls to offset or mark.
package p2;

import androidx.recyclerview.widget.RecyclerView;

public class w_2 {
    /** The view the updates belong to. */
    public RecyclerView a;

    public w_2(RecyclerView view) {
        this.a = view;
    }

    /** Dispatches the op to the layout. */
    public void a(a_2 op) {
    }

    /** Marks the holders in the range as updated. */
    public void c(int start, int count) {
    }

    /** Offsets positions for an add. */
    public void d(int start, int count) {
    }

    /** Offsets positions for a move. */
    public void e(int from, int to) {
    }
}
