/*
 * Turns each click on the player, track-settings and download views into one action, picked by an
 * integer kind fixed at construction. The target object is cast to the type that kind expects, so
 * each kind must be paired with the matching target. Some kinds change the player's
 * track-selection parameters and close the settings popup, one opens a settings submenu, and one
 * starts or cancels a download through DownloadManager.
 */
package app.media;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import app.adapter.TrackAdapter;
import app.ui.RemoveSessionClickListener;
import app.ui.DownloadProgress;
import app.ui.MainActionRunnable;
import app.ui.DownloadRequest;
import app.ui.MiniPlayer;

import com.falconpro.trial.MainActivity;
import com.falconpro.trial.R;

public final class ClickActionListener implements View.OnClickListener {
   /**
    * Chooses the branch in onClick and the cast applied to target; if target is not the type that
    * branch expects, the click throws ClassCastException.
    */
   public final int kind;
   public final Object target;

   public ClickActionListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0: {
         TrackSelectionDialog dialog = (TrackSelectionDialog)this.target;
         // XOR with true inverts the flag, so each click switches between fullscreen and normal.
         dialog.setFullscreen(dialog.fullscreen ^ true);
         break;
      }
      case 1: {
         // select the automatic audio track
         TrackSelectionDialog dialog = ((TrackListAdapter)this.target).dialog;
         if (dialog.player != null && dialog.player.isCommandAvailable(29)) {
            TrackSelectionParameters current = dialog.player.getTrackSelectionParameters();
            // The builder starts from the current parameters, so only the overrides and flags
            // changed below differ from what is already set.
            TrackSelectionParameters.Builder builder = new TrackSelectionParameters.Builder((DefaultTrackSelector.Parameters)current);
            builder.clearOverridesOfType(1);
            builder.setTrackTypeDisabled(1, false);
            TrackSelectionParameters updated = builder.build();
            dialog.player.setTrackSelectionParameters(updated);
            String autoLabel = dialog.getResources().getString(R.string.exo_track_selection_auto);
            // Index 1 is the settings row whose subtext this click changes; setting it keeps the
            // settings list in step with the new selection.
            dialog.settingsAdapter.subtexts[1] = autoLabel;
            // If there is no player or the command is unavailable, this is skipped and the popup
            // stays open.
            dialog.settingsWindow.dismiss();
         }
         break;
      }
      case 2: {
         TrackViewHolder holder = (TrackViewHolder)this.target;
         TrackSelectionDialog dialog = holder.dialog;
         // position of the holder within its own adapter, or -1
         int position = -1;
         if (holder.bindingAdapter != null) {
            if (holder.ownerRecyclerView != null) {
               TrackAdapter adapter = holder.ownerRecyclerView.getAdapter();
               if (adapter != null) {
                  int adapterPosition = holder.ownerRecyclerView.getAdapterPositionInRecyclerView(holder);
                  // The position is used only when the holder is bound to the adapter that its
                  // RecyclerView currently shows; otherwise it stays -1.
                  if (adapterPosition != -1 && holder.bindingAdapter == adapter) {
                     position = adapterPosition;
                  }
               }
            }
         }
         if (position == 0) {
            dialog.displaySettingsWindow(dialog.playbackSpeedAdapter, dialog.settingsButton);
         } else if (position == 1) {
            dialog.displaySettingsWindow(dialog.audioTrackAdapter, dialog.settingsButton);
         } else {
            dialog.settingsWindow.dismiss();
         }
         break;
      }
      case 3: {
         // turn subtitles off
         TrackSelectionDialog dialog = ((TrackListAdapter)this.target).dialog;
         if (dialog.player != null && dialog.player.isCommandAvailable(29)) {
            TrackSelectionParameters current = dialog.player.getTrackSelectionParameters();
            TrackSelectionParameters.Builder builder = new TrackSelectionParameters.Builder((DefaultTrackSelector.Parameters)current);
            builder.clearOverridesOfType(3);
            builder.resetTextSelection();
            builder.setPreferredTextLanguage(null);
            builder.clearTextFlags();
            TrackSelectionParameters updated = builder.build();
            dialog.player.setTrackSelectionParameters(updated);
            dialog.settingsWindow.dismiss();
         }
         break;
      }
      case 4: {
         OverflowController controller = (OverflowController)this.target;
         // Runs before either animation starts; a view with another id only gets this update.
         controller.updateHideAnimationVisibility();
         if (view.getId() == R.id.exo_overflow_show) {
            controller.overflowShowAnimation.start();
         } else if (view.getId() == R.id.exo_overflow_hide) {
            controller.overflowHideAnimation.start();
         }
         break;
      }
      case 5: {
         DownloadProgress button = (DownloadProgress)this.target;
         DownloadRequest item = button.item;
         MainActivity activity = button.activity;
         // Refreshes before reading status, so the choice below uses the download's current state.
         button.refresh();
         int status = button.status;
         // pending, running or paused downloads may be cancelled
         if (status != DownloadManager.STATUS_PENDING && status != DownloadManager.STATUS_RUNNING && status != DownloadManager.STATUS_PAUSED) {
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
               // A finished download is not fetched again; the completion callback handles it.
               button.onComplete.run();
            } else {
               try {
                  DownloadManager.Request request = new DownloadManager.Request(Uri.parse(button.url))
                        .setTitle(item.title).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_MOVIES,
                        "falcon-" + button.key.substring(0, 16) + "-" + System.currentTimeMillis() + "." + item.extension);
                  button.downloadId = button.downloadManager.enqueue(request);
                  // Saves the id under the same key, so a later refresh can find this download
                  // again.
                  button.prefs.edit().putLong(button.key, button.downloadId).apply();
                  button.refresh();
               } catch (Exception e) {
                  Toast.makeText(activity,
                        "\u062a\u0639\u0630\u0631 \u0628\u062f\u0621 \u0627\u0644\u062a\u062d\u0645\u064a\u0644",
                        Toast.LENGTH_LONG).show();
               }
            }
         } else {
            new AlertDialog.Builder(activity)
                  .setTitle("\u0625\u0644\u063a\u0627\u0621 \u0627\u0644\u062a\u062d\u0645\u064a\u0644\u061f")
                  .setMessage(item.title)
                  .setPositiveButton("\u0625\u0644\u063a\u0627\u0621 \u0627\u0644\u062a\u062d\u0645\u064a\u0644",
                  new RemoveSessionClickListener(button, button.downloadId))
                  .setNegativeButton("\u0645\u062a\u0627\u0628\u0639\u0629 \u0627\u0644\u062a\u062d\u0645\u064a\u0644",
                  null).show();
         }
         break;
      }
      case 6:
         ((MainActionRunnable)this.target).run();
         break;
      // Every kind above 6 or below 0 falls through here and treats target as a MiniPlayer.
      default:
         ((MiniPlayer)this.target).enterFullscreen();
      }

   }
}
