/*
 * Reads variable-length integers whose byte count is marked by the first set bit of the first
 * byte. readVarint keeps state between calls: after the first byte is read and the length found,
 * state 1 lets a retried call skip reading it again. state returns to 0 once a value is finished
 * or rejected.
 */
package media.matroska;

import androidx.media3.extractor.ExtractorInput;

public final class VarintReader {
    /**
     * Mask i marks a length of i + 1 bytes: 0x80 means one byte and 0x01 means eight.
     */
    public static final long[] lengthMasks = {128, 64, 32, 16, 8, 4, 2, 1};
    public int length;
    public int state;
    public final byte[] buffer = new byte[8];

    /**
     * Bytes 0x40 0x02 with length 2 give 2 when stripLengthBit is set, and 0x4002 when it is not.
     */
    public static long parseVarint(int length, boolean stripLengthBit, byte[] data) {
        long value = data[0] & 0xFF;
        if (stripLengthBit) {
            value &= ~lengthMasks[length - 1];
        }
        for (int i = 1; i < length; i++) {
            value = (value << 8) | (data[i] & 0xFF);
        }
        return value;
    }

    public final long readVarint(ExtractorInput input, boolean allowEof, boolean stripLengthBit, int maxLength) {
        if (this.state == 0) {
            // Returns -1 only when allowEof is set and the input ended before the first byte.
            if (!input.readFully(this.buffer, 0, 1, allowEof)) {
                return -1;
            }
            int firstByte = this.buffer[0] & 0xFF;
            // The position of the first set bit gives the length in bytes.
            int i = 0;
            while (true) {
                if (i >= 8) {
                    this.length = -1;
                    break;
                }
                if ((lengthMasks[i] & firstByte) != 0) {
                    this.length = i + 1;
                    break;
                }
                i++;
            }
            if (this.length == -1) {
                // A first byte of zero has no marker bit, so its length cannot be decoded.
                throw new IllegalStateException("No valid varint length mask found");
            }
            this.state = 1;
        }
        // -2 reports a length above maxLength, and the remaining bytes of the value are left
        // unread.
        if (this.length > maxLength) {
            this.state = 0;
            return -2;
        }
        if (this.length != 1) {
            input.readFully(this.buffer, 1, this.length - 1);
        }
        this.state = 0;
        return parseVarint(this.length, stripLengthBit, this.buffer);
    }
}
