// Stand-in for media3's ExtractorInput, without checked exceptions (ConfigUtils.sniffHeic
// declares none).
package extractor;

public interface ExtractorInput {
    /**
     * Reads length bytes. Returns false only if allowEndOfInput is set and the input ends before
     * the first byte.
     */
    boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput);

    /** Reads exactly length bytes. */
    void readBytes(byte[] target, int offset, int length);

    /** Skips exactly length bytes. */
    void skip(int length);
}
