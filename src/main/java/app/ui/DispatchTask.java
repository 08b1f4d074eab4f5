/*
 * Runs one of several small main-thread actions chosen by kind, casting target and payload to the
 * types that action expects. The actions show an update-ready dialog, show a subscription info
 * page, show announcements, open a trailer link and show a seek notice. Kind 5 is the delayed
 * playback retry that PlaybackRetryListener posts with the failing error as payload. Any other
 * kind merges a TrackResult into the SelectionState reached through an ApplyRequest's session,
 * rewriting track URIs for newly known track ids.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.media3.common.C;
import androidx.media3.exoplayer.ExoPlaybackException;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.UnmodifiableListIterator;

import app.collect.TrackList;
import app.collect.TrackSource;
import app.collect.UriMap;
import app.manifest.ManifestCache;
import app.manifest.ManifestEntry;
import app.manifest.SourceItem;
import app.manifest.UriEntry;
import app.selection.SelectionState;
import app.session.SessionBinding;
import app.session.TrackEntry;
import app.session.TrackInfo;
import app.session.TrackResult;
import app.surface.SurfaceSessionHolder;
import app.work.ApplyRequest;

import com.falconpro.trial.MainActivity;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

public final class DispatchTask implements Runnable {
   public final int kind;
   /**
    * Both are cast in run to whatever the chosen kind expects, so a pair that does not match the
    * kind throws ClassCastException only when the task runs.
    */
   public final Object target;
   public final Object payload;

   public DispatchTask(Object target, Object payload, int kind) {
      this.kind = kind;
      this.target = target;
      this.payload = payload;
   }

   @Override
   public final void run() {
      // kind selects which of the bundled actions runs
      switch(kind) {
      case 0:
         UpdateChecker checker = (UpdateChecker)target;
         UpdateInfo update = (UpdateInfo)payload;
         // Clears the in-progress flag before the dialog appears, as every UpdateErrorReporter
         // outcome also does.
         checker.updating = false;
         // Any earlier dialog is dismissed, and the new one is stored back into progressDialog so
         // the next call can dismiss it in turn; only the newest dialog stays on screen.
         if (checker.progressDialog != null) {
            checker.progressDialog.dismiss();
         }

         // The install button hands off to UnknownSourcesDialogListener kind 0; the later button
         // has no listener, so pressing it only closes the dialog.
         checker.progressDialog = (new AlertDialog.Builder(checker.activity)).setMessage("التحديث جاهز للتثبيت: " + update.versionName).setPositiveButton("تثبيت التحديث", new UnknownSourcesDialogListener(checker, 0)).setNegativeButton("لاحقًا", null).show();
         return;
      case 1:
         DownloadController controller = (DownloadController)target;
         String message = (String)payload;
         PageBuilder page = new PageBuilder(controller.activity);
         page.title = "معلومات الاشتراك";
         page.text = message;
         page.addButton(DialogInterface.BUTTON_POSITIVE, "إغلاق", null);
         page.show();
         return;
      case 2:
         MainActivity activity = (MainActivity)target;
         JSONObject announcements = (JSONObject)payload;
         // Once the activity is destroyed the announcements are dropped without touching its
         // dialogs or views.
         if (!activity.destroyed) {
            activity.dismissLoadingDialog();
            activity.showAnnouncements(announcements);
            return;
         }

         return;
      case 3:
         MainActivity viewer = (MainActivity)target;
         VideoInfo video = (VideoInfo)payload;

         StringBuilder url = new StringBuilder();

         try {
            // Uri.encode escapes the trailer value so it forms a single v query parameter of a
            // YouTube watch URL, which is then opened with a VIEW intent.
            url.append("https://www.youtube.com/watch?v=").append(Uri.encode(video.trailer));
            viewer.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url.toString())));
            return;
         } catch (Exception e) {
            Toast.makeText(viewer, "تعذر فتح الإعلان", Toast.LENGTH_SHORT).show();
            return;
         }
      case 4:
         FullscreenPlayer fullscreenPlayer = (FullscreenPlayer)target;
         // The supplier is read here on the main thread when the task runs, not when it was built.
         fullscreenPlayer.showSeekNotice(((StringSupplier)payload).get());
         return;
      case 5:
         PlaybackRetryListener retryListener = (PlaybackRetryListener)target;
         ExoPlaybackException error = (ExoPlaybackException)payload;
         ExoPlayer player = retryListener.player;
         // Clearing this first lets onPlayerError queue another attempt if this retry fails again,
         // because onPlayerError refuses while a retry is pending.
         retryListener.pendingRetry = null;
         // retry only if the same error is still pending and playback is wanted
         if (!retryListener.stopped && player.getPlayerError() == error && player.getPlayWhenReady()) {
            // prepare re-prepares the player with its current media; if that fails too,
            // onPlayerError runs again and counts toward its five-attempt limit.
            player.prepare();
            return;
         }

         return;
      default:
         ApplyRequest request = (ApplyRequest)target;
         TrackResult result = (TrackResult)payload;
         SurfaceSessionHolder sessionHolder = ((SessionBinding)request.session).holder;
         SelectionState state = (SelectionState)sessionHolder.state;
         // The session must already hold a SelectionState whose id flag is true, otherwise the
         // cast or checkState throws before anything changes.
         Preconditions.checkState(state.id);
         HashSet seen = state.seen;
         ImmutableList tracks = result.tracks;
         UnmodifiableListIterator iterator = tracks.listIterator(0);

         while(iterator.hasNext()) {
            TrackEntry entry = (TrackEntry)iterator.next();
            String trackId = entry.id;
            TrackInfo info = entry.info;
            String otherId = entry.otherId;
            // An entry applies only when its id is known and its otherId is new. Since otherId
            // joins seen inside this loop, chains resolve in one pass: with seen {a}, entries a→b
            // then b→c both apply, while a repeated a→b is skipped.
            if (seen.contains(trackId) && !seen.contains(otherId)) {
               TrackSource replaced = new TrackSource(4);
               TrackSource originals = new TrackSource(4);
               ImmutableList sources = state.sources;
               UriMap overrides = info.overrides;
               int index = 0;

               // Each source item's URI under trackId is mapped to one for otherId: an override
               // keyed by the item's ref id wins, otherwise appendTrack derives the new URI from
               // the original and info.
               for(int count = sources.size(); index < count; ++index) {
                  SourceItem item = (SourceItem)sources.get(index);
                  Uri uri = (Uri)item.uris.get(trackId);
                  String refId = item.ref.id;
                  // getClass throws NullPointerException when the item has no URI under trackId,
                  // so every source item must carry one.
                  uri.getClass();
                  Uri mapped;
                  if (overrides.containsKey(refId)) {
                     mapped = (Uri)overrides.get(refId);
                     // An override key mapped to null throws here as well.
                     mapped.getClass();
                  } else {
                     mapped = SelectionState.appendTrack(uri, info).build();
                  }

                  // replaced and originals only grow together, so equal positions pair each new
                  // URI with the URI it came from.
                  if (mapped != null) {
                     replaced.add(mapped);
                     originals.add(uri);
                  }
               }

               // The same paired lists feed the audio, text and video selections.
               SelectionState.addSelections(entry, state.audio, replaced, originals);
               SelectionState.addSelections(entry, state.text, replaced, originals);
               SelectionState.addSelections(entry, state.video, replaced, originals);
               seen.add(otherId);
               SurfaceSessionHolder manifestHolder = state.holder;
               // Without a manifest holder only the selections and seen change.
               if (manifestHolder != null) {
                  TrackList replacedList = replaced.build();
                  TrackList originalList = originals.build();
                  HashMap byUri = ((ManifestCache)manifestHolder.state).byUri;
                  Preconditions.checkState(replacedList.size == originalList.size);

                  for(int position = 0; position < replacedList.size; ++position) {
                     // Every original URI must already be indexed in byUri, otherwise reading its slot
                     // throws. The new URI is then indexed to the same manifest entry.
                     ManifestEntry manifestEntry = (ManifestEntry)byUri.get((Uri)originalList.get(position));
                     Uri newUri = (Uri)replacedList.get(position);
                     // The new URI is recorded for otherId in the entry's slot, gets its own
                     // UriEntry or adds otherId to the existing one, and is then indexed in byUri
                     // so lookups by it reach the same manifest entry.
                     manifestEntry.slot.uriByTrack.put(otherId, newUri);
                     HashMap entries = manifestEntry.entries;
                     UriEntry uriEntry = (UriEntry)entries.get(newUri);
                     if (uriEntry == null) {
                        entries.put(newUri, new UriEntry(manifestEntry.ownerId, newUri, otherId));
                     } else {
                        uriEntry.ids.add(otherId);
                     }

                     byUri.put(newUri, manifestEntry);
                  }
               }
            }
         }

         // Runs after every entry, even when none applied.
         state.complete = result.complete;
         state.seekTo(C.TIME_UNSET);
      }

   }
}
