// Stand-in for media3's TransferListener under its letter name. Sources only keep the listeners
// they are given.
package e0;

public interface a0_2 {
}
