// Stand-in for a media3 HLS/DASH interstitial internal that DispatchTask's default branch (never constructed) reads:
// the request's session. Compile-only.
package app.work;

public class ApplyRequest {
    public Object session;
}
