/*
 * Validates the login form and starts a ServerConnectTask on the activity's load executor. The
 * loggingIn flag guards against overlap: it is set here together with disabling the submit button,
 * and the button is passed to the task.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.falconpro.trial.MainActivity;

public final class LoginClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText userField;
    public final EditText passwordField;
    public final EditText serverField;
    public final EditText nameField;
    public final Button submitButton;

    public LoginClickListener(MainActivity activity, EditText userField, EditText passwordField, EditText serverField, EditText nameField, Button submitButton) {
        this.activity = activity;
        this.userField = userField;
        this.passwordField = passwordField;
        this.serverField = serverField;
        this.nameField = nameField;
        this.submitButton = submitButton;
    }

    @Override
    public final void onClick(View view) {
        // Taps are ignored while loggingIn is set, so a second request cannot start during a slow
        // one.
        if (!activity.loggingIn) {
            String user = this.userField.getText().toString().trim();
            // The password is not trimmed, so surrounding spaces are kept. A password made only of
            // spaces passes the empty check.
            String password = passwordField.getText().toString();
            String server = this.serverField.getText().toString().trim();
            // Only the username and password are required. The server and name field may be
            // empty.
            if (user.isEmpty() || password.isEmpty()) {
                activity.statusText.setText("أدخل اسم المستخدم وكلمة المرور");
                return;
            }
            String name = this.nameField.getText().toString().trim();
            activity.loggingIn = true;
            submitButton.setEnabled(false);
            activity.statusText.setText("جارٍ التحقق من الاشتراك…");
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(passwordField.getWindowToken(), 0);
            // server and name are passed as typed after trimming, even when empty.
            activity.loadExecutor.execute(new ServerConnectTask(activity, server, user, password, name, submitButton));
        }
    }
}
