// Stand-in for a media3 HLS/DASH interstitial internal that DispatchTask's default branch (never constructed) reads:
// a loaded track result. Compile-only.
package app.session;

import app.collect.TrackSet;

public class TrackResult {
    public TrackSet tracks;
    public boolean complete;
}
