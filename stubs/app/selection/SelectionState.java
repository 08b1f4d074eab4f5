// Stand-in for a media3 HLS/DASH interstitial internal that DispatchTask's default branch (never constructed) reads:
// the selection state being updated. Compile-only.
package app.selection;

import android.net.Uri;

import com.google.common.collect.ImmutableList;

import java.util.HashSet;

import app.collect.TrackSource;
import app.session.TrackEntry;
import app.session.TrackInfo;
import app.surface.SurfaceSessionHolder;

public class SelectionState {
    public boolean id;
    public final HashSet seen = new HashSet();
    public ImmutableList sources;
    public Object audio;
    public Object text;
    public Object video;
    public SurfaceSessionHolder holder;
    public boolean complete;
    public long positionUs;

    public void seekTo(long positionUs) {
        this.positionUs = positionUs;
    }

    /** A builder of uri. */
    public static Uri.Builder appendTrack(Uri uri, TrackInfo info) {
        return uri.buildUpon();
    }

    public static void addSelections(TrackEntry entry, Object selections, TrackSource replaced, TrackSource originals) {
    }
}
