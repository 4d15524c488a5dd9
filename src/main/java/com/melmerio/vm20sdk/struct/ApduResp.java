/*
 * Holds the result of a card command exchange and converts it to and from bytes through the
 * StructInterface methods. The record carries a readCardDataOk byte, a 2-byte length, up to 300
 * data bytes and the trailing bytes sWA and sWB. toBean validates the length field before copying
 * data, and setDataOut copies into the existing buffer instead of replacing it.
 */
package com.melmerio.vm20sdk.struct;

import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.CommonConvert;

/**
 * @Title: ApduResp
 * @Package com.melmerio.vm20sdk.struct
 * @Description: ApduResp
 */
public class ApduResp implements StructInterface {
    public byte readCardDataOk;
    public short LenOut;//数组中数据的长度
    /**
     * 300 bytes by default. toBean replaces it with an array of exactly LenOut bytes, which
     * changes size() and the toBytes layout from then on.
     */
    public byte[] dataOut = new byte[300];
    public byte sWA;
    public byte sWB;

    public byte getReadCardDataOk() {
        return readCardDataOk;
    }

    public void setReadCardDataOk(byte readCardDataOk) {
        this.readCardDataOk = readCardDataOk;
    }

    public short getLenOut() {
        return LenOut;
    }

    public void setLenOut(short lenOut) {
        LenOut = lenOut;
    }

    public byte[] getDataOut() {
        return dataOut;
    }

    public void setDataOut(byte[] dataOut) {
        // Zeroes the buffer, then copies the shorter of the two lengths. A 5-byte input fills
        // bytes 0 to 4 and leaves 5 to 299 zero, while a 400-byte input keeps only its first 300.
        // LenOut is not updated here.
        int len = this.dataOut.length > dataOut.length ? dataOut.length : this.dataOut.length;
        ByteUtils.memset(this.dataOut, 0, this.dataOut.length);
        System.arraycopy(dataOut, 0, this.dataOut, 0, len);
    }

    public byte getsWA() {
        return sWA;
    }

    public void setsWA(byte sWA) {
        this.sWA = sWA;
    }

    public byte getsWB() {
        return sWB;
    }

    public void setsWB(byte sWB) {
        this.sWB = sWB;
    }

    /**
     * With the default buffer the layout is readCardDataOk at 0, LenOut at 1 to 2, dataOut at 3 to
     * 302, sWA at 303 and sWB at 304, then zero padding up to 308 bytes.
     */
    @Override
    public byte[] toBytes() {
        byte[] b = new byte[size()];
        int i = 0;
        System.arraycopy(new byte[]{readCardDataOk}, 0, b, i, 1);
        i = i + 1;
        byte[] tmp_LenOut = CommonConvert.shortToBytes(LenOut);
        System.arraycopy(tmp_LenOut, 0, b, i, tmp_LenOut.length);
        i = i + tmp_LenOut.length;
        System.arraycopy(dataOut, 0, b, i, dataOut.length);
        i = i + dataOut.length;
        System.arraycopy(new byte[]{sWA}, 0, b, i, 1);
        i = i + 1;
        System.arraycopy(new byte[]{sWB}, 0, b, i, 1);
        i = i + 1;
        if (i % 4 != 0) {
            int padding = 4 - i % 4;
            byte[] p = new byte[padding];
            System.arraycopy(p, 0, b, i, p.length);
        }
        return b;

    }

    /**
     * Sums dataOut.length, 2 for LenOut and three single bytes, then rounds up to a multiple of
     * four: 305 becomes 308 by default, while after toBean with LenOut 10 the sum is 15, rounded
     * to 16.
     */
    @Override
    public int size() {
        int i = 0;
        i = i + dataOut.length;
        i = i + 2;
        i = i + 1;
        i = i + 1;
        i = i + 1;
        if (i % 4 != 0) {
            int padding = 4 - i % 4;
            i = i + padding;
        }
        return i;
    }

    /**
     * Reads readCardDataOk at offset 0 and the length at 1 to 2, then LenOut data bytes from
     * offset 3, followed by sWA and sWB.
     */
    @Override
    public void toBean(byte[] date) {
        int i = 0;
        byte[] tmp_readCardDataOk = new byte[1];
        System.arraycopy(date, i, tmp_readCardDataOk, 0, tmp_readCardDataOk.length);
        readCardDataOk = tmp_readCardDataOk[0];
        i = i + tmp_readCardDataOk.length;
        byte[] tmp_LenOut = new byte[2];
        System.arraycopy(date, i, tmp_LenOut, 0, tmp_LenOut.length);
        short lenOut = CommonConvert.bytesToShort(tmp_LenOut);
        // The decoded short is signed, so a negative value is possible and is rejected along with
        // values above 300 or above the bytes left after the length field. For example, a 25-byte
        // input allows at most 22.
        if (lenOut < 0 || lenOut > 300 || lenOut > date.length - (i + tmp_LenOut.length)) {
            throw new IllegalArgumentException("invalid response data length: " + lenOut);
        }
        LenOut = lenOut;
        i = i + tmp_LenOut.length;
        byte[] tmp_dataOut = new byte[LenOut];
        System.arraycopy(date, i, tmp_dataOut, 0, tmp_dataOut.length);
        dataOut = tmp_dataOut;
        i = i + LenOut;
        byte[] tmp_sWA = new byte[1];
        System.arraycopy(date, i, tmp_sWA, 0, tmp_sWA.length);
        sWA = tmp_sWA[0];
        i = i + tmp_sWA.length;

        byte[] tmp_sWB = new byte[1];
        System.arraycopy(date, i, tmp_sWB, 0, tmp_sWB.length);
        sWB = tmp_sWB[0];
        i = i + tmp_sWB.length;

    }
}
