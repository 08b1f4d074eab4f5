// Stand-in for media3's ExoPlayerImpl under its letter names: the one player class. All state and
// logic are in app.task.PlayerEngine; this adds the letter aliases the merged code calls and m,
// the same listener set as listeners.
package h0;

import android.content.Context;

import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.exoplayer.ExoPlaybackException;

import java.util.ArrayList;

import app.task.ListenerSet;

public class d0_2 extends app.task.PlayerEngine implements app.task.d0_2, i1.e_2 {
    public final ListenerSet m = listeners;

    public d0_2(Context context) {
        super(context);
    }

    /** Playback state. */
    @Override
    public int G() {
        return getPlaybackState();
    }

    /** Duration in ms, TIME_UNSET when unknown. */
    public long E() {
        return queryDuration();
    }

    /** Position in ms. */
    public long z() {
        return queryPosition();
    }

    /** Removes a listener. */
    public void S(z.l0_2 listener) {
        removeListener(listener);
    }

    /** Release. */
    @Override
    public void R() {
        shutdown();
    }

    /** Volume, 0 to 1. */
    public void a0(float volume) {
        setVolume(volume);
    }

    /** verifyApplicationThread. */
    public void g0() {
        verifyApplicationThread();
    }

    /** createMediaSources. */
    public ArrayList r(w2.w0_2 items) {
        return createMediaSources(items);
    }

    /** setMediaSources: index -1 and TIME_UNSET mean the first item from its start. */
    public void V(ArrayList sources, int startIndex, long startMs, boolean resetPosition) {
        setMediaSources(sources, startIndex, startMs, resetPosition);
    }

    /** Prepare. */
    @Override
    public void Q() {
        prepare();
    }

    /** Play. */
    @Override
    public void i() {
        play();
    }

    /** getTrackSelectionParameters. */
    public TrackSelectionParameters K() {
        return getTrackParameters();
    }

    /** setTrackSelectionParameters. */
    public void Y(TrackSelectionParameters parameters) {
        setTrackParameters(parameters);
    }

    /** The player error, or null. */
    @Override
    public ExoPlaybackException I() {
        return getPlayerError();
    }

    /** Seek in the current item. */
    @Override
    public void k(int command, long positionMs) {
        seek(command, positionMs);
    }

    /** Whether the current item is seekable. */
    @Override
    public boolean g() {
        return canSeek();
    }
}
