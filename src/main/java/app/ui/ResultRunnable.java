/*
 * One Runnable whose kind picks the job, with first and second carrying objects that match it.
 * Kind 0 marks a section load as failed, and kind 2 stores and shows a loaded section. Kind 1
 * loads item details and then posts kind 3 or a RecordingTask. Any other kind opens the details
 * view. Every branch except 1 returns early when the activity is destroyed or the request is no
 * longer active.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import app.iptv.XtreamCatalog;
import app.tasks.RecordingTask;

import com.falconpro.trial.MainActivity;

/** Bridges a loaded result back to the UI thread (loading groups, details, display items). */
public final class ResultRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;
    /**
     * These untyped values are cast in run according to kind. A caller must pass the types that
     * kind's branch expects, or run fails with a ClassCastException.
     */
    public final int requestId; public final Object first; public final Object second;
    // General form: kind selects what the two values are and what is done with them
    public ResultRunnable(MainActivity activity, int requestId, Object first, Object second, int kind) {
        this.kind = kind; this.activity = activity; this.requestId = requestId;
        this.first = first; this.second = second;
    }
    // kind 1: loads the item details and posts the result to the UI thread
    public ResultRunnable(MainActivity activity, XtreamCatalog source, DownloadRequest item, int requestId) {
        this.kind = 1; this.activity = activity; this.requestId = requestId;
        this.first = source; this.second = item;
    }
    @Override
    public void run() {
        switch (kind) {
            case 0: {
                ProgressBar bar = (ProgressBar) first; Button button = (Button) second;
                if (activity.destroyed || requestId != activity.activeRequest) return;
                // Kind 0 clears the loading state and puts a retry message on the button the user
                // pressed.
                activity.loading = false; activity.dismissLoadingDialog(); bar.setVisibility(View.GONE);
                button.setText("تعذر التحميل · اضغط لإعادة المحاولة");
                break;
            }
            case 1: {
                XtreamCatalog source = (XtreamCatalog) first; DownloadRequest item = (DownloadRequest) second;
                // loadDetails runs on whichever thread runs this runnable. Both outcomes go back
                // through runOnUiThread with the same requestId, so the stale-request check
                // applies there too.
                try {
                    VideoInfo info = source.loadDetails(item);
                    // Kind 3 falls to the default branch, which shows the details.
                    activity.runOnUiThread(new ResultRunnable(activity, requestId, item, info, 3));
                } catch (Exception e) {
                    // Any Exception from loadDetails is handed to a RecordingTask with kind 5.
                    activity.runOnUiThread(new RecordingTask(activity, requestId, item, 5));
                }
                break;
            }
            case 2: {
                ItemLists playlist = (ItemLists) first; XtreamCatalog source = (XtreamCatalog) second;
                if (activity.destroyed || requestId != activity.activeRequest) return;
                // The section is cached under source.mode cast to String, so mode must contain
                // the section key.
                activity.loading = false; activity.currentSection = playlist; activity.itemCache.put((String) source.mode, playlist);
                // The category adapter's notifyDataSetChanged rebuilds its counts from the new
                // currentSection before the list redraws.
                activity.categoryAdapter.notifyDataSetChanged();
                activity.statusText.setText("تم تحميل " + activity.currentSection.groups.size() + " عنصر · OK للتشغيل من أول ضغطة");
                // applyFilter runs before the category selection is reset to the first row and
                // focus moves to the item list.
                activity.applyFilter(null, true); activity.categoryList.setSelection(0); activity.channelList.requestFocusFromTouch();
                break;
            }
            default: {
                DownloadRequest item = (DownloadRequest) first; VideoInfo info = (VideoInfo) second;
                if (activity.destroyed || requestId != activity.activeRequest) return;
                // Details are shown only if this request is still the active one.
                activity.loading = false; activity.dismissLoadingDialog(); activity.showDetails(item, info);
            }
        }
    }
}
