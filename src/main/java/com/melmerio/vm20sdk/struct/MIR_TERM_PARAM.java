/*
 * Holds terminal-level flag bytes, a 5-byte capability array and a 128-byte reserved block, and
 * converts them to and from a byte layout. toBytes writes the fields in declaration order into a
 * buffer from size(), and toBean reads them back from the same offsets. setExCapability and
 * setReserved copy into the existing arrays instead of replacing them, so their lengths stay 5 and
 * 128. The layout therefore stays at 139 data bytes plus one padding byte.
 */
package com.melmerio.vm20sdk.struct;

import com.melmerio.vm20sdk.utils.ByteUtils;

public class MIR_TERM_PARAM {

    /**
     * Written at offset 0, separate from bCheckBlacklist, which sits at offset 6 after the five
     * ExCapability bytes.
     */
    public byte ucCheckBlacklist;
    public byte[] ExCapability = new byte[5];
    public byte bCheckBlacklist;				//默认FALSE 交易黑名单
    public byte ForceOnline;

    public byte GetDataPIN;					//PAYPASS DATAPIN模式
    public byte SupportPSESel;				//支持PSE
    public byte bSupportAccTypeSel;
    public byte[] reserved = new byte[0x80];

    public byte getUcCheckBlacklist() {
        return ucCheckBlacklist;
    }

    public void setUcCheckBlacklist(byte ucCheckBlacklist) {
        this.ucCheckBlacklist = ucCheckBlacklist;
    }

    public byte[] getExCapability() {
        return ExCapability;
    }

    public void setExCapability(byte[] inExCapability) {
        // Copies at most the shorter of the two lengths. A 3-byte input fills bytes 0 to 2 and
        // leaves bytes 3 and 4 as memset set them, while a 7-byte input keeps only its first 5
        // bytes. A null input throws on .length.
        int plength = ExCapability.length > inExCapability.length ? inExCapability.length: ExCapability.length;
        // Resetting the whole array first stops bytes from an earlier, longer value surviving a
        // shorter input; the array object itself is kept, so a reference from getExCapability sees
        // the new contents.
        ByteUtils.memset(ExCapability, 0, ExCapability.length);
        System.arraycopy(inExCapability,0,ExCapability,0, plength);
    }

    public byte getbCheckBlacklist() {
        return bCheckBlacklist;
    }

    public void setbCheckBlacklist(byte bCheckBlacklist) {
        this.bCheckBlacklist = bCheckBlacklist;
    }

    public byte getForceOnline() {
        return ForceOnline;
    }

    public void setForceOnline(byte forceOnline) {
        ForceOnline = forceOnline;
    }

    public byte getGetDataPIN() {
        return GetDataPIN;
    }

    public void setGetDataPIN(byte getDataPIN) {
        GetDataPIN = getDataPIN;
    }

    public byte getSupportPSESel() {
        return SupportPSESel;
    }

    public void setSupportPSESel(byte supportPSESel) {
        SupportPSESel = supportPSESel;
    }

    public byte getbSupportAccTypeSel() {
        return bSupportAccTypeSel;
    }

    public void setbSupportAccTypeSel(byte bSupportAccTypeSel) {
        this.bSupportAccTypeSel = bSupportAccTypeSel;
    }

    public byte[] getReserved() {
        return reserved;
    }

    public void setReserved(byte[] inreserved) {
        // The same bounded copy as setExCapability against the 128-byte array: a 200-byte input
        // keeps only its first 128 bytes.
        int plength = reserved.length > inreserved.length ? inreserved.length : reserved.length;
        ByteUtils.memset(reserved, 0, reserved.length);
        System.arraycopy(inreserved,0,reserved, 0,plength);
    }

