/*
 * Holds one payWave application record and converts it to and from the reader's flat byte layout.
 * toBytes writes the fields in declaration order, size gives that length rounded up to a multiple
 * of 4, and toBean reads them back in the same order. All three methods must list the fields
 * identically, or every offset after a mismatch shifts. With the default lengths the data is 45
 * bytes, padded to 48.
 */
package com.melmerio.vm20sdk.struct;

import com.melmerio.vm20sdk.utils.CommonConvert;

/**
 * One payWave contactless application (PayWave_AddApp_Api / PayWave_GetApp_Api).
 */
public class PAYWAVE_APPLIST {
    public byte[] AID = new byte[16];
    public byte AidLen;
    public byte SelFlag;
    public byte bStatusCheck;
    public byte bZeroAmtCheck;
    public byte ZeroAmtCheckOpt;
    public byte bTransLimitCheck;
    public byte bCVMLimitCheck;
    public byte bFloorLimitCheck;
    public byte bHasFloorLimit;
    public long TransLimit;
    public long CVMLimit;
    public long FloorLimit;
    public long TermFloorLimit;
    public byte[] TTQ = new byte[4];  // 9F66

    /**
     * Writes the fields in declaration order into a buffer of size() bytes; the tail up to the
     * next multiple of 4 stays zero.
     */
    public byte[] toBytes() {
        byte[] b = new byte[size()];
        int i = 0;
        System.arraycopy(AID, 0, b, i, AID.length);
        i = i + AID.length;
        // AidLen is written as the caller set it; the whole 16-byte AID array goes out whatever
        // its value.
        b[i] = AidLen;
        i = i + 1;
        b[i] = SelFlag;
        i = i + 1;
        b[i] = bStatusCheck;
        i = i + 1;
        b[i] = bZeroAmtCheck;
        i = i + 1;
        b[i] = ZeroAmtCheckOpt;
        i = i + 1;
        b[i] = bTransLimitCheck;
        i = i + 1;
        b[i] = bCVMLimitCheck;
        i = i + 1;
        b[i] = bFloorLimitCheck;
        i = i + 1;
        b[i] = bHasFloorLimit;
        i = i + 1;
        // Only four bytes of each converted limit are written, matching the four bytes toBean
        // reads back for it.
        System.arraycopy(CommonConvert.longToBytes(TransLimit), 0, b, i, 4);
        i = i + 4;
        System.arraycopy(CommonConvert.longToBytes(CVMLimit), 0, b, i, 4);
        i = i + 4;
        System.arraycopy(CommonConvert.longToBytes(FloorLimit), 0, b, i, 4);
        i = i + 4;
        System.arraycopy(CommonConvert.longToBytes(TermFloorLimit), 0, b, i, 4);
        i = i + 4;
        // TTQ comes last, after the four limits, so with the default lengths it starts at offset
        // 41.
        System.arraycopy(TTQ, 0, b, i, TTQ.length);
        i = i + TTQ.length;
        return b;
    }

    /**
     * Byte length of toBytes' output, rounded up to a multiple of 4.
     */
    public int size() {
        int i = 0;
        i = i + AID.length;
        i = i + 1;
        i = i + 1;
        i = i + 1;
        i = i + 1;
        i = i + 1;
        i = i + 1;
        i = i + 1;
        i = i + 1;
        i = i + 1;
        i = i + 4;
        i = i + 4;
        i = i + 4;
        i = i + 4;
        i = i + TTQ.length;
        // Worked: 16 + 9 single bytes + 16 + 4 = 45; 45 % 4 = 1, so 3 is added, giving 48.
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
        // date needs at least 45 bytes; if it is shorter, a copy or index read throws partway,
        // after some fields have already taken new values.
        int i = 0;
        byte[] tmp_AID = new byte[AID.length];
        System.arraycopy(date, i, tmp_AID, 0, tmp_AID.length);
        // A fresh array replaces AID, so a reference to the old array taken before this call still
        // sees the old bytes.
        AID = tmp_AID;
        i = i + tmp_AID.length;
        AidLen = date[i];
        i = i + 1;
        SelFlag = date[i];
        i = i + 1;
        bStatusCheck = date[i];
        i = i + 1;
        bZeroAmtCheck = date[i];
        i = i + 1;
        ZeroAmtCheckOpt = date[i];
        i = i + 1;
        bTransLimitCheck = date[i];
        i = i + 1;
        bCVMLimitCheck = date[i];
        i = i + 1;
        bFloorLimitCheck = date[i];
        i = i + 1;
        bHasFloorLimit = date[i];
        i = i + 1;
        byte[] tmp_TransLimit = new byte[4];
        System.arraycopy(date, i, tmp_TransLimit, 0, 4);
        TransLimit = CommonConvert.bytesToLong(tmp_TransLimit);
        i = i + 4;
        byte[] tmp_CVMLimit = new byte[4];
        System.arraycopy(date, i, tmp_CVMLimit, 0, 4);
        CVMLimit = CommonConvert.bytesToLong(tmp_CVMLimit);
        i = i + 4;
        byte[] tmp_FloorLimit = new byte[4];
        System.arraycopy(date, i, tmp_FloorLimit, 0, 4);
        FloorLimit = CommonConvert.bytesToLong(tmp_FloorLimit);
        i = i + 4;
        byte[] tmp_TermFloorLimit = new byte[4];
        System.arraycopy(date, i, tmp_TermFloorLimit, 0, 4);
        TermFloorLimit = CommonConvert.bytesToLong(tmp_TermFloorLimit);
        i = i + 4;
        byte[] tmp_TTQ = new byte[TTQ.length];
        System.arraycopy(date, i, tmp_TTQ, 0, tmp_TTQ.length);
        TTQ = tmp_TTQ;
        i = i + tmp_TTQ.length;
    }
}
