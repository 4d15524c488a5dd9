package com.melmerio.vm20sdk.struct;

/**
 * Contact EMV kernel terminal parameters (EMV_GetParam_Api / EMV_SetParam_Api).
 */
public class EMV_TERM_PARAM {
    /**
     * Its length is part of the layout: a longer array shifts SupportPSESel and GetDataPIN.
     */
    public byte[] Capability = new byte[3];  // 9F33
    public byte SupportPSESel;
    public byte GetDataPIN;

    /**
     * Writes the fields in declaration order into a buffer of size() bytes; the tail up to the
     * next multiple of 4 stays zero.
     */
    public byte[] toBytes() {
        byte[] b = new byte[size()];
        int i = 0;
        System.arraycopy(Capability, 0, b, i, Capability.length);
        i = i + Capability.length;
        b[i] = SupportPSESel;
        i = i + 1;
        b[i] = GetDataPIN;
        i = i + 1;
        return b;
    }

    /**
     * Byte length of toBytes' output, rounded up to a multiple of 4.
     */
    public int size() {
        // 3 + 1 + 1 = 5 bytes, padded to 8; Capability fills offsets 0 to 2.
        int i = 0;
        i = i + Capability.length;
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
        // date needs at least 5 bytes; with 3 or 4 it throws after Capability has already been
        // replaced.
        int i = 0;
        byte[] tmp_Capability = new byte[Capability.length];
        System.arraycopy(date, i, tmp_Capability, 0, tmp_Capability.length);
        Capability = tmp_Capability;
        i = i + tmp_Capability.length;
        SupportPSESel = date[i];
        i = i + 1;
        GetDataPIN = date[i];
        i = i + 1;
    }
}
