package app.ui;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.falconpro.trial.MainActivity;
import com.falconpro.trial.R;

import org.json.JSONObject;

public final class ViewClickListener implements View.OnClickListener {
    public final int action;
    public final Object target, arg;
    /**
     * The types of target and arg depend on action. Mismatched types fail with ClassCastException.
     */
    public ViewClickListener(Object target, Object arg, int action) { this.action = action; this.target = target; this.arg = arg; }
    @Override public void onClick(View v) {
        switch (action) {
            case 0: final MainActivity m = (MainActivity) target; final JSONObject cached = (JSONObject) arg;
                   // Without cached data, the user goes back to the login screen.
                   if (cached == null) m.showLogin(); else m.saveAndSignIn(cached); break;
            case 1: final MainActivity m2 = (MainActivity) target;m2.promptResume((DownloadRequest) arg); break;
            // إظهار/إخفاء كلمة المرور مع الحفاظ على موضع المؤشر
            case 2: final EditText e = (EditText) target; final ImageButton btn = (ImageButton) arg;
                // The selection is read before the swap. Math.max turns the -1 returned with no
                // selection into 0.
                final int s = e.getSelectionStart(), en = e.getSelectionEnd();
                final boolean hidden = e.getTransformationMethod() instanceof PasswordTransformationMethod;
                e.setTransformationMethod(hidden ? null : PasswordTransformationMethod.getInstance());
                e.setSelection(Math.max(0, s), Math.max(0, en));
                // The icon and description show what the next tap will do.
                btn.setContentDescription(hidden ? "إخفاء كلمة المرور" : "إظهار كلمة المرور");
                btn.setImageResource(hidden ? R.drawable.login_eye_visible : R.drawable.login_eye_hidden);
                break;
            case 3: final MainActivity m3 = (MainActivity) target; final Button btn2 = (Button) arg;
                   // The button is disabled first, so repeated taps cannot queue a second task.
                   btn2.setEnabled(false); m3.loadExecutor.execute(new HomeFocusTask(m3, btn2, 1)); break;
            default: final FullscreenPlayer p = (FullscreenPlayer) target; quickAction(p, (Runnable) arg); break; 
        }
    }
    private void quickAction(FullscreenPlayer p, Runnable r) {
        r.run();
        // Controls are shown again only when no panel is open and the bottom bar is visible.
        if (p.panel == null && p.bottomBar.isShown()) p.showControls();
    }
}
