package com.melmerio.vm20sdk.struct;

/**
 * Result of the PPSE selection that Common_SelectPPSE_Api hands to the kernels' SelectApp calls.
 * It carries no fields of its own here: the reader keeps the candidate list and the record is
 * sent at size() bytes.
 */
public class COMMON_PPSE_STATUS {

    /**
     * The record has no fields here, so nothing is written.
     */
    public byte[] toBytes() {
        return new byte[size()];
    }

    /**
     * Byte length of toBytes' output, rounded up to a multiple of 4.
     */
    public int size() {
        // Zero is already a multiple of 4, so toBytes gives an empty array and toBean never reads
        // its input, even a null one.
        return 0;
    }

    /**
     * Nothing to read back: the record has no fields here.
     */
    public void toBean(byte[] date) {
    }
}
