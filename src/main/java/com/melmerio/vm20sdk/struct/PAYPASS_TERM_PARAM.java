package com.melmerio.vm20sdk.struct;

/**
 * PayPass kernel terminal parameters.
 */
public class PAYPASS_TERM_PARAM {
    public byte CardDataInputCapability;  // DF8117
    public byte SecurityCapability;  // DF811F

    /**
     * Writes the fields in declaration order into a buffer of size() bytes; the tail up to the
     * next multiple of 4 stays zero.
     */
    public byte[] toBytes() {
        byte[] b = new byte[size()];
        int i = 0;
        b[i] = CardDataInputCapability;
        i = i + 1;
        b[i] = SecurityCapability;
        i = i + 1;
        return b;
    }

    /**
     * Byte length of toBytes' output, rounded up to a multiple of 4.
     */
    public int size() {
        // 1 + 1 = 2 bytes, padded to 4, so bytes 2 and 3 are always zero.
        int i = 0;
        i = i + 1;
        i = i + 1;
        if (i % 4 != 0) {
            i = i + (4 - i % 4);
        }
        return i;
    }

    /**
     * Reads the fields back in the order toBytes writes them; the current array lengths decide
     * how many bytes each array takes.
     */
    public void toBean(byte[] date) {
        // date needs at least 2 bytes; a 4-byte toBytes buffer reads back fully.
        int i = 0;
        CardDataInputCapability = date[i];
        i = i + 1;
        SecurityCapability = date[i];
        i = i + 1;
    }
}
