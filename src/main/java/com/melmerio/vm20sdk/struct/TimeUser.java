package com.melmerio.vm20sdk.struct;

/**
 * Reader time of day for SystemApi.SetTime_Api.
 */
public class TimeUser {
    public byte Hour;
    public byte Min;
    public byte Sec;

    /**
     * No range check here: the value is stored as given.
     */
    public void setHour(byte hour) {
        this.Hour = hour;
    }

    public void setMin(byte min) {
        this.Min = min;
    }

    public void setSec(byte sec) {
        this.Sec = sec;
    }

    /**
     * Writes the fields in declaration order into a buffer of size() bytes; the tail up to the
     * next multiple of 4 stays zero.
     */
    public byte[] toBytes() {
        byte[] b = new byte[size()];
        int i = 0;
        b[i] = Hour;
        i = i + 1;
        b[i] = Min;
        i = i + 1;
        b[i] = Sec;
        i = i + 1;
        return b;
    }

    /**
     * Byte length of toBytes' output, rounded up to a multiple of 4.
     */
    public int size() {
        // 3 bytes rounded up to 4, so the fourth byte of toBytes' output is always zero.
        int i = 0;
        i = i + 1;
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
        // date needs at least 3 bytes; the pad byte is not read.
        int i = 0;
        Hour = date[i];
        i = i + 1;
        Min = date[i];
        i = i + 1;
        Sec = date[i];
        i = i + 1;
    }
}
