/*
 * Holds one contactless application's parameters (AID, kernel settings, limit checks, limits and
 * action codes) and converts them to and from a flat byte layout. toBytes writes the fields in
 * declaration order into a buffer of size() bytes, and toBean reads them back from a byte array in
 * the same order. size(), toBytes and toBean must therefore change together whenever a field is
 * added or resized. The four limits travel as 4-byte slots through CommonConvert, and the record
 * is padded with zeros to a multiple of four bytes.
 */
package com.melmerio.vm20sdk.struct;

import com.melmerio.vm20sdk.utils.CommonConvert;

/**
 * @Title: AMEX_APPLIST
 * @Package com.melmerio.vm20sdk.struct
 * @Description: 非接AID参数
 */
public class AMEX_APPLIST {
    /**
     * Fixed 16-byte slot. The array lengths, not AidLen, decide the layout, so replacing this
     * array through setAID with one of another length shifts every later offset and changes
     * size().
     */
    public byte[] AID = new byte[16];
    /**
     * Stored as one byte at offset 16, directly after the AID slot; nothing in this class compares
     * it with AID.length.
     */
    public byte AidLen ;        /*<AID Real length*/
    public byte[] Version = new byte[2];
    public byte KernelID ;
    public byte KernelConfig ;
    public byte TransLimitCheck ;
    public byte CVMLimitCheck ;
    public byte FloorLimitCheck ;
    /**
     * Each limit is held in a long but occupies a 4-byte slot in the byte layout, at offsets 24,
     * 28, 32 and 36 with default array lengths.
     */
    public long TransLimit;                /*<Transaction upper limit*/
    public long CVMLimit;                  /*<CVM upper limit*/
    public long FloorLimit;                /*<Floor limit*/
    public long CLTransLimit;
    public byte[] TACDenial = new byte[6];
    public byte[] TACOnline = new byte[6];
    public byte[] TACDefault = new byte[6];
    /**
     * Read and written verbatim as 128 bytes at offsets 58 to 185, followed only by padding.
     */
    public byte[] reserved = new byte[128];

    public byte[] getAID() {
        return AID;
    }

    /**
     * Stores the caller's array reference as is, so later changes to that array show up here, and
     * its length becomes the AID slot size used by size(), toBytes and toBean.
     */
    public void setAID(byte[] AID) {
        this.AID = AID;
    }

    public byte getAidLen() {
        return AidLen;
    }

    public void setAidLen(byte aidLen) {
        AidLen = aidLen;
    }

    public byte[] getVersion() {
        return Version;
    }

    public void setVersion(byte[] version) {
        Version = version;
    }

    public byte getKernelID() {
        return KernelID;
    }

    public void setKernelID(byte kernelID) {
        KernelID = kernelID;
    }

    public byte getKernelConfig() {
        return KernelConfig;
    }

    public void setKernelConfig(byte kernelConfig) {
        KernelConfig = kernelConfig;
    }

    public byte getTransLimitCheck() {
        return TransLimitCheck;
    }

    public void setTransLimitCheck(byte transLimitCheck) {
        TransLimitCheck = transLimitCheck;
    }

    public byte getCVMLimitCheck() {
        return CVMLimitCheck;
    }

    public void setCVMLimitCheck(byte cVMLimitCheck) {
        CVMLimitCheck = cVMLimitCheck;
    }

    public byte getFloorLimitCheck() {
        return FloorLimitCheck;
    }

    public void setFloorLimitCheck(byte floorLimitCheck) {
        FloorLimitCheck = floorLimitCheck;
    }

    public long getTransLimit() {
        return TransLimit;
    }

    public void setTransLimit(long transLimit) {
        TransLimit = transLimit;
    }

    public long getCVMLimit() {
        return CVMLimit;
    }

    public void setCVMLimit(long cVMLimit) {
        CVMLimit = cVMLimit;
    }

    public long getFloorLimit() {
        return FloorLimit;
    }

    public void setFloorLimit(long floorLimit) {
        FloorLimit = floorLimit;
    }

    public long getCLTransLimit() {
        return CLTransLimit;
    }

    public void setCLTransLimit(long cLTransLimit) {
        CLTransLimit = cLTransLimit;
    }

    public byte[] getTACDenial() {
        return TACDenial;
    }

    public void setTACDenial(byte[] tACDenial) {
        TACDenial = tACDenial;
    }

