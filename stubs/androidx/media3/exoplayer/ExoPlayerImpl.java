// Stand-in for media3's ExoPlayerImpl, the one player class. It decodes and renders nothing:
// prepare opens the current item's uri through the data source factory on a loader thread, the
// first byte makes it ready, the bytes are then read and dropped while playing, and the end of the
// stream ends playback (with a known duration, once the position has reached it). It reports
// states, position, errors and the tracks and duration named by leading "#TRACKS" and "#DURATION"
// lines. All listener events come on the main looper: those an API call causes at once, the
// loader's results posted there.
package androidx.media3.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.model.TrackGroupInfo;

public class ExoPlayerImpl implements ExoPlayer {
    public final ListenerSet listeners = new ListenerSet();
    public final Context context;
    /**
     * Always the main looper; media3 delivers events on the application looper, which is the
     * thread that built the player unless the builder names another.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Guards pumping; the loader waits on it while playback is not running. */
    private final Object loaderLock = new Object();
    private final ArrayList<MediaItem> playlist = new ArrayList<>();

    private DataSource.Factory dataSourceFactory;
    private int currentIndex;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private ExoPlaybackException error;
    private float volume = 1f;
    private long durationMs = C.TIME_UNSET;
    /** The position when playingSince was taken, or the position while not playing. */
    private long positionMs;
    /** elapsedRealtime when playing started, -1 while not playing. */
    private long playingSince = -1;
    private boolean released;
    /** Increased for every load and stop, so results of an older load are dropped. */
    private int generation;
    private Loader loader;
    private boolean pumping;
    /** The current load has read its stream to the end. */
    private boolean streamEnded;
    private final Runnable endCheck = this::checkEnd;
    private TrackSelectionParameters trackParameters = new DefaultTrackSelector.Parameters();
    private List<TrackGroup> trackGroups = new ArrayList<>();
    /** The "#TRACKS" line trackGroups came from, so a reload of the same stream keeps them. */
    private String tracksLine;
    private Tracks tracks = Tracks.EMPTY;

    public ExoPlayerImpl(Context context) {
        this.context = context;
        this.dataSourceFactory = new DefaultDataSourceFactory(context);
    }

    /** The factory whose sources open the streams; applies from the next open. */
    public void setDataSourceFactory(DataSource.Factory factory) {
        this.dataSourceFactory = factory;
    }

    /** Test hook: the current item's duration in ms (TIME_UNSET when unknown). */
    public void setDurationMs(long durationMs) {
        positionMs = getCurrentPosition();
        playingSince = isPlaying() ? SystemClock.elapsedRealtime() : -1;
        this.durationMs = durationMs;
        if (durationMs > 0 && positionMs > durationMs) {
            positionMs = durationMs;
        }
    }

    // ---- media items ----

    /** The items as the player's sources (the items themselves here). */
    public ArrayList createMediaSources(ImmutableList items) {
        return new ArrayList<Object>(items);
    }

    /**
     * Replaces the playlist. An index below 0 means the first item and TIME_UNSET the start. A
     * player that is not idle loads the new item at once.
     */
    public void setMediaSources(List sources, int startIndex, long startMs, boolean resetPosition) {
        if (released) {
            return;
        }
        stopLoading();
        playlist.clear();
        for (Object source : sources) {
            playlist.add((MediaItem) source);
        }
        // An index past the end falls back to 0 here; media3 throws IllegalSeekPositionException.
        currentIndex = startIndex < 0 || startIndex >= playlist.size() ? 0 : startIndex;
        positionMs = startMs == C.TIME_UNSET ? 0 : Math.max(0, startMs);
        playingSince = -1;
        durationMs = C.TIME_UNSET;
        MediaItem item = getCurrentMediaItem();
        send(l -> ((Player.Listener) l).onMediaItemTransition(item, 3));
        tracksLine = null;
        setTrackGroups(new ArrayList<>());
        if (state != STATE_IDLE) {
            changeState(STATE_BUFFERING);
            startLoading();
        }
    }

    public void setMediaItem(MediaItem item, long startMs) {
        setMediaSources(createMediaSources(ImmutableList.of(item)), 0, startMs, false);
    }

