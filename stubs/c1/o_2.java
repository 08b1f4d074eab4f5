// Stand-in for media3's ExtractorInput, without checked exceptions (the callers declare none).
package c1;

public interface o_2 {
    /**
     * Reads length bytes. Returns false if allowEndOfInput is set and the input ends before the
     * first byte; ending part-way is an error.
     */
    boolean c(byte[] target, int offset, int length, boolean allowEndOfInput);

    /** Reads exactly length bytes. */
    void readFully(byte[] target, int offset, int length);
}
