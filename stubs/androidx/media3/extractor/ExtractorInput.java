// Stand-in for media3's ExtractorInput, without checked exceptions (the callers declare none).
package androidx.media3.extractor;

public interface ExtractorInput {
    /**
     * Reads length bytes. Returns false only if allowEndOfInput is set and the input ends before
     * the first byte; ending part-way is an error.
     */
    boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput);

    /** Reads exactly length bytes. */
    void readFully(byte[] target, int offset, int length);

    /** Skips exactly length bytes. */
    void skipFully(int length);
}
