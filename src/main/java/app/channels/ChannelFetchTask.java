/*
 * Applies a channel chosen for one window of the multi-screen view. When onResult receives the
 * chosen item, the window's button shows the item's title and the controller's catalog builds its
 * stream URL. That URL is wrapped in a single MediaItem, which replaces whatever the window's
 * player was playing. The controller, button and player are fixed at construction, so one instance
 * serves exactly one window.
 */
package app.channels;

import android.net.Uri;
import android.widget.Button;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.exoplayer.ExoPlayerImpl;

import com.google.common.collect.ImmutableList;

import app.ui.DownloadController;
import app.ui.DownloadRequest;
import app.ui.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Channel pick of one multi-screen window: the window's button takes the channel's name and the
 * window's player plays the channel.
 */
public final class ChannelFetchTask implements ResultCallback {
    public final DownloadController controller;
    public final Button button;
    public final ExoPlayerImpl player;

    public ChannelFetchTask(DownloadController controller, Button button, ExoPlayerImpl player) {
        this.controller = controller;
        this.button = button;
        this.player = player;
    }

    @Override
    public void onResult(DownloadRequest item) {
        button.setText(item.title);
        // buildStreamUrl returns the item's own streamUrl when it is set, and otherwise builds a
        // URL from the server, credentials and item id.
        Uri uri = Uri.parse(controller.catalog.buildStreamUrl(item));
        // The same media item and calls as DownloadController.playUri. Setting new sources on a
        // window that already plays replaces its channel.
        MediaItem.LocalConfiguration eventStream = new MediaItem.LocalConfiguration(uri, null, null, Collections.emptyList(),
                ImmutableList.of(), C.TIME_UNSET);
        // The item has an empty id, default clipping and live settings and empty metadata, so only
        // the URI changes from one pick to the next.
        ImmutableList media = ImmutableList.of(new MediaItem("", new MediaItem.ClippingProperties(new MediaItem.ClippingConfiguration.Builder()),
                eventStream, new MediaItem.LiveConfiguration(new MediaItem.LiveConfiguration.Builder()), MediaMetadata.EMPTY,
                MediaItem.RequestMetadata.EMPTY));
        // verifyApplicationThread is checked before each player call, so onResult must run on the
        // player's application thread.
        player.verifyApplicationThread();
        ArrayList sources = player.createMediaSources(media);
        player.verifyApplicationThread();
        // No start index or start position is given (-1 and TIME_UNSET), so the new source starts
        // from its default position rather than the old channel's position.
        player.setMediaSources(sources, -1, C.TIME_UNSET, true);
        // prepare() is called before play() so the new source begins loading; play() then starts
        // it as soon as it is ready.
        player.prepare();
        player.play();
    }
}
