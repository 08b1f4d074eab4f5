/*
 * Click handler whose kind picks one of two actions. Kind 0 builds a ChannelFetchTask from the
 * button and player, and passes it to a LiveStreamLoader run behind a progress message. Any other
 * kind toggles an item's favourite state in the main activity and updates its icon.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.media3.exoplayer.ExoPlayerImpl;

import app.channels.ChannelFetchTask;

import com.falconpro.trial.MainActivity;

import java.util.Set;

public final class OptionClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;
    public final Object extra;

    public OptionClickListener(Object target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void onClick(View view) {
        ChannelFetchTask channelFetchTask;
        String key;
        int color;
        switch (this.kind) {
            case 0:
                DownloadController controller = (DownloadController) this.target;
                channelFetchTask = new ChannelFetchTask(controller, (Button) this.payload, (ExoPlayerImpl) this.extra);
                controller.runWithProgress("جارٍ تجهيز القنوات…", new LiveStreamLoader(controller, false, "اختر قناة", channelFetchTask));
                return;
            default:
                MainActivity activity = (MainActivity) this.target;
                DownloadRequest item = (DownloadRequest) this.payload;
                ImageButton button = (ImageButton) this.extra;
                // Toggle the favourite state of this item
                Set favorites = activity.favorites;
                // Favourites are keyed by MainActivity.itemKey, so items that give the same key
                // share one state.
                key = MainActivity.itemKey(item);
                // add returns false when the key is already present, which makes this a toggle: an
                // absent key is added and a present key is removed.
                if (!favorites.add(key)) {
                    favorites.remove(key);
                }
                // Persisted before the icon changes, so the saved set matches what the row will
                // show.
                activity.saveFavoritesAndHistory();
                // The icon gets this tint when the item is a favourite, and white otherwise.
                color = -3564744;
                if (!favorites.contains(key)) {
                    color = Color.WHITE;
                }
                button.setColorFilter(color);
                // Selected state follows the same membership test as the tint, so state-based
                // drawables agree with the colour.
                button.setSelected(favorites.contains(key));
                // Refreshes the whole list so that every row showing favourite state redraws.
                activity.channelAdapter.notifyDataSetChanged();
        }
    }
}
