package app.ui;

import android.view.MotionEvent;
import android.view.View;

public final class FocusOnTouchListener implements View.OnTouchListener {

    public final int variant;

    public FocusOnTouchListener(int variant) {
        this.variant = variant;
    }

    /**
     * Both variants act the same: on ACTION_DOWN the view takes focus, and returning false
     * leaves the touch for the view's own handling.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        switch (this.variant) {
            case 0:
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        view.requestFocus();
                    }
                    return false;
                }
            default:
                {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        view.requestFocus();
                    }
                    return false;
                }
        }
    }
}
