/*
 * Searches every catalog section for a title substring on a worker thread and hands the matches,
 * together with each section's lists, to the main thread. Each section gets its own XtreamCatalog
 * with the controller's credentials and uses the cache before a download. Matches are added in
 * section order until 200 are collected. A download failure throws out of run(), and then nothing
 * is posted.
 */
package app.search;

import app.iptv.XtreamCatalog;
import app.task.TaskRunnable;
import app.ui.DownloadController;
import app.ui.DownloadRequest;
import app.ui.ItemLists;
import app.ui.ThrowingTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Global search. Kind 5 runs on the controller's worker: it looks for the query in the titles of
 * the live, movie and series catalogs and shows at most 200 matches (TaskRunnable kind 7).
 */
public final class SearchTask implements ThrowingTask {
    public final DownloadController controller;
    /** Trimmed and lowercased with Locale.ROOT by the caller. */
    public final String query;
    public final int kind;

    public SearchTask(DownloadController controller, String query, int kind) {
        this.controller = controller;
        this.query = query;
        this.kind = kind;
    }

    @Override
    public void run() throws Exception {
        HashMap<String, ItemLists> lookup = new HashMap<>();
        ArrayList<DownloadRequest> results = new ArrayList<>();
        for (String mode : new String[]{"live", "vod", "series"}) {
            // A new catalog for each section, so setting mode below leaves controller.catalog
            // unchanged.
            XtreamCatalog catalog = new XtreamCatalog(controller.activity, (String) controller.catalog.base, (String) controller.catalog.user, (String) controller.catalog.secret);
            catalog.mode = mode;
            // The cached catalog is used when there is one; otherwise it is downloaded (and
            // cached).
            ItemLists lists = catalog.readCache();
            if (lists == null) lists = catalog.refreshCatalog();
            // Kept per section so a picked result opens in its own section's lists.
            lookup.put(mode, lists);
            for (DownloadRequest item : lists.groups) {
                // The cap is checked for each item but the loops go on, so all three sections are
                // still loaded and cached after 200 hits. Matching ignores case only because the
                // query is already lowercase.
                if (results.size() < 200 && item.title.toLowerCase(Locale.ROOT).contains(query)) {
                    results.add(item);
                }
            }
        }
        controller.runOnMainThread(new TaskRunnable(controller, results, lookup, 7));
    }
}
