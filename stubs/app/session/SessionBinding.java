// Stand-in for a media3 HLS/DASH interstitial internal that DispatchTask's default branch (never constructed) reads:
// the holder of the session state. Compile-only.
package app.session;

import app.surface.SurfaceSessionHolder;

public class SessionBinding {
    public SurfaceSessionHolder holder;
}
