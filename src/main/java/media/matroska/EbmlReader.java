/*
 * Holds the state for reading EBML data: an 8-byte scratch buffer, a stack of elements and a
 * VarintReader. Its readers pull fixed-length values from the input: a string with trailing zero
 * padding removed, and an unsigned big-endian integer.
 */
package media.matroska;

import androidx.media3.extractor.ExtractorInput;
import androidx.recyclerview.widget.OpReorderer;

import java.util.ArrayDeque;

public final class EbmlReader {
    public int depth;
    public int elementId;
    public long timestamp;
    public OpReorderer listener;
    public final byte[] scratch = new byte[8];
    public final ArrayDeque elementStack = new ArrayDeque();
    public final VarintReader varintReader = new VarintReader();

    public static String readString(ExtractorInput input, int length) {
        if (length == 0) {
            return "";
        }
        byte[] buf = new byte[length];
        input.readFully(buf, 0, length);
        // Trailing zero bytes are not part of the string.
        while (length > 0 && buf[length - 1] == 0) {
            length--;
        }
        // The bytes are decoded with the platform default charset.
        return new String(buf, 0, length);
    }

    /**
     * size must be at most 8, the scratch length. Bytes are read most significant first, so 01 00
     * gives 256.
     */
    public final long readUnsignedBytesAsLong(ExtractorInput input, int size) {
        input.readFully(scratch, 0, size);
        long value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) | (scratch[i] & 0xFF);
        }
        return value;
    }
}
