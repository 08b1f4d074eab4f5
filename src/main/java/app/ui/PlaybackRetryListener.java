/*
 * Retries playback after player errors. Each error while playback is wanted posts a DispatchTask
 * kind 5 on the main looper three seconds later, and that task re-prepares the player. After five
 * attempts only a final toast is shown. Reaching READY or ENDED, or a media item change, resets
 * the count, and buffering, pausing and release cancel a pending retry. A static WeakHashMap maps
 * each player to its listener, so releasePlayer can stop and detach it before releasing the
 * player; the remaining callbacks are empty.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ExoPlayerImpl;

import com.falconpro.trial.MainActivity;

import java.util.List;
import java.util.WeakHashMap;

public final class PlaybackRetryListener implements Player.Listener {
   /**
    * Weak keys mean the map alone does not keep a player alive; releasePlayer also removes entries
    * explicitly.
    */
   public static final WeakHashMap<ExoPlayer, PlaybackRetryListener> sessions = new WeakHashMap<>();
   /**
    * Attempts since the last READY, ENDED or item change.
    */
   public int retryCount;
   /**
    * Set by releasePlayer; once true neither onPlayerError nor a pending DispatchTask retries.
    */
   public boolean stopped;
   /**
    * Non-null while a retry is posted; DispatchTask and cancelRetry are what clear it.
    */
   public DispatchTask pendingRetry;
   public Toast retryToast;
   /**
    * Bound to the main looper, so retries and their prepare calls run on the main thread.
    */
   public final Handler handler = new Handler(Looper.getMainLooper());
   public String errorMessage = "";
   public final ExoPlayer player;
   public final Context context;

   public PlaybackRetryListener(ExoPlayer player, MainActivity activity) {
      this.player = player;
      // Toasts use the application context, so the listener keeps no reference to the activity.
      this.context = activity.getApplicationContext();
      // Registers the player in the static map, then adds itself straight to ExoPlayerImpl's
      // listener list, so the player must be an ExoPlayerImpl or the cast throws.
      sessions.put(player, this);
      ((ExoPlayerImpl)player).listeners.add(this);
   }

   /**
    * Use instead of player.release(): it also releases WatchProgressTracker's state, marks the
    * listener stopped, cancels any retry and toast and detaches the listener first. A player with
    * no registered listener is still released.
    */
   public static void releasePlayer(ExoPlayer player) {
      WatchProgressTracker.release(player);
      PlaybackRetryListener listener = sessions.remove(player);
      if (listener != null) {
         listener.stopped = true;
         listener.cancelRetry();
         player.removeListener(listener);
      }

      player.release();
   }

   @Override
   public final void onSurfaceSizeChanged(int width, int height) {
   }

   @Override
   public final void onPlayerErrorChanged(PlaybackException error) {
   }

   @Override
   public final void onDeviceInfoChanged(DeviceInfo details) {
   }

   @Override
   public final void onVideoSizeChanged(VideoSize size) {
   }

   @Override
   public final void onMediaMetadataChanged(MediaMetadata details) {
   }

   @Override
   public final void onIsPlayingChanged(boolean playing) {
   }

   @Override
   public final void onRepeatModeChanged(int mode) {
   }

   @Override
   public final void onTimelineChanged(Timeline timeline) {
   }

   @Override
   public final void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
   }

   @Override
   public final void onPlaybackSuppressionReasonChanged(int reason) {
   }

   /**
    * With nothing pending it only clears the fields; any retry toast still on screen is cancelled
    * too.
    */
   public final void cancelRetry() {
      if (pendingRetry != null) {
         this.handler.removeCallbacks(pendingRetry);
      }

      this.pendingRetry = null;
      if (this.retryToast != null) {
         this.retryToast.cancel();
         this.retryToast = null;
      }

   }

   @Override
   public final void onPlayerError(PlaybackException error) {
      // Errors are ignored after release, while a retry is already posted, or while paused;
      // onPlayWhenReadyChanged replays a recorded error when playback resumes.
      if (!this.stopped && this.pendingRetry == null && this.player.getPlayWhenReady()) {
         // give up after five attempts
         if (this.retryCount >= 5) {
            // Nothing is posted at the limit, so more attempts need a READY or ENDED state or a
            // new media item to reset retryCount first.
            this.errorMessage = "تعذر التشغيل بعد 5 محاولات · أعد المحاولة أو اختر قناة أخرى";
            if (this.context != null) {
               if (this.retryToast != null) {
                  this.retryToast.cancel();
               }

               // Cancelling the previous toast keeps messages from stacking.
               this.retryToast = Toast.makeText(this.context, this.errorMessage, Toast.LENGTH_LONG);
               this.retryToast.show();
            }

         } else {
            // Example: the first error moves retryCount from 0 to 1 and shows 1/5; the fifth shows
            // 5/5, and a sixth error reaches the limit branch.
            this.retryCount++;
            this.errorMessage = "خطأ في التشغيل، إعادة الاتصال خلال 3 ثواني (" + this.retryCount + "/5)";
            if (this.context != null) {
               if (this.retryToast != null) {
                  this.retryToast.cancel();
               }

               this.retryToast = Toast.makeText(this.context, this.errorMessage, Toast.LENGTH_LONG);
               this.retryToast.show();
            }

            // The error itself is the payload, so the delayed task can check that it is still the
            // player's current error.
            this.pendingRetry = new DispatchTask(this, error, 5);
            this.handler.postDelayed(this.pendingRetry, 3000L);
         }
      }
   }

   @Override
   public final void onAudioSessionIdChanged(int sessionId) {
   }

   @Override
   public final void onPlaybackParametersChanged(PlaybackParameters parameters) {
   }

   @Override
   public final void onPositionDiscontinuity(int reason, Player.PositionInfo oldPosition, Player.PositionInfo newPosition) {
   }

   @Override
   public final void onIsLoadingChanged(boolean loading) {
   }

   @Override
   public final void onRenderedFirstFrame() {
   }

   @Override
   public final void onSkipSilenceEnabledChanged(boolean enabled) {
   }

   @Override
   public final void onCues(List cues) {
   }

   @Override
   public final void onDeviceVolumeChanged(int volume, boolean muted) {
   }

   @Override
   public final void onPlayWhenReadyChanged(int reason, boolean playWhenReady) {
      // Pausing drops the pending retry. Resuming with a recorded error schedules one again,
      // subject to the limits in onPlayerError.
      if (!playWhenReady) {
         this.cancelRetry();
      } else {
         if (player.getPlayerError() != null) {
            this.onPlayerError(player.getPlayerError());
         }

      }
   }

   @Override
   public final void onVolumeChanged(float volume) {
   }

   @Override
   public final void onAudioAttributesChanged(AudioAttributes settings) {
   }

   @Override
   public final void onPositionDiscontinuity(int reason) {
   }

   @Override
   public final void onPlaybackStateChanged(int state) {
      // READY or ENDED resets the attempts; BUFFERING only drops a pending retry, since loading is
      // already under way; IDLE changes nothing, so a retry posted after an error survives it.
      if (state != Player.STATE_READY && state != Player.STATE_ENDED) {
         if (state == Player.STATE_BUFFERING) {
            this.cancelRetry();
         }

      } else {
         this.cancelRetry();
         this.retryCount = 0;
         this.errorMessage = "";
      }
   }

   @Override
   public final void onMediaItemTransition(MediaItem item, int reason) {
      // A new item starts with a fresh count and no retry left over from the previous one.
      this.cancelRetry();
      this.retryCount = 0;
      this.errorMessage = "";
   }

   @Override
   public final void onCues(CueGroup group) {
   }

   @Override
   public final void onPlaylistMetadataChanged(MediaMetadata metadata) {
   }

   @Override
   public final void onMetadata(Metadata metadata) {
   }

   @Override
   public final void onShuffleModeEnabledChanged(boolean enabled) {
   }
}
