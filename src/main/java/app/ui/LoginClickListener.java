package app.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.falconpro.trial.MainActivity;

/**
 * Submits the login form. loggingIn blocks a second submit while one is in progress.
 */
public final class LoginClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final EditText userField;
    public final EditText passwordField;
    public final EditText serverField;
    public final EditText extraField;
    public final Button submitButton;

    public LoginClickListener(MainActivity mainActivity, EditText editText, EditText editText2, EditText editText3, EditText editText4, Button button) {
        this.activity = mainActivity;
        this.userField = editText;
        this.passwordField = editText2;
        this.serverField = editText3;
        this.extraField = editText4;
        this.submitButton = button;
    }

    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        if (!mainActivity.loggingIn) {
            String trim = this.userField.getText().toString().trim();
            EditText editText = this.passwordField;
            // The password is not trimmed, so surrounding spaces are kept. The user and server
            // fields are trimmed.
            String obj = editText.getText().toString();
            String trim2 = this.serverField.getText().toString().trim();
            // Only the username and password are required. The server and extra field may be
            // empty.
            if (trim.isEmpty() || obj.isEmpty()) {
                mainActivity.statusText.setText("أدخل اسم المستخدم وكلمة المرور");
                return;
            }
            String trim3 = this.extraField.getText().toString().trim();
            // The flag is set and the button disabled before the task is queued. The button is
            // handed to the task.
            mainActivity.loggingIn = true;
            Button button = this.submitButton;
            button.setEnabled(false);
            mainActivity.statusText.setText("جارٍ التحقق من الاشتراك…");
            ((InputMethodManager) mainActivity.getSystemService("input_method")).hideSoftInputFromWindow(editText.getWindowToken(), 0);
            mainActivity.loadExecutor.execute(new ServerConnectTask(mainActivity, trim2, trim, obj, trim3, button));
        }
    }
}
