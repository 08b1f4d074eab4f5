// Stand-in for a media3 HLS/DASH interstitial internal that DispatchTask's default branch (never constructed) reads:
// the uri overrides of an entry. Compile-only.
package app.session;

import app.collect.UriMap;

public class TrackInfo {
    public UriMap overrides;
}
