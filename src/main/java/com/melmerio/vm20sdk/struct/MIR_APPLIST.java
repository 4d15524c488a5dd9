/*
 * Holds one application entry as plain fields and converts it to and from a flat byte layout.
 * toBytes writes the fields in declaration order into a buffer sized by size(), and toBean reads
 * them back from the same offsets. Each byte field takes one byte, each long amount takes four
 * bytes, and each array takes its current length. Replacing an array through a setter therefore
 * changes the layout in both directions. With the default array sizes the layout is 193 bytes of
 * data plus 3 zero bytes of padding, 196 in all.
 */
package com.melmerio.vm20sdk.struct;

import com.melmerio.vm20sdk.utils.CommonConvert;

public class MIR_APPLIST {
    /**
     * Fixed 16-byte buffer; toBytes and toBean always move the whole array, whatever AidLen holds.
     */
    public byte[] AID = new byte[16];
    public byte	AidLen; //小于等于16
    public byte[] ucVersion = new byte[2]; //VERSION NUMBER
    public byte ucKernelID;
    public byte	KernelConfig;   //The Kernel Configuration Field
    public byte	ucCLCDCVMTransLimitCheck;
    /**
     * Each of the seven amounts is kept in a long but takes four bytes in the byte layout, through
     * CommonConvert.longToBytes on write and CommonConvert.bytesToLong on read.
     */
    public long ucCLNOCDCVMTransLimitCheck; //允许非CDCVM交易的金额分
    public long ucNoCVMLimitCheck; //免密交易限额分
    public long ucFloorLimitCheck; //最低限额分

    public long	ulNoCVMLimit;			//免密交易限额分
    public long	ulFloorLimit;			//最低限额分
    public long	ulCLCDCVM_TransLimit; //CDCVM交易的金额分
    public long ulCLNOCDCVM_TransLimit; //允许非CDCVM交易的金额分

    /**
     * The three TAC arrays are 5 bytes each by default and are copied whole; their current lengths
     * feed size().
     */
    public byte[] ucTACDenial = new byte[5];
    public byte[] ucTACOnline = new byte[5];
    public byte[] ucTACDefault = new byte[5];

    public byte priority;

    /**
     * A 127-byte (0x7F) block copied whole in both directions; it is the largest part of the
     * layout.
     */
    public byte[] reserved = new byte[0x7F];

    public byte[] getAID() {
        return AID;
    }

