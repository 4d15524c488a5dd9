package com.melmerio.vm20sdk.struct;

/**
 * Key record for PedApi.PedWriteKey.
 * No field of it is read or set in this code.
 */
public class StKeyInfo {

    /**
     * The record has no fields here, so nothing is written.
     */
    public byte[] toBytes() {
        // Always an empty array, as size() is 0.
        return new byte[size()];
    }

    /**
     * Byte length of toBytes' output, rounded up to a multiple of 4.
     */
    public int size() {
        // Nothing is summed; 0 needs no padding to 4.
        return 0;
    }

    /**
     * Nothing to read back: the record has no fields here.
     */
    public void toBean(byte[] date) {
    }
}
