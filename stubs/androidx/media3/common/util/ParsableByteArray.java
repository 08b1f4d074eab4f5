// Stand-in for media3's ParsableByteArray: big-endian reads from a byte array.
package androidx.media3.common.util;

public final class ParsableByteArray {
    public final byte[] data;
    public int position;
    public int limit;

    public ParsableByteArray(int capacity) {
        this.data = new byte[capacity];
        this.limit = capacity;
    }

    /** Sets the limit and moves the position back to 0. */
    public void reset(int limit) {
        // The array keeps its size here; media3 allocates a larger one when limit exceeds the
        // capacity.
        this.limit = limit;
        this.position = 0;
    }

    public void setPosition(int position) {
        // No range check here; media3 rejects a position below 0 or past limit.
        this.position = position;
    }

    /** Reads 4 bytes as a signed big-endian int. */
    public int readInt() {
        int value = (data[position] & 255) << 24
                | (data[position + 1] & 255) << 16
                | (data[position + 2] & 255) << 8
                | (data[position + 3] & 255);
        position += 4;
        return value;
    }

    /** Reads 4 bytes as an unsigned big-endian value. */
    public long readUnsignedInt() {
        return readInt() & 0xFFFFFFFFL;
    }

    /** Reads 8 bytes big-endian; a value with the top bit set throws IllegalStateException. */
    public long readUnsignedLongToLong() {
        long value = ((long) readInt() << 32) | readUnsignedInt();
        if (value < 0) {
            throw new IllegalStateException("Top bit not zero: " + value);
        }
        return value;
    }
}
