/*
 * Runs one of many activity actions, chosen by the actionId fixed at construction, so one Runnable
 * type can be posted for every menu, button or timer action. Almost every case reads or changes
 * shared MainActivity state such as the screen name, the current account and section, the players
 * and the mini player, so the cases depend on the order the activity has set that state. Case 3
 * reports its result by posting a new instance with action 4 or 5 through runOnUiThread. Any id
 * without a case of its own falls through to the default branch, which opens the contact helper.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import app.iptv.XtreamCatalog;
import app.task.BackgroundTask;
import app.support.ContactHelper;
import app.util.FullscreenHelper;
import com.falconpro.trial.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class MainActionRunnable implements Runnable {
    public final int actionId;
    public final MainActivity activity;

    public MainActionRunnable(MainActivity activity, int actionId) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Ids 0 and 18 both show downloads, and ids 10 and 26 both show the multi-screen view; any
        // unlisted id, including a negative one, reaches default.
        switch (this.actionId) {
            case 0:
                this.activity.prefetcher.showDownloads();
                return;
            case 1: {
                // Collapses the overlay only when the player is expanded and an overlay exists;
                // otherwise the action does nothing.
                if (activity.playerExpanded && activity.playerOverlay != null) {
                    activity.setOverlayVisible(false);
                    return;
                }
                return;
            }
            case 2: {
                // Skipped once the activity is destroyed, so no dialog is built for a finished
                // activity. The loading dialog is dismissed first so the error page replaces it;
                // the positive button hands off to MenuClickListener mode 3, and the negative one
                // only closes.
                if (!activity.destroyed) {
                    activity.dismissLoadingDialog();
                    PageBuilder builder = new PageBuilder(activity);
                    builder.text = "تعذر الاتصال باللوحة.";
                    builder.addButton(DialogInterface.BUTTON_POSITIVE, "عرض المحفوظ", new MenuClickListener(activity, 3));
                    builder.addButton(DialogInterface.BUTTON_NEGATIVE, "إغلاق", null);
                    builder.show();
                    return;
                }
                return;
            }
            case 3: {
                // fetchConfig may throw; success posts action 4 and failure posts action 5, and
                // both are posted with runOnUiThread so the toasts show on the main thread even if
                // this case runs elsewhere.
                try {
                    ConfigUtils.fetchConfig(activity);
                    activity.runOnUiThread(new MainActionRunnable(activity, 4));
                } catch (Exception e) {
                    activity.runOnUiThread(new MainActionRunnable(activity, 5));
                }
                return;
            }
            case 4: {
                Toast.makeText(activity, "تم تحديث إعدادات التطبيق", Toast.LENGTH_SHORT).show();
                return;
            }
            case 5: {
                Toast.makeText(activity, "تعذر التحديث؛ تم الاحتفاظ بالإعدادات المحفوظة", Toast.LENGTH_LONG).show();
                return;
            }
            case 6: {
                if (!activity.destroyed) {
                    UpdateChecker updateChecker = activity.updateChecker;
                    // The pending update is started only if a checker exists, is neither updating
                    // nor cancelled, and the window has focus; the "pending" preference defaults
                    // to empty, which means nothing to start.
                    if (updateChecker != null && !updateChecker.updating && !updateChecker.cancelled && updateChecker.activity.hasWindowFocus()) {
                        String pending = updateChecker.activity.getSharedPreferences("updates", Context.MODE_PRIVATE).getString("pending", "");
                        if (!pending.isEmpty()) {
                            // updating is set before the hand-off, so a second post of this action
                            // cannot queue the same task twice.
                            updateChecker.updating = true;
                            // BackgroundTask mode 29 receives the pending value from the "updates"
                            // preferences.
                            updateChecker.executor.execute(new BackgroundTask(updateChecker, pending, 29));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 7: {
                ConfigUtils.fetchConfigIfStale(activity);
                return;
            }
            case 8: {
                activity.hidePlayer();
                return;
            }
            case 9: {
                activity.showListPanel();
                return;
            }
            case 10:
                this.activity.prefetcher.showMultiScreen();
                return;
            case 11: {
                // Steps the channel by -1, and the next case steps it by +1, from the current
                // channel.
                activity.switchChannel(-1);
                return;
            }
            case 12: {
                activity.switchChannel(1);
                return;
            }
            case 13: {
                activity.releasePlayback();
                return;
            }
            case 14: {
                // Without a mini player this action does nothing. Its progress is saved first so
                // the progress bars and the channel list redrawn just below show the latest
                // position.
                MiniPlayer miniController = activity.miniPlayerController;
                if (miniController != null) {
                    WatchProgressTracker.saveFor(miniController.player);
                    if (activity.rootLayout != null) {
                        activity.refreshProgressBars(activity.rootLayout);
                    }
                    if (activity.channelAdapter != null) {
                        activity.channelAdapter.notifyDataSetChanged();
                    }
                    DownloadRequest item = activity.seriesItem;
                    // A playing series item with detail info sends the user back to its details
                    // page; if that page is already showing for the same item, only the mini
                    // player is raised.
                    if (item != null && activity.playingDetailInfo != null) {
                        if ("details".equals(activity.screenName) && activity.detailItem == activity.seriesItem) {
                            activity.miniPlayerController.miniContainer.bringToFront();
                            return;
                        }
                        PageDialog.dismissAll(activity);
                        FrameLayout detailView = activity.detailView;
                        if (detailView != null) {
                            activity.rootLayout.removeView(detailView);
                            activity.detailView = null;
                        }
                        // The library is rebuilt only when it is not on screen or its mode differs
                        // from the item's type; the saved section is restored, and the filter is
                        // reapplied only if a section exists.
                        if (!"library".equals(activity.screenName) || !((String) activity.account.mode).equals(activity.seriesItem.type)) {
                            activity.account.mode = activity.seriesItem.type;
                            activity.currentSection = activity.savedSection;
                            activity.showLibrary();
                            if (activity.currentSection != null) {
                                activity.applyFilter(null, false);
                            }
                        }
                        activity.showDetails(activity.seriesItem, activity.playingDetailInfo);
                        activity.miniPlayerController.miniContainer.bringToFront();
                        return;
                    }
                    // Otherwise the activity returns to the saved account and section, which both
                    // must be present; with either one null nothing more happens.
                    if (activity.lastAccount != null && activity.savedSection != null) {
                        XtreamCatalog account;
                        // The library is rebuilt only when the screen, the account, the section or
                        // the mode differs from the saved one, so an unchanged library keeps its
                        // state.
                        if (!"library".equals(activity.screenName) || (account = activity.account) != activity.lastAccount || activity.currentSection != activity.savedSection || !((String) account.mode).equals(activity.sectionKey)) {
                            PageDialog.dismissAll(activity);
                            activity.account = activity.lastAccount;
                            activity.account.mode = activity.sectionKey;
                            activity.currentSection = activity.savedSection;
                            activity.showLibrary();
                        }
                        String categoryFilter = activity.categoryFilter;
                        // A null or empty filter becomes "*"; for example, a categoryFilter of ""
                        // gives a categoryId of "*", and "12" stays "12".
                        activity.categoryId = (categoryFilter == null || categoryFilter.isEmpty()) ? "*" : activity.categoryFilter;
                        activity.searchQuery = "";
                        // selectedCategory is set to the first category whose key matches; if none
                        // matches it keeps its previous value.
                        for (int i = 0; i < activity.categoryAdapter.items.size(); i++) {
                            if (activity.categoryId.equals(((StringPair) activity.categoryAdapter.items.get(i)).first)) {
                                activity.selectedCategory = i;
                                break;
                            }
                        }
                        activity.searchInput.setText("");
                        activity.categoryAdapter.notifyDataSetChanged();
                        activity.categoryList.setSelection(activity.selectedCategory);
                        // Finds the playing stream in the section by id. The result is null when
                        // it is absent.
                        Iterator it = activity.currentSection.groups.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                item = (DownloadRequest) it.next();
                                if (item.id.equals(activity.streamId)) {
                                    break;
                                }
                            } else {
                                item = null;
                                break;
                            }
                        }
                        // Only a live item takes the player back into the main view; for any other
                        // type, or when the stream is not found, the mini player stays and is
                        // raised at the end.
                        if (item != null && "live".equals(item.type)) {
                            MiniPlayer controller = activity.miniPlayerController;
                            ExoPlayer oldPlayer = activity.player;
                            // The old main player is detached from its view and released only when
                            // it is a different instance from the mini player's, so the player
                            // being handed over is never released here.
                            if (oldPlayer != null && oldPlayer != controller.player) {
                                activity.playerView.setPlayer(null);
                                PlaybackRetryListener.releasePlayer(activity.player);
                            }
                            activity.player = controller.player;
                            activity.currentItem = item;
                            activity.channelInfo.setText(item.title);
                            // The favorite button label follows whether the favorites set holds
                            // this item's key.
                            activity.favButton.setText(activity.favorites.contains(MainActivity.itemKey(activity.currentItem)) ? "★ إزالة من المفضلة" : "☆ إضافة للمفضلة");
                            ExoPlayer newPlayer = activity.player;
                            PlayerView miniView = controller.playerView;
                            PlayerView mainView = activity.playerView;
                            // The player moves from the mini view to the main view; when both
                            // views are the same object, nothing is reassigned.
                            if (miniView != mainView) {
                                if (mainView != null) {
                                    mainView.setPlayer(newPlayer);
                                }
                                if (miniView != null) {
                                    miniView.setPlayer(null);
                                }
                            }
                            // The mini controller is released and cleared after the hand-over, so
                            // on this path the remaining-controller check below finds null.
                            controller.release();
                            activity.miniPlayerController = null;
                            activity.playerExpanded = false;
                            if (!activity.liveListMode) {
                                activity.switchToListMode();
                            }
                            FullscreenHelper.setFullscreen(activity, activity.playerView, false);
                            activity.playerContainer.setVisibility(View.VISIBLE);
                            activity.playerContainer.bringToFront();
                            activity.syncPreviewBounds();
                            activity.updatePipParams();
                        }
                        // Runs for live and non-live items alike, passing the playing stream id.
                        activity.applyFilter(activity.streamId, false);
                        MiniPlayer remaining = activity.miniPlayerController;
                        if (remaining != null) {
                            remaining.miniContainer.bringToFront();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 15: {
                // The automatic check runs only on the home screen of a live activity and passes
                // false, while action 24 passes true.
                if (!activity.destroyed && "home".equals(activity.screenName)) {
                    activity.updateChecker.checkForUpdate(false);
                    return;
                }
                return;
            }
            case 16: {
                DownloadController downloadController = this.activity.prefetcher;
                // ActionClickListener mode 3 receives the input field so the search button can
                // read the typed text.
                EditText input = new EditText(downloadController.activity);
                input.setSingleLine(true);
                input.setHint("اسم قناة أو فيلم أو مسلسل");
                PageBuilder builder = new PageBuilder(downloadController.activity);
                builder.title = "بحث رئيسي";
                builder.customView = input;
                builder.addButton(DialogInterface.BUTTON_POSITIVE, "بحث", new ActionClickListener(downloadController, input, 3));
                builder.addButton(DialogInterface.BUTTON_NEGATIVE, "إلغاء", null);
                builder.show();
                return;
            }
            case 17: {
                activity.showLoadingDialog("جارٍ تحميل الإشعارات…");
                activity.loadExecutor.execute(new MainActivityTask(activity, 0));
                return;
            }
            case 18:
                this.activity.prefetcher.showDownloads();
                return;
            case 19: {
                DownloadController downloadController = this.activity.prefetcher;
                File dir = downloadController.activity.getExternalFilesDir("recordings");
                // getExternalFilesDir or listFiles can return null, and either case leaves both
                // lists empty, so the page still opens.
                File[] files = dir == null ? null : dir.listFiles();
                ArrayList recordings = new ArrayList();
                ArrayList names = new ArrayList();
                if (files != null) {
                    for (File file : files) {
                        // Only non-empty regular files ending in ".ts" are listed. recordings and
                        // names are filled together, so a tapped row's index picks the matching
                        // File.
                        if (file.isFile() && file.length() > 0 && file.getName().endsWith(".ts")) {
                            recordings.add(file);
                            names.add(file.getName());
                        }
                    }
                }
                PageBuilder pageBuilder = new PageBuilder(downloadController.activity);
                // The title and the positive button label both depend on whether a recording is
                // active; ToggleClickListener mode 1 handles that button.
                pageBuilder.title = downloadController.active ? "التسجيل جارٍ أثناء فتح التطبيق" : "التسجيلات";
                pageBuilder.items = (String[]) names.toArray(new String[0]);
                pageBuilder.itemListener = new ActionClickListener(downloadController, recordings, 1);
                pageBuilder.addButton(DialogInterface.BUTTON_POSITIVE, downloadController.active ? "إيقاف التسجيل" : "تسجيل قناة", new ToggleClickListener(1, downloadController));
                pageBuilder.addButton(DialogInterface.BUTTON_NEGATIVE, "إغلاق", null);
                pageBuilder.show();
                return;
            }
            case 20: {
                activity.showSettings();
                return;
            }
            case 21: {
                DownloadController downloadController = this.activity.prefetcher;
                // SubscriptionInfoLoader runs under runWithProgress, which is given the loading
                // text to show.
                downloadController.runWithProgress("جارٍ تحميل معلومات الاشتراك…", new SubscriptionInfoLoader(downloadController));
                return;
            }
            case 22:
                MainActivity.showAccountPicker(this.activity);
                return;
            case 23: {
                // Logging out happens only through MenuClickListener mode 0 on the confirm button;
                // cancel has no listener.
                new AlertDialog.Builder(activity).setMessage("تسجيل الخروج من الاشتراك؟").setPositiveButton("خروج", new MenuClickListener(activity, 0)).setNegativeButton("إلغاء", null).show();
                return;
            }
            case 24:
                this.activity.updateChecker.checkForUpdate(true);
                return;
            case 25:
                // prepareChannels gets false here and true in action 27.
                this.activity.prefetcher.prepareChannels(false);
                return;
            case 26:
                this.activity.prefetcher.showMultiScreen();
                return;
            case 27:
                this.activity.prefetcher.prepareChannels(true);
                return;
            case 28: {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://provider.example"));
                // ActivityNotFoundException means no installed app can open the link; a long toast
                // reports it instead of crashing.
                try {
                    activity.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "لا يوجد تطبيق مناسب لفتح الرابط على هذا الجهاز", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            default: {
                // Any exception from ContactHelper.open is swallowed, so an unknown id never
                // crashes the caller.
                try {
                    ContactHelper.open(activity);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
        }
    }
}
