package app.ui;

import com.falconpro.trial.MainActivity;

import org.json.JSONObject;

/** Handles the choices for a saved subscription: the first choice signs in with it, any other asks before deleting it from the device; also handles that delete confirmation. */
public final class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
    /**
     * 0 handles the subscription options dialog; any other value handles the delete confirmation.
     */
    public final int kind;
    public final MainActivity activity;
    public final JSONObject json;

    public DeleteConfirmListener(MainActivity activity, JSONObject json, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                if (which == 0) {
                    activity.saveAndSignIn(json);
                } else {
                    // Ask before removing this subscription's data from the device.
                    PageBuilder page = new PageBuilder(activity);
                    page.text = "حذف بيانات هذا الاشتراك من الجهاز؟";
                    // Kind 1 falls into the default branch, which performs the delete.
                    page.addButton(android.content.DialogInterface.BUTTON_POSITIVE, "حذف", new DeleteConfirmListener(activity, json, 1));
                    page.addButton(android.content.DialogInterface.BUTTON_NEGATIVE, "إلغاء", null);
                    page.show();
                }
                break;
            }
            default: {
                try {
                    // If removal throws, the session is left alone and only the toast appears.
                    AppHelpers.removeAccount(activity, AppHelpers.accountKey(json));
                    // No page may still list the deleted subscription.
                    PageDialog.dismissAll(activity);
                    // The session is cleared only when the deleted key equals base, newline, user
                    // of the signed-in account.
                    if (activity.account != null && AppHelpers.accountKey(json).equals(activity.account.base + "\n" + activity.account.user)) {
                        activity.clearSession();
                    }
                } catch (Exception e) {
                    android.widget.Toast.makeText(activity, "تعذر حذف الاشتراك", android.widget.Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }
}
