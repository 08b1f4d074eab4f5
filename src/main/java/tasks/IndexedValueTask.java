/*
 * When run, sets value as the progress of the ProgressDialog held in target. It ignores kind, and
 * the code that schedules it decides which thread it runs on.
 */
package tasks;

import android.app.ProgressDialog;

/**
 * Posts a value to a view on the main thread. Kind 3 sets the percentage of the update download
 * dialog.
 */
public final class IndexedValueTask implements Runnable {
    public final int value;
    public final int kind;
    public final Object target;

    public IndexedValueTask(int value, int kind, Object target) {
        this.value = value;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        ((ProgressDialog) target).setProgress(value);
    }
}
