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

    /**
     * which indexes items, so items must follow the dialog's list order. Title and description go
     * through decodeBase64 before display, and the second button is added only when allowPlay is
     * set.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        DownloadController manager = owner;
        manager.getClass();
        JSONObject account = (JSONObject) items.get(which);
        PageBuilder pageBuilder = new PageBuilder(manager.activity);
        pageBuilder.title = DownloadController.decodeBase64(account.optString("title"));
        pageBuilder.text = DownloadController.decodeBase64(account.optString("description"));
        pageBuilder.addButton(-2, "رجوع", null);

        if (allowPlay) {
            pageBuilder.addButton(-1, "تشغيل", new MultiActionClickListener(
                    manager, account, entry, 2));
        }

        pageBuilder.show();
    }
}
