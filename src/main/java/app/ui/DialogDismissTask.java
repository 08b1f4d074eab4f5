package app.ui;

/**
 * Dismisses (kind 0) or cancels (any other kind) the dialog it holds when run.
 */
public final class DialogDismissTask implements Runnable {
    public final int kind;

    public final PageDialog dialog;

    public DialogDismissTask(final PageDialog dialog, final int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Only kind 0 dismisses. Every other value, negatives included, cancels.
        switch (kind) {
            case 0:
                dialog.dismiss();
                break;
            default:
                dialog.cancel();
                break;
        }
    }
}
