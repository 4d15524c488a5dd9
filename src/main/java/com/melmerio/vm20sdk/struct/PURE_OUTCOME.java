package com.melmerio.vm20sdk.struct;

/**
 * PURE outcome (PURE_GetOutcome_Api).
 * No field of it is read or set in this code: it travels as the reader gives it.
 */
public class PURE_OUTCOME {

    /**
     * The record has no fields here, so nothing is written.
     */
    public byte[] toBytes() {
        // Always an empty array, since size() is 0 for this record.
        return new byte[size()];
    }

    /**
     * Byte length of toBytes' output, rounded up to a multiple of 4.
     */
    public int size() {
        // No fields add to the length, so there is nothing to round up.
        return 0;
    }

    /**
     * Nothing to read back: the record has no fields here.
     */
    public void toBean(byte[] date) {
    }
}
