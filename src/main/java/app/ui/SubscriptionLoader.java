/*
 * Loads a subscription's item lists and posts the outcome to the UI thread. On success
 * LoadCompleteRunnable receives the lists with the row position, title, progress bar, button,
 * subscription and expiry flag. On any exception ResultRunnable kind 0 receives the position and
 * the same two views instead.
 */
package app.ui;

import android.widget.Button;
import android.widget.ProgressBar;

import app.iptv.XtreamCatalog;

import com.falconpro.trial.MainActivity;

public final class SubscriptionLoader implements Runnable {
   public final MainActivity activity;
   public final boolean cachedOnly;
   public final XtreamCatalog subscription;
   public final int position;
   public final String title;
   public final ProgressBar progressBar;
   public final Button button;
   public final boolean showExpiry;

   public SubscriptionLoader(MainActivity activity, boolean cachedOnly, XtreamCatalog subscription, int position, String title, ProgressBar progressBar, Button button, boolean showExpiry) {
      this.activity = activity;
      this.cachedOnly = cachedOnly;
      this.subscription = subscription;
      this.position = position;
      this.title = title;
      this.progressBar = progressBar;
      this.button = button;
      this.showExpiry = showExpiry;
   }

   @Override
   public final void run() {
      try {
         // use the cached lists unless told otherwise, fall back to a fresh load
         ItemLists lists = cachedOnly ? null : subscription.readCache();
         if (lists == null) {
            lists = subscription.refreshCatalog();
         }

         activity.runOnUiThread(new LoadCompleteRunnable(activity, position, title, lists, progressBar, button, subscription, showExpiry));
      } catch (Exception e) {
         // An exception from readCache or refreshCatalog lands here, so the views are always
         // handed back through one of the two posts.
         activity.runOnUiThread(new ResultRunnable(activity, position, progressBar, button, 0));
         return;
      }
   }
}
