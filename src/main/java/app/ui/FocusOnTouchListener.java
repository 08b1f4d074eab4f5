package app.ui;

import android.view.MotionEvent;
import android.view.View;

import com.falconpro.trial.MainActivity;

public final class FocusOnTouchListener implements View.OnTouchListener {

    public final int variant;

    public FocusOnTouchListener(int variant) {
        this.variant = variant;
    }

    /**
     * Both variants act the same: on ACTION_DOWN (0) the view takes focus, and returning false
     * leaves the touch for the view's own handling.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.variant) {
            case 0:
                {
                    int marker = MainActivity.initMarker;
                    if (motionEvent.getAction() == 0) {
                        view.requestFocus();
                    }
                    return false;
                }
            default:
                {
                    int marker = MainActivity.initMarker;
                    if (motionEvent.getAction() == 0) {
                        view.requestFocus();
                    }
                    return false;
                }
        }
    }
}
