package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import app.channels.ChannelFetchTask;

import com.falconpro.trial.MainActivity;

import java.util.Set;

/**
 * Kind 0 loads the channel list behind a progress message. Any other kind toggles the item's
 * favourite state.
 */
public final class OptionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;

    public OptionClickListener(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
        this.extra = obj3;
    }

    @Override
    public final void onClick(View view) {
        boolean z;
        ChannelFetchTask channelFetchTask;
        String key;
        int color;
        switch (this.kind) {
            case 0:
                DownloadController downloadController = (DownloadController) this.target;
                channelFetchTask = new ChannelFetchTask(downloadController, (Button) this.payload, (h0.d0_2) this.extra);
                downloadController.runWithProgress("جارٍ تجهيز القنوات…", new LiveStreamLoader(downloadController, false, "اختر قناة", channelFetchTask));
                return;
            default:
                MainActivity mainActivity = (MainActivity) this.target;
                DownloadRequest downloadRequest = (DownloadRequest) this.payload;
                ImageButton imageButton = (ImageButton) this.extra;
                // Toggle the favourite state of this item
                Set favorites = mainActivity.favorites;
                key = MainActivity.itemKey(downloadRequest);
                // Set.add returns false when the key is already present. In that case the item was
                // a favourite and is removed instead.
                if (!favorites.add(key)) {
                    favorites = mainActivity.favorites;
                    key = MainActivity.itemKey(downloadRequest);
                    favorites.remove(key);
                }
                // Saved before the icon is updated.
                mainActivity.saveFavoritesAndHistory();
                favorites = mainActivity.favorites;
                key = MainActivity.itemKey(downloadRequest);
                // The icon gets this tint when the item is a favourite, and -1 (white) otherwise.
                color = -3564744;
                if (favorites.contains(key)) {
                    z = true;
                } else {
                    z = false;
                }
                if (!z) {
                    color = -1;
                }
                imageButton.setColorFilter(color);
                favorites = mainActivity.favorites;
                key = MainActivity.itemKey(downloadRequest);
                if (!favorites.contains(key)) {
                    z = false;
                } else {
                    z = true;
                }
                // The selected state mirrors membership, so state-based drawables match the tint.
                imageButton.setSelected(z);
                // The whole list is refreshed so other rows showing the same item update too.
                mainActivity.channelAdapter.notifyDataSetChanged();
        }
    }
}
