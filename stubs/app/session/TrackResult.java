// Stand-in for a media3 HLS/DASH interstitial internal that DispatchTask's default branch (never constructed) reads:
// a loaded track result. Compile-only.
package app.session;

import com.google.common.collect.ImmutableList;

public class TrackResult {
    public ImmutableList tracks;
    public boolean complete;
}
