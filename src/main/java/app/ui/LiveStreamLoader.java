/*
 * Does two unrelated jobs through the same four fields, which each constructor fills with
 * different types. Built from a DownloadController, run reads the live catalog from cache, or from
 * the network when nothing is cached. It keeps every channel or only archived ones, and posts them
 * with the title and callback to the main thread. Built from a DefaultTrackSelector, create makes
 * one track info per track in a group.
 */
package app.ui;

import androidx.media3.common.TrackGroup;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

import org.json.JSONException;

import app.iptv.XtreamCatalog;

/** Loads the account's live channels in the background and hands them, optionally only the flagged ones, to the main thread; also serves as a track info factory for the track selector. */
public final class LiveStreamLoader implements ThrowingTask, DefaultTrackSelector.TrackInfo.Factory {
    /**
     * Holds a DownloadController or a DefaultTrackSelector, depending on the constructor. run and
     * create cast it back, so calling the method that does not match the constructor throws
     * ClassCastException.
     */
    public final Object context;
    public final boolean archiveOnly;
    public final Object query;
    public final Object callback;

    public LiveStreamLoader(DownloadController controller, boolean archiveOnly, String title, ResultCallback callback) {
        this.context = controller;
        this.archiveOnly = archiveOnly;
        this.query = title;
        this.callback = callback;
    }

    public LiveStreamLoader(DefaultTrackSelector selector, DefaultTrackSelector.Parameters params, boolean textGroups, int[] trackTypes) {
        this.context = selector;
        this.query = params;
        this.archiveOnly = textGroups;
        this.callback = trackTypes;
    }

    @Override
    public ImmutableList create(int trackGroups, TrackGroup groups, int[] supports) {
        DefaultTrackSelector selector = (DefaultTrackSelector) context;
        DefaultTrackSelector.Parameters parameters = (DefaultTrackSelector.Parameters) query;
        boolean textGroups = archiveOnly;
        int[] trackTypes = (int[]) callback;
        // One channel-count check is shared by every info built in this call.
        DefaultTrackSelector.AudioChannelCountCheck state = new DefaultTrackSelector.AudioChannelCountCheck(selector, parameters);
        // trackGroups is used as an index into trackTypes, so it must be below trackTypes.length;
        // supports needs an entry for every track in groups.
        int type = trackTypes[trackGroups];
        ImmutableList.Builder tracks = ImmutableList.builder();
        for (int groupIndex = 0; groupIndex < groups.length; groupIndex += 1) {
            tracks.add(new DefaultTrackSelector.AudioTrackInfo(trackGroups, groups, groupIndex, parameters, supports[groupIndex], textGroups, state, type));
        }
        return tracks.build();
    }

    @Override
    public void run() throws JSONException {
        DownloadController controller = (DownloadController) context;
        String title = (String) query;
        ResultCallback callback = (ResultCallback) this.callback;
        XtreamCatalog catalog = new XtreamCatalog(controller.activity, (String) controller.catalog.base, (String) controller.catalog.user, (String) controller.catalog.secret);
        catalog.mode = "live";
        ItemLists lists = catalog.readCache();
        // A JSONException from reading or refreshing leaves run before anything is posted.
        if (lists == null) lists = catalog.refreshCatalog();
        ArrayList<DownloadRequest> channels = new ArrayList<>();
        for (DownloadRequest item : lists.groups) {
            // With archiveOnly false every item is kept; with true only items with hasArchive set.
            if (!archiveOnly || item.hasArchive) channels.add(item);
        }
        controller.runOnMainThread(new ResultDispatch(controller, channels, title, callback, 0));
    }
}
