/*
 * Fills the subscription name and expiry labels on the UI thread, but only while the activity is
 * alive, the name label is attached and the given subscription is still the active account.
 * Otherwise the run does nothing.
 */
package app.ui;

import android.widget.TextView;

import app.iptv.XtreamCatalog;

import com.falconpro.trial.MainActivity;

import org.json.JSONObject;

public final class SubscriptionLabelUpdater implements Runnable {
   public final MainActivity activity;
   public final TextView label;
   public final XtreamCatalog subscription;
   public final TextView expiryLabel;
   public final JSONObject expiry;

   public SubscriptionLabelUpdater(MainActivity activity, TextView label, XtreamCatalog subscription, TextView expiryLabel, JSONObject expiry) {
      this.activity = activity;
      this.label = label;
      this.subscription = subscription;
      this.expiryLabel = expiryLabel;
      this.expiry = expiry;
   }

   @Override
   public final void run() {
      // skip stale updates once another subscription became active
      if (!this.activity.destroyed && this.label.isAttachedToWindow() && this.activity.account == this.subscription) {
         this.label.setText("اسم الاشتراك الحالي: " + this.subscription.resolveDisplayName());
         this.expiryLabel.setText("تاريخ نهاية الاشتراك: " + XtreamCatalog.formatExpiry(this.expiry));
      }
   }
}
