// Stand-in for media3's Consumer: receives one value.
package androidx.media3.common.util;

public interface Consumer {
    /**
     * Takes an Object; media3's Consumer is generic in its value type.
     */
    void accept(Object value);
}
