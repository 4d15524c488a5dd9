/*
 * Holds one PayPass application record and converts it to and from the reader's flat byte layout.
 * toBytes writes every field in declaration order, size gives that length rounded up to a multiple
 * of 4, and toBean reads the same order back. The three methods share one layout, so a field
 * added, removed or moved in one must change the same way in the other two, or every offset after
 * it shifts. With the default array lengths the record is 62 bytes of data plus 2 zero pad bytes,
 * 64 in all.
 */
package com.melmerio.vm20sdk.struct;

import com.melmerio.vm20sdk.utils.CommonConvert;

/**
 * One PayPass contactless application (PayPass_AddApp_Api / PayPass_GetApp_Api).
 */
public class PAYPASS_APPLIST {
    /**
     * These array lengths fix the layout: a caller who assigns an array of another length changes
     * size() and every offset after that field, on both write and read.
     */
    public byte[] AID = new byte[16];
    public byte AidLen;
    public byte[] Version = new byte[2];
    public byte KernelID;
    public byte KernelConfig;  // DF811B
    public byte[] TACDenial = new byte[5];
    public byte[] TACOnline = new byte[5];
    public byte[] TACDefault = new byte[5];
    public byte CVMCapabilityCVM;
    public byte CVMCapabilityNoCVM;
    public byte[] RiskManData = new byte[8];  // 9F1D
    public long FloorLimit;
    public long CVMLimit;
    public long TransLimitODCVM;
    public long TransLimitNoODCVM;

    /**
     * Writes the fields in declaration order into a buffer of size() bytes; the tail up to the
     * next multiple of 4 stays zero.
     */
    public byte[] toBytes() {
        byte[] b = new byte[size()];
        int i = 0;
        System.arraycopy(AID, 0, b, i, AID.length);
        i = i + AID.length;
        b[i] = AidLen;
        i = i + 1;
        System.arraycopy(Version, 0, b, i, Version.length);
        i = i + Version.length;
        b[i] = KernelID;
        i = i + 1;
        b[i] = KernelConfig;
        i = i + 1;
        System.arraycopy(TACDenial, 0, b, i, TACDenial.length);
        i = i + TACDenial.length;
        System.arraycopy(TACOnline, 0, b, i, TACOnline.length);
        i = i + TACOnline.length;
        System.arraycopy(TACDefault, 0, b, i, TACDefault.length);
        i = i + TACDefault.length;
        b[i] = CVMCapabilityCVM;
        i = i + 1;
        b[i] = CVMCapabilityNoCVM;
        i = i + 1;
        System.arraycopy(RiskManData, 0, b, i, RiskManData.length);
        i = i + RiskManData.length;
        // Only the first four bytes of longToBytes' result are copied, and toBean rebuilds each
        // limit from four bytes, so a limit must fit in what those four bytes carry.
        System.arraycopy(CommonConvert.longToBytes(FloorLimit), 0, b, i, 4);
        i = i + 4;
        System.arraycopy(CommonConvert.longToBytes(CVMLimit), 0, b, i, 4);
        i = i + 4;
        System.arraycopy(CommonConvert.longToBytes(TransLimitODCVM), 0, b, i, 4);
        i = i + 4;
        System.arraycopy(CommonConvert.longToBytes(TransLimitNoODCVM), 0, b, i, 4);
        i = i + 4;
        return b;
    }

    /**
     * Byte length of toBytes' output, rounded up to a multiple of 4.
     */
    public int size() {
        int i = 0;
        i = i + AID.length;
        i = i + 1;
        i = i + Version.length;
        i = i + 1;
        i = i + 1;
        i = i + TACDenial.length;
        i = i + TACOnline.length;
        i = i + TACDefault.length;
        i = i + 1;
        i = i + 1;
        i = i + RiskManData.length;
        i = i + 4;
        i = i + 4;
        i = i + 4;
        i = i + 4;
        // Worked: 16 + 1 + 2 + 1 + 1 + 15 + 2 + 8 + 16 = 62; 62 % 4 = 2, so 2 is added, giving 64.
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
        // date must hold at least the 62 data bytes; a shorter array makes arraycopy or an index
        // read throw partway, after the earlier fields have already been replaced.
        int i = 0;
        byte[] tmp_AID = new byte[AID.length];
        System.arraycopy(date, i, tmp_AID, 0, tmp_AID.length);
        // Each array field is replaced by a new copy rather than filled in place, so an array
        // taken from this object before the call keeps its old contents.
        AID = tmp_AID;
        i = i + tmp_AID.length;
        AidLen = date[i];
        i = i + 1;
        byte[] tmp_Version = new byte[Version.length];
        System.arraycopy(date, i, tmp_Version, 0, tmp_Version.length);
        Version = tmp_Version;
        i = i + tmp_Version.length;
        KernelID = date[i];
        i = i + 1;
        KernelConfig = date[i];
        i = i + 1;
        byte[] tmp_TACDenial = new byte[TACDenial.length];
        System.arraycopy(date, i, tmp_TACDenial, 0, tmp_TACDenial.length);
        TACDenial = tmp_TACDenial;
        i = i + tmp_TACDenial.length;
        byte[] tmp_TACOnline = new byte[TACOnline.length];
        System.arraycopy(date, i, tmp_TACOnline, 0, tmp_TACOnline.length);
        TACOnline = tmp_TACOnline;
        i = i + tmp_TACOnline.length;
        byte[] tmp_TACDefault = new byte[TACDefault.length];
        System.arraycopy(date, i, tmp_TACDefault, 0, tmp_TACDefault.length);
        TACDefault = tmp_TACDefault;
        i = i + tmp_TACDefault.length;
        CVMCapabilityCVM = date[i];
        i = i + 1;
        CVMCapabilityNoCVM = date[i];
        i = i + 1;
        byte[] tmp_RiskManData = new byte[RiskManData.length];
        System.arraycopy(date, i, tmp_RiskManData, 0, tmp_RiskManData.length);
        RiskManData = tmp_RiskManData;
        i = i + tmp_RiskManData.length;
        // The limits come back in the order toBytes wrote them: FloorLimit, CVMLimit,
        // TransLimitODCVM, then TransLimitNoODCVM.
        byte[] tmp_FloorLimit = new byte[4];
        System.arraycopy(date, i, tmp_FloorLimit, 0, 4);
        FloorLimit = CommonConvert.bytesToLong(tmp_FloorLimit);
        i = i + 4;
        byte[] tmp_CVMLimit = new byte[4];
        System.arraycopy(date, i, tmp_CVMLimit, 0, 4);
        CVMLimit = CommonConvert.bytesToLong(tmp_CVMLimit);
        i = i + 4;
        byte[] tmp_TransLimitODCVM = new byte[4];
        System.arraycopy(date, i, tmp_TransLimitODCVM, 0, 4);
        TransLimitODCVM = CommonConvert.bytesToLong(tmp_TransLimitODCVM);
        i = i + 4;
        byte[] tmp_TransLimitNoODCVM = new byte[4];
        System.arraycopy(date, i, tmp_TransLimitNoODCVM, 0, 4);
        TransLimitNoODCVM = CommonConvert.bytesToLong(tmp_TransLimitNoODCVM);
        i = i + 4;
    }
}
