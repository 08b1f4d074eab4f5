/*
 * Records playback progress for one item as position, duration and finished flag, stored under the
 * item key in a SharedPreferences file. Saves happen when playing starts or stops, on each
 * playback state change, through a task posted five seconds after construction, and through
 * saveFor or release. The static trackers map links a player to its tracker so saveFor and release
 * can find it. getResumePosition and getProgressPermille read the same keys from the "watch-" file
 * for a group.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.ExoPlayerImpl;

import app.player.PlayerTask;
import com.falconpro.trial.MainActivity;

import java.util.List;
import java.util.WeakHashMap;

public final class WatchProgressTracker implements Player.Listener {
    /**
     * Keys are players held weakly, so an entry can vanish once its player is no longer referenced
     * elsewhere.
     */
    public static final WeakHashMap trackers = new WeakHashMap();
    /**
     * Bound to the main looper, so the delayed save runs on the main thread; release removes every
     * pending callback.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExoPlayer player;
    public final SharedPreferences prefs;
    /**
     * Set by release; saveProgress writes nothing afterwards.
     */
    public boolean released;
    public final String key;
    public boolean started;

    public WatchProgressTracker(ExoPlayer player, SharedPreferences prefs, String key) {
        PlayerTask saveTask = new PlayerTask(6, this);
        this.player = player;
        this.prefs = prefs;
        this.key = key;
        // The listener is added to ExoPlayerImpl's list directly, so a player of any other
        // implementation throws ClassCastException.
        ExoPlayerImpl impl = (ExoPlayerImpl) player;
        // Nothing is saved until started is true, which onPlaybackStateChanged() sets on state 3 or 4.
        this.started = impl.getPlaybackState() == Player.STATE_READY;
        impl.listeners.add(this);
        // PlayerTask mode 6 is posted once, 5000 ms after construction.
        this.handler.postDelayed(saveTask, 5000);
    }

    public static long getResumePosition(MainActivity activity, String group, String item) {
        SharedPreferences watchPrefs = getWatchPrefs(activity, group);
        // A finished item resumes from 0; otherwise the stored position is used, or 0 if none is
        // stored.
        if (watchPrefs.getBoolean(item + "-done", false)) {
            return 0;
        }
        return watchPrefs.getLong(item + "-position", 0);
    }

    public static SharedPreferences getWatchPrefs(Context context, String group) {
        return context.getSharedPreferences("watch-" + group, Context.MODE_PRIVATE);
    }

    public static void release(ExoPlayer player) {
        // The tracker is removed before saving, so a second release finds nothing. The final save
        // must come before released is set, because saveProgress returns early once released is
        // true.
        WatchProgressTracker tracker = (WatchProgressTracker) trackers.remove(player);
        if (tracker != null) {
            tracker.saveProgress();
            tracker.released = true;
            tracker.handler.removeCallbacksAndMessages(null);
            player.removeListener(tracker);
        }
    }

    public static void saveFor(ExoPlayer player) {
        WatchProgressTracker tracker = (WatchProgressTracker) trackers.get(player);
        if (tracker != null) {
            tracker.saveProgress();
        }
    }

    // Progress in thousandths; 1000 once the item was watched to the end.
    public static int getProgressPermille(Context context, String group, String item) {
        SharedPreferences watchPrefs = getWatchPrefs(context, group);
        // For example, position 30000 with duration 120000 gives 250. Values are clamped to 1 to
        // 999 so an unfinished started item never shows empty or full, and an unknown duration
        // gives 1.
        long duration = watchPrefs.getLong(item + "-duration", 0L);
        if (watchPrefs.getBoolean(item + "-done", false)) {
            return 1000;
        }
        long position = watchPrefs.getLong(item + "-position", 0L);
        if (position <= 0L) {
            return 0;
        }
        if (duration > 0L) {
            return (int) Math.max(1L, Math.min(999L, position * 1000L / duration));
        }
        return 1;
    }

    @Override
    public final void onSurfaceSizeChanged(int first, int second) {
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException value) {
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo value) {
    }

    public final void saveProgress() {
        // Nothing is written after release, before playback has started, or while the player is
        // idle.
        if (!this.released && this.started) {
            if (player.getPlaybackState() != Player.STATE_IDLE) {
                long duration = player.getDuration();
                // A duration of zero or less, as when it is unknown, falls back to the duration
                // stored earlier.
                if (duration <= 0) {
                    duration = this.prefs.getLong(this.key + "-duration", 0);
                }
                long position = Math.max(0L, player.getCurrentPosition());
                boolean done = player.getPlaybackState() == Player.STATE_ENDED;
                if (duration > 0) {
                    // An ended item stores the full duration as its position; otherwise the
                    // position is capped, for example 61000 with duration 60000 stores 60000. With
                    // no duration known, the raw position is stored.
                    position = done ? duration : Math.min(duration, position);
                }
                // apply writes in the background without blocking the main thread.
                this.prefs.edit().putLong(this.key + "-position", position).putLong(this.key + "-duration", duration).putBoolean(this.key + "-done", done).apply();
            }
        }
    }

    @Override
    public final void onTracksChanged(Tracks value) {
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata value) {
    }

    @Override
    public final void onIsPlayingChanged(boolean flag) {
        // Saving on every play and pause change keeps the stored position current when the user
        // pauses.
        saveProgress();
    }

    @Override
    public final void onRepeatModeChanged(int value) {
    }

    @Override
    public final void onTimelineChanged(Timeline value) {
    }

    @Override
    public final void onVideoSizeChanged(VideoSize value) {
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int value) {
    }

    @Override
    public final void onPlayerError(PlaybackException value) {
    }

    @Override
    public final void onAudioSessionIdChanged(int value) {
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters value) {
    }

    @Override
    public final void onPositionDiscontinuity(int value, Player.PositionInfo first, Player.PositionInfo second) {
    }

    @Override
    public final void onIsLoadingChanged(boolean flag) {
    }

    @Override
    public final void onRenderedFirstFrame() {
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean flag) {
    }

    @Override
    public final void onCues(List list) {
    }

    @Override
    public final void onDeviceVolumeChanged(int value, boolean flag) {
    }

    @Override
    public final void onPlayWhenReadyChanged(int value, boolean flag) {
    }

    @Override
    public final void onVolumeChanged(float value) {
    }

    @Override
    public final void onAudioAttributesChanged(AudioAttributes value) {
    }

    @Override
    public final void onPositionDiscontinuity(int value) {
    }

    @Override
    public final void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_READY) {
            this.started = true;
        }
        if (state == Player.STATE_ENDED) {
            this.started = true;
        }
        // The save comes after the flag update, so reaching the end stores done as true even if no
        // earlier save happened.
        saveProgress();
    }

    @Override
    public final void onMediaItemTransition(MediaItem value, int index) {
    }

    @Override
    public final void onCues(CueGroup value) {
    }

    @Override
    public final void onPlaylistMetadataChanged(MediaMetadata value) {
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters value) {
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean flag) {
    }
}