    public byte[] getTACOnline() {
        return TACOnline;
    }

    public void setTACOnline(byte[] tACOnline) {
        TACOnline = tACOnline;
    }

    public byte[] getTACDefault() {
        return TACDefault;
    }

    public void setTACDefault(byte[] tACDefault) {
        TACDefault = tACDefault;
    }

    public byte[] getReserved() {
        return reserved;
    }

    public void setReserved(byte[] reserved) {
        this.reserved = reserved;
    }

    /**
     * Fills every field from date starting at offset 0, using the same order and slot sizes as
     * toBytes. Each array field is replaced by a fresh copy, so arrays obtained earlier from the
     * getters no longer alias the fields. With default lengths date must hold at least 186 bytes,
     * otherwise System.arraycopy throws IndexOutOfBoundsException.
     */
    public byte[] toBean(byte[] date){
        byte[] b=new byte[size()];
        int i = 0;
        // Slot sizes come from the current array lengths, so the fields must already have the
        // intended lengths before parsing starts.
        byte[] tmp_AID=new byte[AID.length];
        System.arraycopy(date,i,tmp_AID,0,tmp_AID.length);
        AID = tmp_AID;
        i=i+tmp_AID.length;
        byte[] tmp_AidLen=new byte[1];
        System.arraycopy(date,i,tmp_AidLen,0,1);
        AidLen = tmp_AidLen[0];
        i=i+1;
        byte[] tmp_Version=new byte[Version.length];
        System.arraycopy(date,i,tmp_Version,0,tmp_Version.length);
        Version = tmp_Version;
        i=i+tmp_Version.length;
        byte[] tmp_KernelID=new byte[1];
        System.arraycopy(date,i,tmp_KernelID,0,1);
        KernelID = tmp_KernelID[0];
        i=i+1;
        byte[] tmp_KernelConfig=new byte[1];
        System.arraycopy(date,i,tmp_KernelConfig,0,1);
        KernelConfig = tmp_KernelConfig[0];
        i=i+1;
        byte[] tmp_TransLimitCheck=new byte[1];
        System.arraycopy(date,i,tmp_TransLimitCheck,0,1);
        TransLimitCheck = tmp_TransLimitCheck[0];
        i=i+1;
        byte[] tmp_CVMLimitCheck=new byte[1];
        System.arraycopy(date,i,tmp_CVMLimitCheck,0,1);
        CVMLimitCheck = tmp_CVMLimitCheck[0];
        i=i+1;
        byte[] tmp_FloorLimitCheck=new byte[1];
        System.arraycopy(date,i,tmp_FloorLimitCheck,0,1);
        FloorLimitCheck = tmp_FloorLimitCheck[0];
        i=i+1;
        // Each limit is decoded from exactly four bytes: TransLimit at 24, CVMLimit at 28,
        // FloorLimit at 32 and CLTransLimit at 36 with default lengths.
        byte[] tmp_TransLimit=new byte[4];
        System.arraycopy(date,i,tmp_TransLimit,0,4);
        TransLimit = CommonConvert.bytesToLong(tmp_TransLimit);
        i=i+4;
        byte[] tmp_CVMLimit=new byte[4];
        System.arraycopy(date,i,tmp_CVMLimit,0,4);
        CVMLimit = CommonConvert.bytesToLong(tmp_CVMLimit);
        i=i+4;
        byte[] tmp_FloorLimit=new byte[4];
        System.arraycopy(date,i,tmp_FloorLimit,0,4);
        FloorLimit = CommonConvert.bytesToLong(tmp_FloorLimit);
        i=i+4;
        byte[] tmp_CLTransLimit=new byte[4];
        System.arraycopy(date,i,tmp_CLTransLimit,0,4);
        CLTransLimit = CommonConvert.bytesToLong(tmp_CLTransLimit);
        i=i+4;
        // The three action-code arrays are six bytes each, at offsets 40, 46 and 52.
        byte[] tmp_TACDenial=new byte[TACDenial.length];
        System.arraycopy(date,i,tmp_TACDenial,0,tmp_TACDenial.length);
        TACDenial = tmp_TACDenial;
        i=i+tmp_TACDenial.length;
        byte[] tmp_TACOnline=new byte[TACOnline.length];
        System.arraycopy(date,i,tmp_TACOnline,0,tmp_TACOnline.length);
        TACOnline = tmp_TACOnline;
        i=i+tmp_TACOnline.length;
        byte[] tmp_TACDefault=new byte[TACDefault.length];
        System.arraycopy(date,i,tmp_TACDefault,0,tmp_TACDefault.length);
        TACDefault = tmp_TACDefault;
        i=i+tmp_TACDefault.length;
        byte[] tmp_reserved=new byte[reserved.length];
        System.arraycopy(date,i,tmp_reserved,0,tmp_reserved.length);
        reserved = tmp_reserved;
        i=i+tmp_reserved.length;
        // With default lengths i is 186 here, so the layout has 2 trailing padding bytes that
        // carry no field value.
        if (i%4!=0){
            int padding=4-i%4;
            byte[] p=new byte[padding];
            System.arraycopy(date,i,p,0,p.length);
        }
        return b;
    }