    @Override
    public MediaItem getCurrentMediaItem() {
        return currentIndex < playlist.size() ? playlist.get(currentIndex) : null;
    }

    // ---- state ----

    @Override
    public void prepare() {
        if (released || state != STATE_IDLE) {
            return;
        }
        if (error != null) {
            error = null;
            send(l -> ((Player.Listener) l).onPlayerErrorChanged(null));
        }
        // An empty playlist still buffers here and then fails with code 2005 ("No media uri");
        // media3 moves straight to ENDED.
        changeState(STATE_BUFFERING);
        startLoading();
    }

    @Override
    public void play() {
        updatePlayWhenReady(1, true);
    }

    @Override
    public void updatePlayWhenReady(int reason, boolean playWhenReady) {
        if (released || this.playWhenReady == playWhenReady) {
            return;
        }
        boolean wasPlaying = isPlaying();
        positionMs = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        playingSince = isPlaying() ? SystemClock.elapsedRealtime() : -1;
        updatePumping();
        checkEnd();
        send(l -> ((Player.Listener) l).onPlayWhenReadyChanged(reason, playWhenReady));
        if (wasPlaying != isPlaying()) {
            boolean playing = isPlaying();
            send(l -> ((Player.Listener) l).onIsPlayingChanged(playing));
        }
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Ready and play when ready. */
    public boolean isPlaying() {
        // No suppression reason is checked; media3 also requires that playback is not suppressed,
        // as on a transient loss of audio focus.
        return state == STATE_READY && playWhenReady;
    }

    @Override
    public ExoPlaybackException getPlayerError() {
        return error;
    }

    /** Not checked: the app calls the player on the main thread. */
    @Override
    public void verifyApplicationThread() {
    }

    @Override
    public boolean isCommandAvailable(int command) {
        // Every command counts as available until release; media3 decides per command from the
        // playlist and the state.
        return !released;
    }

    // ---- position ----

    public long getDuration() {
        return durationMs;
    }

    /** The position in ms; it advances with SystemClock.elapsedRealtime only while playing. */
    public long getCurrentPosition() {
        long position = positionMs;
        if (playingSince >= 0) {
            position += SystemClock.elapsedRealtime() - playingSince;
        }
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    /** Seekable when the duration is known. */
    @Override
    public boolean isCurrentMediaItemSeekable() {
        // Decided by the known duration alone; media3 asks the timeline window whether it is
        // seekable.
        return durationMs > 0;
    }

    /** Seeks in the current item, clamped to [0, duration] when the duration is known. */
    @Override
    public void seek(int command, long positionMs) {
        if (released) {
            return;
        }
        long target = Math.max(0, positionMs);
        if (durationMs > 0) {
            target = Math.min(target, durationMs);
        }
        Player.PositionInfo oldPosition = new Player.PositionInfo(getCurrentPosition());
        Player.PositionInfo newPosition = new Player.PositionInfo(target);
        this.positionMs = target;
        playingSince = isPlaying() ? SystemClock.elapsedRealtime() : -1;
        send(l -> ((Player.Listener) l).onPositionDiscontinuity(1, oldPosition, newPosition));
        checkEnd();
        // Only an ended player rebuffers and reloads here; in media3, any seek on a player that is
        // not idle goes to BUFFERING.
        if (state == STATE_ENDED) {
            changeState(STATE_BUFFERING);
            startLoading();
        }
    }

    // ---- volume ----

    /** Volume from 0 to 1. */
    public void setVolume(float volume) {
        if (released) {
            return;
        }
        float clamped = Math.max(0f, Math.min(1f, volume));
        if (clamped != this.volume) {
            this.volume = clamped;
            send(l -> ((Player.Listener) l).onVolumeChanged(clamped));
        }
    }

    public float getVolume() {
        return volume;
    }

    // ---- tracks ----

    @Override
    public TrackSelectionParameters getTrackSelectionParameters() {
        return trackParameters;
    }

    @Override
    public void setTrackSelectionParameters(TrackSelectionParameters parameters) {
        if (released) {
            return;
        }
        // No onTrackSelectionParametersChanged is sent here, and onTracksChanged follows at once
        // even for equal parameters; media3 sends the former only when the parameters differ and
        // updates tracks after selection.
        trackParameters = parameters;
        publishTracks();
    }

    public Tracks getCurrentTracks() {
        return tracks;
    }

    @Override
    public Timeline getCurrentTimeline() {
        // A new Timeline on every call, not built from the playlist; media3's timeline reflects
        // the current items.
        return new Timeline();
    }

    // ---- listeners and release ----

    public void removeListener(Player.Listener listener) {
        listeners.remove(listener);
    }

    /** Stops loading, closes the source and drops the listeners; later calls do nothing. */
    public void release() {
        if (released) {
            return;
        }
        positionMs = getCurrentPosition();
        playingSince = -1;
        released = true;
        stopLoading();
        listeners.clear();
        state = STATE_IDLE;
        updatePumping();
    }

    private void send(ListenerSet.Event event) {
        for (Player.Listener listener : listeners.snapshot()) {
            if (released) {
                return;
            }
            event.invoke(listener);
        }
    }

    /** Moves to newState and fires onPlaybackStateChanged, then onIsPlayingChanged if that changed. */
    private void changeState(int newState) {
        boolean wasPlaying = isPlaying();
        positionMs = getCurrentPosition();
        int oldState = state;
        state = newState;
        playingSince = isPlaying() ? SystemClock.elapsedRealtime() : -1;
        updatePumping();
        if (oldState != newState) {
            send(l -> ((Player.Listener) l).onPlaybackStateChanged(newState));
        }
        if (wasPlaying != isPlaying()) {
            boolean playing = isPlaying();
            send(l -> ((Player.Listener) l).onIsPlayingChanged(playing));
        }
    }

    private void setTrackGroups(List<TrackGroup> groups) {
        if (groups.isEmpty() && trackGroups.isEmpty()) {
            return;
        }
        trackGroups = groups;
        publishTracks();
    }

    /**
     * Rebuilds the tracks with their selected flags and fires onTracksChanged. Per type: none when
     * the type is disabled, the override's tracks when it names a current group, else the first
     * track of the first group of that type.
     */
    private void publishTracks() {
        ArrayList<Object> infos = new ArrayList<>();
        HashSet<Integer> pickedTypes = new HashSet<>();
        for (TrackGroup group : trackGroups) {
            boolean[] supported = new boolean[group.length];
            // Every track counts as supported; media3 takes support from the renderers'
            // capabilities.
            java.util.Arrays.fill(supported, true);
            boolean[] selected = new boolean[group.length];
            TrackSelectionOverride override = trackParameters.overrides.get(group.type);
            if (override != null && !trackGroups.contains(override.mediaTrackGroup)) {
                override = null;
            }
            if (!trackParameters.disabledTrackTypes.contains(group.type)) {
                if (override != null) {
                    if (override.mediaTrackGroup == group) {
                        for (Object index : override.trackIndices) {
                            int trackIndex = (Integer) index;
                            if (trackIndex >= 0 && trackIndex < group.length) {
                                selected[trackIndex] = true;
                            }
                        }
                    }
                } else if (group.length > 0 && pickedTypes.add(group.type)) {
                    selected[0] = true;
                }
            }
            infos.add(new TrackGroupInfo(group, supported, selected));
        }
        tracks = new Tracks(ImmutableList.copyOf(infos.toArray()));
        Tracks current = tracks;
        send(l -> ((Player.Listener) l).onTracksChanged(current));
    }

    // ---- loading ----

    private void startLoading() {
        stopLoading();
        streamEnded = false;
        MediaItem item = getCurrentMediaItem();
        Uri uri = item == null || item.localConfiguration == null ? null : item.localConfiguration.uri;
        loader = new Loader(generation, uri, dataSourceFactory);
        Thread thread = new Thread(loader, "ExoPlayerImpl-loader");
        thread.setDaemon(true);
        thread.start();
    }

    private void stopLoading() {
        generation++;
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
    }

    private void updatePumping() {
        synchronized (loaderLock) {
            pumping = !released && isPlaying();
            loaderLock.notifyAll();
        }
    }

    /** head: the first bytes of the stream, with any header lines whole. */
    private void onLoadReady(int loadGeneration, String head) {
        if (loadGeneration != generation || released || state != STATE_BUFFERING) {
            return;
        }
        String durationLine = headerLine(head, "#DURATION ");
        if (durationLine != null) {
            try {
                durationMs = Long.parseLong(durationLine);
            } catch (NumberFormatException ignored) {
            }
        }
        String line = headerLine(head, "#TRACKS ");
        if (line == null || !line.equals(tracksLine)) {
            tracksLine = line;
            setTrackGroups(line == null ? new ArrayList<>() : parseTracks(line));
        }
        changeState(STATE_READY);
    }

    private void onLoadEnded(int loadGeneration) {
        if (loadGeneration != generation || released) {
            return;
        }
        streamEnded = true;
        checkEnd();
    }

    /**
     * Ends playback when the stream has been read to its end and the position has reached the
     * duration (at once when the duration is unknown); otherwise checks again when, playing on,
     * the position will have reached it.
     */
    private void checkEnd() {
        handler.removeCallbacks(endCheck);
        if (!streamEnded || released || state != STATE_READY) {
            return;
        }
        long remaining = durationMs > 0 ? durationMs - getCurrentPosition() : 0;
        if (remaining > 0) {
            if (isPlaying()) {
                handler.postDelayed(endCheck, remaining);
            }
            return;
        }
        stopLoading();
        positionMs = durationMs > 0 ? durationMs : getCurrentPosition();
        playingSince = -1;
        changeState(STATE_ENDED);
    }

    /**
     * Error order: onPlayerErrorChanged, onPlayerError, then onPlaybackStateChanged(1), then
     * onIsPlayingChanged(false) when it was playing.
     */
    private void onLoadError(int loadGeneration, Exception cause) {
        if (loadGeneration != generation || released) {
            return;
        }
        stopLoading();
        ExoPlaybackException playbackError = new ExoPlaybackException("Source error: " + cause.getMessage(), cause, errorCode(cause));
        error = playbackError;
        send(l -> ((Player.Listener) l).onPlayerErrorChanged(playbackError));
        send(l -> ((Player.Listener) l).onPlayerError(playbackError));
        changeState(STATE_IDLE);
    }

    /** media3's error codes: 2004 bad HTTP status, 2001 connection failed, 2005 file not found, 2000 other IO, 1000 other. */
    private static int errorCode(Exception cause) {
        if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
            return 2004;
        }
        // Timeouts also get 2001 here; media3 gives a connection timeout its own code, 2002.
        if (cause instanceof HttpDataSource.HttpDataSourceException) {
            return 2001;
        }
        if (cause instanceof FileNotFoundException) {
            return 2005;
        }
        return cause instanceof IOException ? 2000 : 1000;
    }

    /**
     * The rest of the header line that starts with prefix ("#TRACKS " or "#DURATION "), or null.
     * Header lines are the complete "#TRACKS"/"#DURATION" lines at the start of the stream.
     */
    static String headerLine(String head, String prefix) {
        int lineStart = 0;
        while (true) {
            int lineEnd = head.indexOf('\n', lineStart);
            if (lineEnd < 0) {
                return null;
            }
            String line = head.substring(lineStart, lineEnd).trim();
            if (line.startsWith(prefix)) {
                return line.substring(prefix.length()).trim();
            }
            if (!line.startsWith("#TRACKS ") && !line.startsWith("#DURATION ")) {
                return null;
            }
            lineStart = lineEnd + 1;
        }
    }

    /**
     * The groups of a "#TRACKS" spec: ';'-separated groups "type:entry,entry", where a video entry
     * is "WIDTHxHEIGHT", an audio entry "lang" or "lang@sampleRate" and a text entry "lang".
     * Unknown types are skipped.
     */
    static List<TrackGroup> parseTracks(String spec) {
        ArrayList<TrackGroup> groups = new ArrayList<>();
        for (String groupSpec : spec.split(";")) {
            TrackGroup group = parseGroup(groupSpec.trim());
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }

    /** One "type:entry,entry" group, or null when the type is unknown. */
    private static TrackGroup parseGroup(String spec) {
        int colon = spec.indexOf(':');
        if (colon < 0) {
            return null;
        }
        String type = spec.substring(0, colon).trim();
        int trackType = type.equals("video") ? 2 : type.equals("audio") ? 1 : type.equals("text") ? 3 : -1;
        if (trackType < 0) {
            return null;
        }
        ArrayList<Format> formats = new ArrayList<>();
        for (String entry : spec.substring(colon + 1).split(",")) {
            entry = entry.trim();
            if (entry.isEmpty()) {
                continue;
            }
            if (trackType == 2) {
                int x = entry.indexOf('x');
                int width = 0;
                int height = 0;
                try {
                    width = Integer.parseInt(entry.substring(0, x));
                    height = Integer.parseInt(entry.substring(x + 1));
                } catch (RuntimeException ignored) {
                }
                formats.add(new Format(null, null, null, width, height, 0));
            } else if (trackType == 1) {
                int at = entry.indexOf('@');
                int sampleRate = 0;
                if (at >= 0) {
                    try {
                        sampleRate = Integer.parseInt(entry.substring(at + 1));
                    } catch (NumberFormatException ignored) {
                    }
                }
                formats.add(new Format(null, at >= 0 ? entry.substring(0, at) : entry, null, 0, 0, sampleRate));
            } else {
                formats.add(new Format(null, entry, null, 0, 0, 0));
            }
        }
        return new TrackGroup(trackType, formats.toArray(new Format[0]));
    }

    /** Opens one uri and reads it on its own thread; posts ready, ended or error to the main looper. */
    private final class Loader implements Runnable {
        private final int loadGeneration;
        private final Uri uri;
        private final DataSource.Factory factory;
        private volatile boolean canceled;

        Loader(int loadGeneration, Uri uri, DataSource.Factory factory) {
            this.loadGeneration = loadGeneration;
            this.uri = uri;
            this.factory = factory;
        }

        /** The loader closes its source itself when it sees this, so a cancel never fails a read. */
        void cancel() {
            synchronized (loaderLock) {
                canceled = true;
                loaderLock.notifyAll();
            }
        }

        @Override
        public void run() {
            DataSource source = null;
            try {
                if (uri == null) {
                    throw new FileNotFoundException("No media uri");
                }
                source = factory.createDataSource();
                if (canceled) {
                    return;
                }
                source.open(new DataSpec(uri, 1, null, ImmutableMap.of(), 0, -1, null, 0));
                byte[] buffer = new byte[16 * 1024];
                int count = source.read(buffer, 0, buffer.length);
                if (count < 0) {
                    throw new EOFException("Empty stream");
                }
                // A header line is read whole before the item is ready.
                ByteArrayOutputStream head = new ByteArrayOutputStream();
                head.write(buffer, 0, count);
                boolean ended = false;
                while (head.size() < 4096 && needsMoreHeader(head.toString(StandardCharsets.ISO_8859_1.name()))) {
                    count = source.read(buffer, 0, buffer.length);
                    if (count < 0) {
                        ended = true;
                        break;
                    }
                    head.write(buffer, 0, count);
                }
                String headText = head.toString(StandardCharsets.UTF_8.name());
                handler.post(() -> onLoadReady(loadGeneration, headText));
                while (true) {
                    synchronized (loaderLock) {
                        while (!canceled && !pumping) {
                            loaderLock.wait();
                        }
                    }
                    if (canceled) {
                        return;
                    }
                    if (ended || source.read(buffer, 0, buffer.length) < 0) {
                        handler.post(() -> onLoadEnded(loadGeneration));
                        return;
                    }
                }
            } catch (InterruptedException e) {
                // Stopped.
            } catch (Exception e) {
                if (!canceled) {
                    handler.post(() -> onLoadError(loadGeneration, e));
                }
            } finally {
                if (source != null) {
                    try {
                        source.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }

        /** Whether the bytes so far end inside a "#TRACKS"/"#DURATION" line. */
        private boolean needsMoreHeader(String head) {
            int lineStart = 0;
            while (lineStart < head.length()) {
                String rest = head.substring(lineStart);
                boolean headerLine = rest.startsWith("#TRACKS ") || rest.startsWith("#DURATION ")
                        || "#TRACKS ".startsWith(rest) || "#DURATION ".startsWith(rest);
                if (!headerLine) {
                    return false;
                }
                int lineEnd = head.indexOf('\n', lineStart);
                if (lineEnd < 0) {
                    return true;
                }
                lineStart = lineEnd + 1;
            }
            return false;
        }
    }
}
