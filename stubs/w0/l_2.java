// Stand-in for media3's DefaultTrackSelector.TrackInfo.Factory under its letter name (only
// LiveStreamLoader's unused track constructor implements it).
package w0;

public interface l_2 {
    w2.w0_2 c(int rendererIndex, z.t0_2 group, int[] support);
}
