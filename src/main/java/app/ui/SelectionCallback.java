package app.ui;

/** Receives a chosen index. */
public interface SelectionCallback {

    /**
     * Called with the position the user picked.
     */
    void accept(int index);
}
