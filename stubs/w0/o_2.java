// Stand-in for media3's DefaultTrackSelector under its letter name. Only typed by
// LiveStreamLoader's unused track constructor.
package w0;

public class o_2 {
}
