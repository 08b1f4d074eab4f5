// Stand-in for media3's TransferListener. Sources only keep the listeners
// they are given.
package androidx.media3.datasource;

/**
 * Declares no callbacks, unlike media3's TransferListener.
 */
public interface TransferListener {
}
