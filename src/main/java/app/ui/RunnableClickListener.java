/*
 * Adapts a Runnable to a view click listener: every click runs the callback on the UI thread.
 * MainActivity wraps its button actions with it using action 0.
 */
package app.ui;

import android.view.View;

public final class RunnableClickListener implements View.OnClickListener {

    public final int action;
    public final Runnable callback;

    public RunnableClickListener(Runnable callback, int action) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        // Every action value, including unlisted ones, runs the same callback; the stored action
        // does not change the outcome.
        switch (action) {
            case 0:
                callback.run();
                break;
            case 1:
                callback.run();
                break;
            default:
                callback.run();
                break;
        }
    }
}
