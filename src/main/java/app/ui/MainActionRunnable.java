package app.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.media3.exoplayer.ExoPlayer;

import f2.i_2;
import app.media.StablePlayerView;
import app.task.BackgroundTask;
import app.support.ContactHelper;
import app.util.FullscreenHelper;
import com.falconpro.trial.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Each instance runs exactly one branch chosen by actionId. Some ids are posted to the UI thread
 * and some run on background executors, so a branch must only touch views when it runs on the UI
 * thread.
 */
public final class MainActionRunnable implements Runnable {
    public final int actionId;
    public final MainActivity activity;

    public MainActionRunnable(MainActivity mainActivity, int actionId) {
        this.actionId = actionId;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        // Any id not listed below, including negatives, falls through to the default branch and
        // opens the contact helper.
        switch (this.actionId) {
            case 0:
                this.activity.prefetcher.showDownloads();
                return;
            case 1: {
                MainActivity mainActivity = this.activity;
                // The overlay is hidden only while the player is expanded and the overlay exists;
                // otherwise this does nothing.
                if (mainActivity.playerExpanded && mainActivity.playerOverlay != null) {
                    mainActivity.setOverlayVisible(false);
                    return;
                }
                return;
            }
            case 2: {
                MainActivity mainActivity = this.activity;
                // Skipped after the activity is destroyed, because a dialog needs a live window.
                // The positive button hands off to MenuClickListener mode 3.
                if (!mainActivity.destroyed) {
                    mainActivity.dismissLoadingDialog();
                    PageBuilder builder = new PageBuilder(mainActivity);
                    builder.text = "تعذر الاتصال باللوحة.";
                    builder.addButton(-1, "عرض المحفوظ", new MenuClickListener(mainActivity, 3));
                    builder.addButton(-2, "إغلاق", null);
                    builder.show();
                    return;
                }
                return;
            }
            case 3: {
                MainActivity mainActivity = this.activity;
                // This branch blocks on the config fetch, so it belongs on a background thread.
                // The result is reported by posting id 4 on success or id 5 on any exception,
                // because toasts must be shown on the UI thread.
                try {
                    ConfigUtils.fetchConfig(mainActivity);
                    mainActivity.runOnUiThread(new MainActionRunnable(mainActivity, 4));
                } catch (Exception e) {
                    mainActivity.runOnUiThread(new MainActionRunnable(mainActivity, 5));
                }
                return;
            }
            case 4: {
                MainActivity mainActivity = this.activity;
                Toast.makeText(mainActivity, "تم تحديث إعدادات التطبيق", 0).show();
                return;
            }
            case 5: {
                MainActivity mainActivity = this.activity;
                Toast.makeText(mainActivity, "تعذر التحديث؛ تم الاحتفاظ بالإعدادات المحفوظة", 1).show();
                return;
            }
            case 6: {
                MainActivity mainActivity = this.activity;
                if (!mainActivity.destroyed) {
                    UpdateChecker updateChecker = mainActivity.updateChecker;
                    // A pending check starts only when nothing is running, the checker is not
                    // stopped and the window has focus. An empty "pending" value means nothing is
                    // queued.
                    if (updateChecker != null && !updateChecker.updating && !updateChecker.cancelled && updateChecker.activity.hasWindowFocus()) {
                        String pending = updateChecker.activity.getSharedPreferences("updates", 0).getString("pending", "");
                        if (!pending.isEmpty()) {
                            // updating is set before the hand-off, so a second post of this action
                            // cannot queue the same task twice.
                            updateChecker.updating = true;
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
                MainActivity mainActivity = this.activity;
                ConfigUtils.fetchConfigIfStale(mainActivity);
                return;
            }
            case 8: {
                MainActivity mainActivity = this.activity;
                mainActivity.hidePlayer();
                return;
            }
            case 9: {
                MainActivity mainActivity = this.activity;
                mainActivity.showListPanel();
                return;
            }
            case 10:
                this.activity.prefetcher.showMultiScreen();
                return;
            case 11: {
                MainActivity mainActivity = this.activity;
                mainActivity.switchChannel(-1);
                return;
            }
            case 12: {
                MainActivity mainActivity = this.activity;
                mainActivity.switchChannel(1);
                return;
            }
            case 13: {
                MainActivity mainActivity = this.activity;
                mainActivity.releasePlayback();
                return;
            }
            case 14: {
                MainActivity mainActivity = this.activity;
                MiniPlayer miniController = mainActivity.miniPlayerController;
                if (miniController != null) {
                    // Progress is saved first, so the progress bars and list redrawn below show
                    // the current position.
                    WatchProgressTracker.saveFor(miniController.player);
                    if (mainActivity.rootLayout != null) {
                        mainActivity.refreshProgressBars(mainActivity.rootLayout);
                    }
                    if (mainActivity.channelAdapter != null) {
                        mainActivity.channelAdapter.notifyDataSetChanged();
                    }
                    DownloadRequest downloadRequest = mainActivity.seriesItem;
                    // A series item with detail info returns to its detail page. If that page
                    // already shows the same item, the mini player is only raised.
                    if (downloadRequest != null && mainActivity.playingDetailInfo != null) {
                        if ("details".equals(mainActivity.screenName) && mainActivity.detailItem == mainActivity.seriesItem) {
                            mainActivity.miniPlayerController.miniContainer.bringToFront();
                            return;
                        }
                        PageDialog.dismissAll(mainActivity);
                        FrameLayout detailView = mainActivity.detailView;
                        if (detailView != null) {
                            mainActivity.rootLayout.removeView(detailView);
                            mainActivity.detailView = null;
                        }
                        // The library is rebuilt only when another screen or another mode is
                        // showing, which avoids reloading the list.
                        if (!"library".equals(mainActivity.screenName) || !((String) mainActivity.account.i).equals(mainActivity.seriesItem.type)) {
                            mainActivity.account.i = mainActivity.seriesItem.type;
                            mainActivity.currentSection = mainActivity.savedSection;
                            mainActivity.showLibrary();
                            if (mainActivity.currentSection != null) {
                                mainActivity.applyFilter(null, false);
                            }
                        }
                        mainActivity.showDetails(mainActivity.seriesItem, mainActivity.playingDetailInfo);
                        mainActivity.miniPlayerController.miniContainer.bringToFront();
                        return;
                    }
                    // Otherwise return to the list the stream came from. Account, section key and
                    // section are switched only when one of them differs.
                    if (mainActivity.lastAccount != null && mainActivity.savedSection != null) {
                        i_2 account;
                        if (!"library".equals(mainActivity.screenName) || (account = mainActivity.account) != mainActivity.lastAccount || mainActivity.currentSection != mainActivity.savedSection || !((String) account.i).equals(mainActivity.sectionKey)) {
                            PageDialog.dismissAll(mainActivity);
                            mainActivity.account = mainActivity.lastAccount;
                            mainActivity.account.i = mainActivity.sectionKey;
                            mainActivity.currentSection = mainActivity.savedSection;
                            mainActivity.showLibrary();
                        }
                        String categoryFilter = mainActivity.categoryFilter;
                        // A null or empty filter becomes "*", which is matched against category
                        // ids like any other id.
                        mainActivity.categoryId = (categoryFilter == null || categoryFilter.isEmpty()) ? "*" : mainActivity.categoryFilter;
                        mainActivity.searchQuery = "";
                        // If no category id matches, selectedCategory keeps its previous value.
                        for (int i = 0; i < mainActivity.categoryAdapter.items.size(); i++) {
                            if (mainActivity.categoryId.equals(((StringPair) mainActivity.categoryAdapter.items.get(i)).first)) {
                                mainActivity.selectedCategory = i;
                                break;
                            }
                        }
                        mainActivity.searchInput.setText("");
                        mainActivity.categoryAdapter.notifyDataSetChanged();
                        mainActivity.categoryList.setSelection(mainActivity.selectedCategory);
                        // Finds the playing stream in the section by id. The result is null when
                        // it is absent.
                        Iterator it = mainActivity.currentSection.groups.iterator();
                        while (true) {
                            if (it.hasNext()) {
                                downloadRequest = (DownloadRequest) it.next();
                                if (downloadRequest.id.equals(mainActivity.streamId)) {
                                    break;
                                }
                            } else {
                                downloadRequest = null;
                                break;
                            }
                        }
                        // Only live items move the mini player's instance into the main view.
                        // Other kinds keep the mini player and are only re-filtered.
                        if (downloadRequest != null && "live".equals(downloadRequest.type)) {
                            MiniPlayer controller = mainActivity.miniPlayerController;
                            ExoPlayer oldPlayer = mainActivity.player;
                            // The previous main player is released only when it is a different
                            // instance, so the player being handed over is never released.
                            if (oldPlayer != null && oldPlayer != controller.player) {
                                mainActivity.playerView.setPlayer(null);
                                PlaybackRetryListener.releasePlayer(mainActivity.player);
                            }
                            mainActivity.player = controller.player;
                            mainActivity.currentItem = downloadRequest;
                            mainActivity.channelInfo.setText(downloadRequest.title);
                            mainActivity.favButton.setText(mainActivity.favorites.contains(MainActivity.itemKey(mainActivity.currentItem)) ? "★ إزالة من المفضلة" : "☆ إضافة للمفضلة");
                            ExoPlayer newPlayer = mainActivity.player;
                            StablePlayerView miniView = controller.playerView;
                            StablePlayerView mainView = mainActivity.playerView;
                            // When both fields hold the same view, nothing is swapped, because
                            // clearing the mini view would drop the player just attached.
                            if (miniView != mainView) {
                                if (mainView != null) {
                                    mainView.setPlayer(newPlayer);
                                }
                                if (miniView != null) {
                                    miniView.setPlayer(null);
                                }
                            }
                            // The controller is released only after its player has been moved to
                            // the activity.
                            controller.release();
                            mainActivity.miniPlayerController = null;
                            mainActivity.playerExpanded = false;
                            if (!mainActivity.liveListMode) {
                                mainActivity.switchToListMode();
                            }
                            FullscreenHelper.setFullscreen(mainActivity, mainActivity.playerView, false);
                            mainActivity.playerContainer.setVisibility(0);
                            mainActivity.playerContainer.bringToFront();
                            mainActivity.syncPreviewBounds();
                            mainActivity.updatePipParams();
                        }
                        mainActivity.applyFilter(mainActivity.streamId, false);
                        // For non-live items the mini player still exists and is kept on top.
                        MiniPlayer remaining = mainActivity.miniPlayerController;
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
                MainActivity mainActivity = this.activity;
                // Runs only for a live activity on the home screen and passes false. Id 24 passes
                // true on any screen.
                if (!mainActivity.destroyed && "home".equals(mainActivity.screenName)) {
                    mainActivity.updateChecker.checkForUpdate(false);
                    return;
                }
                return;
            }
            case 16: {
                DownloadController downloadController = this.activity.prefetcher;
                EditText editText = new EditText(downloadController.activity);
                editText.setSingleLine(true);
                editText.setHint("اسم قناة أو فيلم أو مسلسل");
                PageBuilder builder = new PageBuilder(downloadController.activity);
                builder.title = "بحث رئيسي";
                builder.customView = editText;
                builder.addButton(-1, "بحث", new ActionClickListener(downloadController, editText, 3));
                builder.addButton(-2, "إلغاء", null);
                builder.show();
                return;
            }
            case 17: {
                MainActivity mainActivity = this.activity;
                mainActivity.showLoadingDialog("جارٍ تحميل الإشعارات…");
                mainActivity.loadExecutor.execute(new MainActivityTask(mainActivity, 0));
                return;
            }
            case 18:
                this.activity.prefetcher.showDownloads();
                return;
            case 19: {
                DownloadController downloadController = this.activity.prefetcher;
                // getExternalFilesDir or listFiles may return null; either case yields an empty
                // list.
                File externalFilesDir = downloadController.activity.getExternalFilesDir("recordings");
                File[] listFiles = externalFilesDir == null ? null : externalFilesDir.listFiles();
                ArrayList recordings = new ArrayList();
                ArrayList names = new ArrayList();
                if (listFiles != null) {
                    for (File file : listFiles) {
                        // Only non-empty .ts files are listed. The recordings and names lists
                        // share indices, so a clicked position maps back to its file.
                        if (file.isFile() && file.length() > 0 && file.getName().endsWith(".ts")) {
                            recordings.add(file);
                            names.add(file.getName());
                        }
                    }
                }
                PageBuilder pageBuilder = new PageBuilder(downloadController.activity);
                // The title and the positive button both depend on whether recording is active.
                pageBuilder.title = downloadController.active ? "التسجيل جارٍ أثناء فتح التطبيق" : "التسجيلات";
                pageBuilder.items = (String[]) names.toArray(new String[0]);
                pageBuilder.itemListener = new ActionClickListener(downloadController, recordings, 1);
                pageBuilder.addButton(-1, downloadController.active ? "إيقاف التسجيل" : "تسجيل قناة", new ToggleClickListener(1, downloadController));
                pageBuilder.addButton(-2, "إغلاق", null);
                pageBuilder.show();
                return;
            }
            case 20: {
                MainActivity mainActivity = this.activity;
                mainActivity.showSettings();
                return;
            }
            case 21: {
                DownloadController downloadController = this.activity.prefetcher;
                downloadController.runWithProgress("جارٍ تحميل معلومات الاشتراك…", new SubscriptionInfoLoader(downloadController));
                return;
            }
            case 22:
                MainActivity.showAccountPicker(this.activity);
                return;
            case 23: {
                MainActivity mainActivity = this.activity;
                new AlertDialog.Builder(mainActivity).setMessage("تسجيل الخروج من الاشتراك؟").setPositiveButton("خروج", new MenuClickListener(mainActivity, 0)).setNegativeButton("إلغاء", null).show();
                return;
            }
            case 24:
                this.activity.updateChecker.checkForUpdate(true);
                return;
            case 25:
                this.activity.prefetcher.prepareChannels(false);
                return;
            case 26:
                this.activity.prefetcher.showMultiScreen();
                return;
            case 27:
                this.activity.prefetcher.prepareChannels(true);
                return;
            case 28: {
                MainActivity mainActivity = this.activity;
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://provider.example"));
                // The device may have no app for the link; the exception is caught and a toast is
                // shown instead.
                try {
                    mainActivity.startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(mainActivity, "لا يوجد تطبيق مناسب لفتح الرابط على هذا الجهاز", 1).show();
                    return;
                }
            }
            default: {
                MainActivity mainActivity = this.activity;
                // Any exception from the contact helper is swallowed, so this action cannot crash
                // the activity.
                try {
                    ContactHelper.open(mainActivity);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
        }
    }
}
