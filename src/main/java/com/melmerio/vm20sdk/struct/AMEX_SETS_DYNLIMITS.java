/*
 * Holds a set of dynamic contactless limits and converts it to and from a fixed 16-byte layout.
 * The flag byte sits at offset 0, the three limits in 4-byte slots at 1, 5 and 9 via
 * CommonConvert, and 3 zero padding bytes at 13 to 15.
 */
package com.melmerio.vm20sdk.struct;

import com.melmerio.vm20sdk.utils.CommonConvert;

/**
 * @Title: AMEX_SETS_DYNLIMITS
 * @Package com.melmerio.vm20sdk.struct
 * @Description:amex SetsDynLimits
 */
public class AMEX_SETS_DYNLIMITS {
    public byte Checked;
    public long CVMLimit;
    public long FloorLimit;
    public long CLTransLimit;

    public byte getChecked() {
        return Checked;
    }

    public void setChecked(byte checked) {
        Checked = checked;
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

    /**
     * Reads the 13 meaningful bytes from the start of date in toBytes order. The padding is not
     * read, so 13 bytes suffice; a shorter array makes System.arraycopy throw
     * IndexOutOfBoundsException.
     */
    public void toBean(byte[] date){
        byte[] b=new byte[size()];
        int i = 0;
        byte[] tmp_Checked=new byte[1];
        System.arraycopy(date,i,tmp_Checked,0,1);
        Checked =tmp_Checked[0];
        i=i+1;
        byte[] tmp_CVMLimit=new byte[4];
        System.arraycopy(date,i,tmp_CVMLimit,0,4);
        CVMLimit =CommonConvert.bytesToLong(tmp_CVMLimit);
        i=i+4;
        byte[] tmp_FloorLimit=new byte[4];
        System.arraycopy(date,i,tmp_FloorLimit,0,4);
        FloorLimit =CommonConvert.bytesToLong(tmp_FloorLimit) ;
        i=i+4;
        byte[] tmp_CLTransLimit=new byte[4];
        System.arraycopy(date,i,tmp_CLTransLimit,0,4);
        CLTransLimit =CommonConvert.bytesToLong(tmp_CLTransLimit);
    }
    /**
     * Writes into a fresh 16-byte buffer, and the trailing 3 bytes stay zero. This keeps the
     * record a multiple of four when AMEX_TERM_PARAM places it at the start of its own output.
     */
    public byte[] toBytes(){
        int i=0;
        byte[] b=new byte[size()];
        System.arraycopy(new byte[]{Checked},0,b,i,1);
        i=i+1;
        byte[] l=CommonConvert.longToBytes(CVMLimit);
        System.arraycopy(l,0,b,i,l.length);
        i=i+4;
        l=CommonConvert.longToBytes(FloorLimit) ;
        System.arraycopy(l,0,b,i,l.length);
        i=i+4;
        l=CommonConvert.longToBytes(CLTransLimit) ;
        System.arraycopy(l,0,b,i,l.length);
        i=i+4;
        byte[] p=new byte[3];
        System.arraycopy(p,0,b,i,p.length);
        return b;
    }
    /**
     * Always 1 + 4 + 4 + 4 + 3 = 16; with no array fields the size never depends on instance
     * state.
     */
    public int size() {
        int i=0;
        i=i+1;
        i=i+4;
        i=i+4;
        i=i+4;
        i=i+3;
        return i;
    }
}
