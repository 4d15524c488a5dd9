package com.melmerio.vm20sdk.struct;

/**
 * RuPay kernel terminal parameters.
 */
public class RUPAY_TERM_PARAM {
    public byte bCheckBlacklist;
    public byte ForceOnline;
    public byte DisAppUnblock;
    public byte[] Capability = new byte[3];  // 9F33
    public byte[] ExCapability = new byte[5];  // 9F40

    /**
     * Writes the fields in declaration order into a buffer of size() bytes; the tail up to the
     * next multiple of 4 stays zero.
     */
    public byte[] toBytes() {
        // Capability and ExCapability are copied whole, so changing their lengths moves
        // ExCapability and changes size().
        byte[] b = new byte[size()];
        int i = 0;
        b[i] = bCheckBlacklist;
        i = i + 1;
        b[i] = ForceOnline;
        i = i + 1;
        b[i] = DisAppUnblock;
        i = i + 1;
        System.arraycopy(Capability, 0, b, i, Capability.length);
        i = i + Capability.length;
        System.arraycopy(ExCapability, 0, b, i, ExCapability.length);
        i = i + ExCapability.length;
        return b;
    }

    /**
     * Byte length of toBytes' output, rounded up to a multiple of 4.
     */
    public int size() {
        // Worked example: 1 + 1 + 1 + 3 + 5 = 11, rounded up to 12; the last byte of toBytes'
        // output is padding.
        int i = 0;
        i = i + 1;
        i = i + 1;
        i = i + 1;
        i = i + Capability.length;
        i = i + ExCapability.length;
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
        // date needs at least 11 bytes; the pad byte is never read.
        int i = 0;
        bCheckBlacklist = date[i];
        i = i + 1;
        ForceOnline = date[i];
        i = i + 1;
        DisAppUnblock = date[i];
        i = i + 1;
        // Each array is replaced by a new copy of its current length rather than filled in place.
        byte[] tmp_Capability = new byte[Capability.length];
        System.arraycopy(date, i, tmp_Capability, 0, tmp_Capability.length);
        Capability = tmp_Capability;
        i = i + tmp_Capability.length;
        byte[] tmp_ExCapability = new byte[ExCapability.length];
        System.arraycopy(date, i, tmp_ExCapability, 0, tmp_ExCapability.length);
        ExCapability = tmp_ExCapability;
        i = i + tmp_ExCapability.length;
    }
}