    /**
     * Serialises the fields in declaration order into a new array of size() bytes. Any byte not
     * written, including the trailing padding, stays zero because new Java arrays start zeroed.
     */
    public byte[] toBytes() {

        int i=0;
        byte[] b=new byte[size()];
        System.arraycopy(AID,0,b,i,AID.length);
        i=i+AID.length;
        // Single-byte fields are wrapped in one-element arrays so every field goes through the
        // same arraycopy step.
        System.arraycopy(new byte[]{AidLen},0,b,i,1);
        i=i+1;
        System.arraycopy(Version,0,b,i,Version.length);
        i=i+Version.length;
        System.arraycopy(new byte[]{KernelID},0,b,i,1);
        i=i+1;
        System.arraycopy(new byte[]{KernelConfig},0,b,i,1);
        i=i+1;
        System.arraycopy(new byte[]{TransLimitCheck},0,b,i,1);
        i=i+1;
        System.arraycopy(new byte[]{CVMLimitCheck},0,b,i,1);
        i=i+1;
        System.arraycopy(new byte[]{FloorLimitCheck},0,b,i,1);
        i=i+1;
        // The offset advances by exactly 4 per limit, matching the 4-byte slots that size()
        // reserves and toBean reads.
        byte[] l = CommonConvert.longToBytes(this.TransLimit);
        System.arraycopy(l,0,b,i,l.length);
        i=i+4;
        l = CommonConvert.longToBytes(this.CVMLimit);
        System.arraycopy(l,0,b,i,l.length);
        i=i+4;
        l = CommonConvert.longToBytes(this.FloorLimit);
        System.arraycopy(l,0,b,i,l.length);
        i=i+4;
        l = CommonConvert.longToBytes(this.CLTransLimit);
        System.arraycopy(l,0,b,i,l.length);
        i=i+4;
        System.arraycopy(TACDenial,0,b,i,TACDenial.length);
        i=i+TACDenial.length;
        System.arraycopy(TACOnline,0,b,i,TACOnline.length);
        i=i+TACOnline.length;
        System.arraycopy(TACDefault,0,b,i,TACDefault.length);
        i=i+TACDefault.length;
        System.arraycopy(reserved,0,b,i,reserved.length);
        i=i+reserved.length;
        // With default lengths i is 186 here, so padding is 2; copying zeros onto the already
        // zeroed tail leaves the last two bytes 0.
        if (i%4!=0){
            int padding=4-i%4;
            byte[] p=new byte[padding];
            System.arraycopy(p,0,b,i,p.length);
        }
        return b;
    }

    
    /**
     * Adds the current array lengths and the fixed scalar slots, then rounds up to the next
     * multiple of four. With default lengths, 164 array bytes plus 6 single bytes plus 16 limit
     * bytes give 186, which pads by 2 to 188. toBytes allocates exactly this many bytes.
     */
    public int size() {
        int i=0;
        i=i+AID.length;
        i=i+Version.length;
        i=i+TACDenial.length;
        i=i+TACOnline.length;
        i=i+TACDefault.length;
        i=i+reserved.length;
        i=i+1;
        i=i+1;
        i=i+1;
        i=i+1;
        i=i+1;
        i=i+1;
        i=i+4;
        i=i+4;
        i=i+4;
        i=i+4;
        // A remainder of 2 gives padding 2, as in the default case; a total already divisible by
        // four gets no padding.
        if (i%4!=0){
            int padding=4-i%4;
            i=i+padding;
        }
        return i;
    }

}
