/*
 * Opens a detail page when the user taps a row of a list dialog, showing the JSON entry at the
 * tapped index with its title and description decoded by DownloadController.decodeBase64. The page
 * is built on the owner's activity and has a negative button with no listener. When allowPlay is
 * set, a positive button passes the entry, the request and action code 2 to a
 * MultiActionClickListener.
 */
package app.ui;

import android.content.DialogInterface;

import java.util.ArrayList;

import org.json.JSONObject;

public final class AccountDialogClickListener implements DialogInterface.OnClickListener {

    public final ArrayList items;
    public final DownloadController owner;
    public final boolean allowPlay;
    public final DownloadRequest entry;

    public AccountDialogClickListener(DownloadController owner, ArrayList items, boolean allowPlay, DownloadRequest entry) {
        this.owner = owner;
        this.items = items;
        this.allowPlay = allowPlay;
        this.entry = entry;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the tapped row index, so items must hold the entries in the dialog's row order.
        JSONObject programme = (JSONObject) items.get(which);
        PageBuilder pageBuilder = new PageBuilder(owner.activity);
        pageBuilder.title = DownloadController.decodeBase64(programme.optString("title"));
        pageBuilder.text = DownloadController.decodeBase64(programme.optString("description"));
        pageBuilder.addButton(DialogInterface.BUTTON_NEGATIVE, "رجوع", null);

        if (allowPlay) {
            pageBuilder.addButton(DialogInterface.BUTTON_POSITIVE, "تشغيل", new MultiActionClickListener(
                    owner, programme, entry, 2));
        }

        pageBuilder.show();
    }
}
