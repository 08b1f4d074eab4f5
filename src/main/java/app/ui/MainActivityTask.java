/*
 * Runs one MainActivity action chosen by kind. Kind 0 fetches config on the calling thread and
 * posts the result back with runOnUiThread, so it can run off the UI thread. The other kinds touch
 * views directly, which Android allows only on the UI thread. They cover list focus, toggling the
 * category panel, moving the category selection, toggling a favorite, going home, starting a
 * reload, going back and cancelling the prefetcher.
 */
package app.ui;

import android.view.View;
import android.widget.GridView;

import app.record.RecordingTask;

import com.falconpro.trial.MainActivity;

import java.util.Set;

import org.json.JSONObject;

public final class MainActivityTask implements Runnable {
   public final int kind;
   public final MainActivity activity;

   public MainActivityTask(MainActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void run() {
      // Defaults used only by case 3: panel shown, visible.
      boolean showCategories = true;
      int visibility = View.VISIBLE;
      switch(kind) {
      case 0:
         try {
            // On success the JSON becomes the payload of DispatchTask kind 2; any exception posts
            // MainActionRunnable kind 2 instead.
            JSONObject announcements = ConfigUtils.fetchConfig(activity);
            activity.runOnUiThread(new DispatchTask(activity, announcements, 2));
            return;
         } catch (Exception e) {
            activity.runOnUiThread(new MainActionRunnable(activity, 2));
            return;
         }
      case 1:
         // Focus jumps to the first item only on the library screen; case 2 does the same without
         // the check.
         if ("library".equals(activity.screenName)) {
            activity.channelList.requestFocusFromTouch();
            activity.channelList.setSelection(0);
            return;
         }

         return;
      case 2:
         activity.channelList.requestFocusFromTouch();
         activity.channelList.setSelection(0);
         return;
      case 3:
         if (activity.liveListMode) {
            activity.showGridChannels();
            return;
         }

         // toggle the category panel and widen the grid while it is hidden
         if (activity.categoryContainer.getVisibility() == View.VISIBLE) {
            showCategories = false;
         }

         if (!showCategories) {
            visibility = View.GONE;
         }

         activity.categoryContainer.setVisibility(visibility);
         ((GridView)activity.channelList).setNumColumns(Math.max(2, Math.min(showCategories ? 5 : 7, (int)((float)((int)((float)activity.getResources().getDisplayMetrics().widthPixels / activity.getResources().getDisplayMetrics().density) * (showCategories ? 0.76F : 1.0F)) / 130.0F))));
         return;
      case 4:
         activity.moveCategorySelection(1);
         return;
      case 5:
         Set favorites = activity.favorites;
         if (activity.currentItem != null) {
            // Set.add returns false when the key is already present, so the same action adds a
            // missing favorite and removes an existing one.
            if (!favorites.add(MainActivity.itemKey(activity.currentItem))) {
               favorites.remove(MainActivity.itemKey(activity.currentItem));
            }

            activity.saveFavoritesAndHistory();
            activity.favButton.setText(favorites.contains(MainActivity.itemKey(activity.currentItem)) ? "★ إزالة من المفضلة" : "☆ إضافة للمفضلة");
            activity.channelAdapter.notifyDataSetChanged();
            activity.categoryAdapter.notifyDataSetChanged();
            // While the favorites category is shown, the list is refiltered so it matches the
            // changed set.
            if (activity.categoryId.equals("@fav")) {
               activity.applyFilter((String)null, false);
            }
         }

         return;
      case 6:
         activity.showHome();
         return;
      case 7:
         // loading prevents overlapping reloads. The incremented activeRequest is passed
         // along with the task, so each load carries its own number.
         if (!activity.loading && activity.account != null) {
            activity.loading = true;
            int sequence = ++activity.activeRequest;
            activity.statusText.setText(MainActivity.updatingLabel((String)activity.account.mode));
            // The account and sequence are captured now, so the task keeps them even if the
            // activity's fields change later.
            activity.loadExecutor.execute(new RecordingTask(activity, activity.account, sequence, 3));
            return;
         }

         return;
      case 8:
         activity.handleBack();
         return;
      case 9:
         activity.moveCategorySelection(-1);
         return;
      default:
         // Any kind above 9 cancels the prefetcher.
         activity.prefetcher.cancel();
      }
   }
}
