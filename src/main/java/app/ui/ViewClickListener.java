/*
 * Dispatches view clicks by action code, with target and arg cast to the types each code expects.
 * The codes cover signing in with a cached JSON object (or showing login when it is null),
 * resuming a download, toggling password visibility, starting a background support task, and
 * running a player quick action.
 */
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
    public ViewClickListener(Object target, Object arg, int action) { this.action = action; this.target = target; this.arg = arg; }
    @Override public void onClick(View v) {
        switch (action) {
            case 0: final MainActivity activity = (MainActivity) target; final JSONObject cached = (JSONObject) arg;
                   if (cached == null) activity.showLogin(); else activity.saveAndSignIn(cached); break;
            case 1: final MainActivity host = (MainActivity) target;host.promptResume((DownloadRequest) arg); break;
            // إظهار/إخفاء كلمة المرور مع الحفاظ على موضع المؤشر
            case 2: final EditText field = (EditText) target; final ImageButton eye = (ImageButton) arg;
                // The selection is read before the transformation changes and reapplied
                // afterwards, clamped at 0 because a field without a selection reports -1.
                final int start = field.getSelectionStart(), end = field.getSelectionEnd();
                final boolean hidden = field.getTransformationMethod() instanceof PasswordTransformationMethod;
                field.setTransformationMethod(hidden ? null : PasswordTransformationMethod.getInstance());
                field.setSelection(Math.max(0, start), Math.max(0, end));
                eye.setContentDescription(hidden ? "إخفاء كلمة المرور" : "إظهار كلمة المرور");
                eye.setImageResource(hidden ? R.drawable.login_eye_visible : R.drawable.login_eye_hidden);
                break;
            case 3: final MainActivity home = (MainActivity) target; final Button supportButton = (Button) arg;
                   // The button is disabled before the task is queued so it cannot be tapped again
                   // meanwhile; nothing in this method enables it again.
                   supportButton.setEnabled(false); home.loadExecutor.execute(new HomeFocusTask(home, supportButton, 1)); break;
            default: final FullscreenPlayer overlay = (FullscreenPlayer) target; quickAction(overlay, (Runnable) arg); break; 
        }
    }
    private void quickAction(FullscreenPlayer overlay, Runnable task) {
        task.run();
        // After the action runs, the controls are shown again only when no panel is open and the
        // bottom bar is already visible.
        if (overlay.panel == null && overlay.bottomBar.isShown()) overlay.showControls();
    }
}