    /**
     * Reads offsets 0 to 138, so termParam needs at least 139 bytes, or System.arraycopy throws
     * IndexOutOfBoundsException; the padding byte at 139 is ignored. ExCapability and reserved get
     * new arrays of their current lengths, unlike their setters, which fill the existing ones.
     */
    public void toBean(byte[] termParam){
        int count = 0;

        byte[] ucCheckBlacklistTemp = new byte[1];
        System.arraycopy(termParam, count, ucCheckBlacklistTemp, 0, 1);
        this.ucCheckBlacklist = ucCheckBlacklistTemp[0];
        count += 1;

        byte[] ExCapabilityTemp = new byte[this.ExCapability.length];
        System.arraycopy(termParam, count, ExCapabilityTemp, 0, this.ExCapability.length);
        this.ExCapability = ExCapabilityTemp;
        count += this.ExCapability.length;

        byte[] bCheckBlacklistTemp = new byte[1];
        System.arraycopy(termParam, count, bCheckBlacklistTemp, 0, 1);
        this.bCheckBlacklist = bCheckBlacklistTemp[0];
        count += 1;

        byte[] ForceOnlineTemp = new byte[1];
        System.arraycopy(termParam, count, ForceOnlineTemp, 0, 1);
        this.ForceOnline = ForceOnlineTemp[0];
        count += 1;

        byte[] GetDataPINTemp = new byte[1];
        System.arraycopy(termParam, count, GetDataPINTemp, 0, 1);
        this.GetDataPIN = GetDataPINTemp[0];
        count += 1;

        byte[] SupportPSESelTemp = new byte[1];
        System.arraycopy(termParam, count, SupportPSESelTemp, 0, 1);
        this.SupportPSESel = SupportPSESelTemp[0];
        count += 1;

        byte[] bSupportAccTypeSelTemp = new byte[1];
        System.arraycopy(termParam, count, bSupportAccTypeSelTemp, 0, 1);
        this.bSupportAccTypeSel = bSupportAccTypeSelTemp[0];
        count += 1;

        byte[] reservedTemp = new byte[this.reserved.length];
        // The reserved block starts at offset 11, after the seven single bytes and the five
        // ExCapability bytes.
        System.arraycopy(termParam, count, reservedTemp, 0, this.reserved.length);
        this.reserved = reservedTemp;
        count += this.reserved.length;
    }

    public byte[] toBytes(){
        byte[] iccR = new byte[this.size()];
        // 定义一个计数器
        int count = 0;
        System.arraycopy(new byte[]{this.ucCheckBlacklist}, 0, iccR, count, 1);
        count += 1;

        byte[] ExCapabilityTemp = new byte[this.ExCapability.length];
        System.arraycopy(this.ExCapability, 0, iccR, count, this.ExCapability.length);
        count += this.ExCapability.length;

        System.arraycopy(new byte[]{this.bCheckBlacklist}, 0, iccR, count, 1);
        count += 1;

        System.arraycopy(new byte[]{this.ForceOnline}, 0, iccR, count, 1);
        count += 1;

        System.arraycopy(new byte[]{this.GetDataPIN}, 0, iccR, count, 1);
        count += 1;

        System.arraycopy(new byte[]{this.SupportPSESel}, 0, iccR, count, 1);
        count += 1;

        System.arraycopy(new byte[]{this.bSupportAccTypeSel}, 0, iccR, count, 1);
        count += 1;

        byte[] reservedTemp = new byte[this.reserved.length];
        System.arraycopy(this.reserved, 0, iccR, count, this.reserved.length);
        count += this.reserved.length;

        //4字节对齐
        if(0 != (count % 4))
        {
            // count is 139 here, and 139 % 4 = 3, so one zero byte is written and the buffer ends
            // at 140, equal to size().
            byte[] filltemp = new byte[4 - (count % 4)];
            System.arraycopy(filltemp, 0, iccR, count, filltemp.length);
            count = count + filltemp.length;
        }
        return iccR;
    }
    public int size(){
        // 5 + 128 + six single bytes = 139, which is then rounded up to 140.
        int sumlen = (ExCapability.length + reserved.length + 1+ 1 + 1+ 1 + 1 + 1);
        if(0 != (sumlen % 4)){
            sumlen = sumlen + (4 - (sumlen % 4));
        }
        return sumlen;
    }
}
