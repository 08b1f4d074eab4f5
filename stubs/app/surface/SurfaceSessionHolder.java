// Stand-in for a media3 HLS/DASH interstitial internal that DispatchTask's default branch (never constructed) reads:
// a holder of one state object. Compile-only.
package app.surface;

public class SurfaceSessionHolder {
    public Object state;
}