    /**
     * Stores the given array itself rather than a copy. A length other than 16 shifts every later
     * offset in toBytes and toBean, and a null value makes size() throw on AID.length.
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

    public byte[] getUcVersion() {
        return ucVersion;
    }

    public void setUcVersion(byte[] ucVersion) {
        this.ucVersion = ucVersion;
    }

    public byte getUcKernelID() {
        return ucKernelID;
    }

    public void setUcKernelID(byte ucKernelID) {
        this.ucKernelID = ucKernelID;
    }

    public byte getKernelConfig() {
        return KernelConfig;
    }

    public void setKernelConfig(byte kernelConfig) {
        KernelConfig = kernelConfig;
    }

    public byte getUcCLCDCVMTransLimitCheck() {
        return ucCLCDCVMTransLimitCheck;
    }

    public void setUcCLCDCVMTransLimitCheck(byte ucCLCDCVMTransLimitCheck) {
        this.ucCLCDCVMTransLimitCheck = ucCLCDCVMTransLimitCheck;
    }

    public long getUcCLNOCDCVMTransLimitCheck() {
        return ucCLNOCDCVMTransLimitCheck;
    }

    public void setUcCLNOCDCVMTransLimitCheck(long ucCLNOCDCVMTransLimitCheck) {
        this.ucCLNOCDCVMTransLimitCheck = ucCLNOCDCVMTransLimitCheck;
    }

    public long getUcNoCVMLimitCheck() {
        return ucNoCVMLimitCheck;
    }

    public void setUcNoCVMLimitCheck(long ucNoCVMLimitCheck) {
        this.ucNoCVMLimitCheck = ucNoCVMLimitCheck;
    }

    public long getUcFloorLimitCheck() {
        return ucFloorLimitCheck;
    }

    public void setUcFloorLimitCheck(long ucFloorLimitCheck) {
        this.ucFloorLimitCheck = ucFloorLimitCheck;
    }

    public long getUlNoCVMLimit() {
        return ulNoCVMLimit;
    }

    public void setUlNoCVMLimit(long ulNoCVMLimit) {
        this.ulNoCVMLimit = ulNoCVMLimit;
    }

    public long getUlFloorLimit() {
        return ulFloorLimit;
    }

    public void setUlFloorLimit(long ulFloorLimit) {
        this.ulFloorLimit = ulFloorLimit;
    }

    public long getUlCLCDCVM_TransLimit() {
        return ulCLCDCVM_TransLimit;
    }

    public void setUlCLCDCVM_TransLimit(long ulCLCDCVM_TransLimit) {
        this.ulCLCDCVM_TransLimit = ulCLCDCVM_TransLimit;
    }

    public long getUlCLNOCDCVM_TransLimit() {
        return ulCLNOCDCVM_TransLimit;
    }

    public void setUlCLNOCDCVM_TransLimit(long ulCLNOCDCVM_TransLimit) {
        this.ulCLNOCDCVM_TransLimit = ulCLNOCDCVM_TransLimit;
    }

    public byte[] getUcTACDenial() {
        return ucTACDenial;
    }

    public void setUcTACDenial(byte[] ucTACDenial) {
        this.ucTACDenial = ucTACDenial;
    }

    public byte[] getUcTACOnline() {
        return ucTACOnline;
    }

    public void setUcTACOnline(byte[] ucTACOnline) {
        this.ucTACOnline = ucTACOnline;
    }

    public byte[] getUcTACDefault() {
        return ucTACDefault;
    }

    public void setUcTACDefault(byte[] ucTACDefault) {
        this.ucTACDefault = ucTACDefault;
    }

    public byte getPriority() {
        return priority;
    }

    public void setPriority(byte priority) {
        this.priority = priority;
    }

    public byte[] getReserved() {
        return reserved;
    }

    public void setReserved(byte[] reserved) {
        this.reserved = reserved;
    }

    /**
     * Copies the fields in declaration order, with count as the write offset. The buffer comes
     * from size(), so it is already zero-filled and already long enough for the trailing padding.
     */
    public byte[] toBytes(){
        byte[] iccR = new byte[this.size()];
        // 定义一个计数器
        int count = 0;
        byte[] AIDtemp = new byte[this.AID.length];
        System.arraycopy(this.AID, 0, iccR, count, this.AID.length);
        count += this.AID.length;

        // A single byte is wrapped in a one-element array so that every field uses the same
        // arraycopy pattern.
        System.arraycopy(new byte[]{this.AidLen}, 0, iccR, count, 1);
        count += 1;

        byte[] ucVersionTemp = new byte[this.ucVersion.length];
        System.arraycopy(this.ucVersion, 0, iccR, count, this.ucVersion.length);
        count += this.ucVersion.length;

        System.arraycopy(new byte[]{this.ucKernelID}, 0, iccR, count, 1);
        count += 1;

        System.arraycopy(new byte[]{this.KernelConfig}, 0, iccR, count, 1);
        count += 1;

        System.arraycopy(new byte[]{this.ucCLCDCVMTransLimitCheck}, 0, iccR, count, 1);
        count += 1;

        // count moves by four for every amount, matching the four bytes that size() counts and
        // toBean reads for each one.
        byte[] ucCLNOCDCVMTransLimitCheckTemp = CommonConvert.longToBytes(this.ucCLNOCDCVMTransLimitCheck);
        System.arraycopy(ucCLNOCDCVMTransLimitCheckTemp, 0, iccR, count, ucCLNOCDCVMTransLimitCheckTemp.length);
        count += 4;

        byte[] ucNoCVMLimitCheckTemp = CommonConvert.longToBytes(this.ucNoCVMLimitCheck);
        System.arraycopy(ucNoCVMLimitCheckTemp, 0, iccR, count, ucNoCVMLimitCheckTemp.length);
        count += 4;

        byte[] ucFloorLimitCheckTemp = CommonConvert.longToBytes(this.ucFloorLimitCheck);
        System.arraycopy(ucFloorLimitCheckTemp, 0, iccR, count, ucFloorLimitCheckTemp.length);
        count += 4;

        byte[] ulNoCVMLimitTemp = CommonConvert.longToBytes(this.ulNoCVMLimit);
        System.arraycopy(ulNoCVMLimitTemp, 0, iccR, count, ulNoCVMLimitTemp.length);
        count += 4;

        byte[] ulFloorLimitTemp = CommonConvert.longToBytes(this.ulFloorLimit);
        System.arraycopy(ulFloorLimitTemp, 0, iccR, count, ulFloorLimitTemp.length);
        count += 4;

        byte[] ulCLCDCVM_TransLimitTemp = CommonConvert.longToBytes(this.ulCLCDCVM_TransLimit);
        System.arraycopy(ulCLCDCVM_TransLimitTemp, 0, iccR, count, ulCLCDCVM_TransLimitTemp.length);
        count += 4;

        byte[] ulCLNOCDCVM_TransLimitTemp = CommonConvert.longToBytes(this.ulCLNOCDCVM_TransLimit);
        System.arraycopy(ulCLNOCDCVM_TransLimitTemp, 0, iccR, count, ulCLNOCDCVM_TransLimitTemp.length);
        count += 4;

        byte[] ucTACDenialTemp = new byte[this.ucTACDenial.length];
        System.arraycopy(this.ucTACDenial, 0, iccR, count, this.ucTACDenial.length);
        count += this.ucTACDenial.length;

        byte[] ucTACOnlineTemp = new byte[this.ucTACOnline.length];
        System.arraycopy(this.ucTACOnline, 0, iccR, count, this.ucTACOnline.length);
        count += this.ucTACOnline.length;

        byte[] ucTACDefaultTemp = new byte[this.ucTACDefault.length];
        System.arraycopy(this.ucTACDefault, 0, iccR, count, this.ucTACDefault.length);
        count += this.ucTACDefault.length;

        System.arraycopy(new byte[]{this.priority}, 0, iccR, count, 1);
        count += 1;

        byte[] reservedTemp = new byte[this.reserved.length];
        System.arraycopy(this.reserved, 0, iccR, count, this.reserved.length);
        count += this.reserved.length;

        //4字节对齐
        if(0 != (count % 4))
        {
            // With default lengths count is 193 here, and 193 % 4 = 1, so three zero bytes are
            // written and count ends at 196, equal to size(). Because the buffer is already
            // zeroed, this step mainly advances count.
            byte[] filltemp = new byte[4 - (count % 4)];
            System.arraycopy(filltemp, 0, iccR, count, filltemp.length);
            count = count + filltemp.length;
        }
        return iccR;
    }
    public int size()
    {
        // Sums the array lengths, five one-byte fields and seven four-byte amounts: 16+2+5+5+5+127
        // + 5 + 28 = 193.
        int sumlen = (AID.length + ucVersion.length
                + ucTACDefault.length + ucTACDenial.length + ucTACOnline.length
                + reserved.length
                + 1 + 1 + 1 + 1 + 1
                + 4 + 4 + 4 + 4 + 4
                + 4 + 4);
        // Rounds up to the next multiple of four, so 193 % 4 = 1 adds 3 to give 196; a sum already
        // divisible by four is left unchanged.
        if(0 != (sumlen % 4)){
            sumlen = sumlen + (4 - (sumlen % 4));
        }
        return sumlen;
    }
    /**
     * Reads the fields back at the offsets toBytes writes them, without expecting the trailing
     * padding. With default lengths, appList must hold at least 193 bytes, or System.arraycopy
     * throws IndexOutOfBoundsException. Each array is replaced by a fresh one sized from the
     * current field, so the lengths in place before the call decide how many bytes each field
     * takes.
     */
    public void toBean(byte[] appList){
        int count = 0;
        byte[] AIDtemp = new byte[this.AID.length];
        // AID is always read from offset 0, and count starts its walk after it.
        System.arraycopy(appList, 0, AIDtemp, 0, this.AID.length);
        this.AID = AIDtemp;
        count += this.AID.length;

        byte[] AidLenTemp = new byte[1];
        System.arraycopy(appList, count, AidLenTemp, 0, 1);
        this.AidLen = AidLenTemp[0];
        count += 1;

        byte[] ucVersionTemp = new byte[this.ucVersion.length];
        System.arraycopy(appList, count, ucVersionTemp, 0, this.ucVersion.length);
        this.ucVersion = ucVersionTemp;
        count += this.ucVersion.length;

        byte[] ucKernelIDTemp = new byte[1];
        System.arraycopy(appList, count, ucKernelIDTemp, 0, 1);
        this.ucKernelID = ucKernelIDTemp[0];
        count += 1;

        byte[] KernelConfigTemp = new byte[1];
        System.arraycopy(appList, count, KernelConfigTemp, 0, 1);
        this.KernelConfig = KernelConfigTemp[0];
        count += 1;

        byte[] ucCLCDCVMTransLimitCheckTemp = new byte[1];
        System.arraycopy(appList, count, ucCLCDCVMTransLimitCheckTemp, 0, 1);
        this.ucCLCDCVMTransLimitCheck = ucCLCDCVMTransLimitCheckTemp[0];
        count += 1;

        byte[] ucCLNOCDCVMTransLimitCheckTemp = new byte[4];
        System.arraycopy(appList, count, ucCLNOCDCVMTransLimitCheckTemp, 0, 4);
        // Each amount is four raw bytes turned into a long by CommonConvert.bytesToLong; the next
        // amount starts four bytes later.
        this.ucCLNOCDCVMTransLimitCheck = CommonConvert.bytesToLong(ucCLNOCDCVMTransLimitCheckTemp);
        count += 4;

        byte[] ucNoCVMLimitCheckTemp = new byte[4];
        System.arraycopy(appList, count, ucNoCVMLimitCheckTemp, 0, 4);
        this.ucNoCVMLimitCheck = CommonConvert.bytesToLong(ucNoCVMLimitCheckTemp);
        count += 4;

        byte[] ucFloorLimitCheckTemp = new byte[4];
        System.arraycopy(appList, count, ucFloorLimitCheckTemp, 0, 4);
        this.ucFloorLimitCheck = CommonConvert.bytesToLong(ucFloorLimitCheckTemp);
        count += 4;

        byte[] ulNoCVMLimitTemp = new byte[4];
        System.arraycopy(appList, count, ulNoCVMLimitTemp, 0, 4);
        this.ulNoCVMLimit = CommonConvert.bytesToLong(ulNoCVMLimitTemp);
        count += 4;

        byte[] ulFloorLimitTemp = new byte[4];
        System.arraycopy(appList, count, ulFloorLimitTemp, 0, 4);
        this.ulFloorLimit = CommonConvert.bytesToLong(ulFloorLimitTemp);
        count += 4;

        byte[] ulCLCDCVM_TransLimitTemp = CommonConvert.longToBytes(this.ulCLCDCVM_TransLimit);
        System.arraycopy(appList, count, ulCLCDCVM_TransLimitTemp, 0, ulCLCDCVM_TransLimitTemp.length);
        this.ulCLCDCVM_TransLimit = CommonConvert.bytesToLong(ulCLCDCVM_TransLimitTemp);
        count += 4;

        byte[] ulCLNOCDCVM_TransLimitTemp = new byte[4];
        System.arraycopy(appList, count, ulCLNOCDCVM_TransLimitTemp, 0, 4);
        this.ulCLNOCDCVM_TransLimit = CommonConvert.bytesToLong(ulCLNOCDCVM_TransLimitTemp);
        count += 4;

        // The TAC arrays start at offset 50 with default lengths, after 22 bytes of header fields
        // and seven four-byte amounts.
        byte[] ucTACDenialTemp = new byte[this.ucTACDenial.length];
        System.arraycopy(appList, count, ucTACDenialTemp, 0, this.ucTACDenial.length);
        this.ucTACDenial = ucTACDenialTemp;
        count += this.ucTACDenial.length;

        byte[] ucTACOnlineTemp = new byte[this.ucTACOnline.length];
        System.arraycopy(appList, count, ucTACOnlineTemp, 0, this.ucTACOnline.length);
        this.ucTACOnline = ucTACOnlineTemp;
        count += this.ucTACOnline.length;

        byte[] ucTACDefaultTemp = new byte[this.ucTACDefault.length];
        System.arraycopy(appList, count, ucTACDefaultTemp, 0, this.ucTACDefault.length);
        this.ucTACDefault = ucTACDefaultTemp;
        count += this.ucTACDefault.length;

        byte[] priorityTemp = new byte[1];
        System.arraycopy(appList, count, priorityTemp, 0, 1);
        this.priority = priorityTemp[0];
        count += 1;

        // The reserved block is read last, from offset 66 to 192 with default lengths; the padding
        // bytes after it are not touched.
        byte[] reservedTemp = new byte[this.reserved.length];
        System.arraycopy(appList, count, reservedTemp, 0, this.reserved.length);
        this.reserved = reservedTemp;
        count += this.reserved.length;
    }

}
