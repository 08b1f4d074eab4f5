// Stand-in for a track selector helper under its letter name (LiveStreamLoader's unused track
// path): the selector and its parameters.
package w0;

public class d_2 {
    public final o_2 selector;
    public final j_2 parameters;

    public d_2(o_2 selector, j_2 parameters) {
        this.selector = selector;
        this.parameters = parameters;
    }
}
