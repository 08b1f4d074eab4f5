// Stand-in for media3's Consumer: receives one value.
package c0;

public interface i_2 {
    void accept(Object value);
}
