package com.melmerio.vm20sdk.struct;

/**
 * A record exchanged with the reader as a fixed byte layout.
 */
public interface StructInterface {
    byte[] toBytes();

    /**
     * Equals toBytes().length in the records here, padding to 4 included.
     */
    int size();

    void toBean(byte[] date);
}
