// Stand-in for media3's DataSource.Factory under its letter name: s creates a new source.
package e0;

public interface g_2 {
    h_2 s();
}
