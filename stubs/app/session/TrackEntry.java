// Stand-in for a media3 HLS/DASH interstitial internal that DispatchTask's default branch (never constructed) reads:
// one entry of a track result. Compile-only.
package app.session;

public class TrackEntry {
    public String id;
    public String otherId;
    public TrackInfo info;
}
