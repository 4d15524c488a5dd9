/*
 * Holds three 2-byte arrays and one byte, and converts them to and from a 4-byte-aligned layout.
 * toBytes writes OPS, UI, UIRS and then EI into a buffer from size(), and toBean reads them back
 * in the same order. With default lengths the data is 7 bytes, padded with one zero byte to 8.
 */
package com.melmerio.vm20sdk.struct;

public class MIR_OUTCOME {
    public byte[] OPS = new byte[2];
    public byte[] UI = new byte[2];
    public byte[] UIRS = new byte[2];
    public byte EI;

    public byte[] getOPS() {
        return OPS;
    }

    public void setOPS(byte[] OPS) {
        this.OPS = OPS;
    }

    public byte[] getUI() {
        return UI;
    }

    public void setUI(byte[] UI) {
        this.UI = UI;
    }

    public byte[] getUIRS() {
        return UIRS;
    }

    public void setUIRS(byte[] UIRS) {
        this.UIRS = UIRS;
    }

    public byte getEI() {
        return EI;
    }

    public void setEI(byte EI) {
        this.EI = EI;
    }

    public byte[] toBytes(){
        byte[] iccR = new byte[this.size()];
        // 定义一个计数器
        int count = 0;
        //1.1 ops
        byte[] OPSTemp = new byte[this.OPS.length];
        System.arraycopy(this.OPS, 0, iccR, count, this.OPS.length);
        count += this.OPS.length;
        //1.2 ui
        byte[] UITemp = new byte[this.UI.length];
        System.arraycopy(this.UI, 0, iccR, count, this.UI.length);
        count += this.UI.length;
        //1.3 uirs
        byte[] UIRSTemp = new byte[this.UIRS.length];
        System.arraycopy(this.UIRS, 0, iccR, count, this.UIRS.length);
        count += this.UIRS.length;

        //1.4 ei
        System.arraycopy(new byte[]{this.EI}, 0, iccR, count, 1);
        count += 1;

        //4字节对齐
        if(0 != (count % 4))
        {
            // count is 7 here with default lengths, so one zero byte is added and the result is 8
            // bytes, equal to size().
            byte[] filltemp = new byte[4 - (count % 4)];
            System.arraycopy(filltemp, 0, iccR, count, filltemp.length);
            count = count + filltemp.length;
        }
        return iccR;
    }
    public int size()
    {
        // 2 + 2 + 2 + 1 = 7, rounded up to 8.
        int sumlen = (OPS.length + UI.length
                + UIRS.length + 1);
        if(0 != (sumlen % 4)){
            sumlen = sumlen + (4 - (sumlen % 4));
        }
        return sumlen;
    }
    /**
     * Reads at offsets 0, 2, 4 and 6, so cmd needs at least 7 bytes; the padding byte is not read.
     * Each array is replaced by a new one of its current length, so arrays taken earlier from the
     * getters no longer track these fields.
     */
    public void toBean(byte[] cmd){
        int count = 0;

        byte[] OPSTemp = new byte[this.OPS.length];
        System.arraycopy(cmd, 0, OPSTemp, 0, this.OPS.length);
        this.OPS = OPSTemp;
        count += this.OPS.length;

        byte[] UITemp = new byte[this.UI.length];
        System.arraycopy(cmd, count, UITemp, 0, this.UI.length);
        this.UI = UITemp;
        count += this.UI.length;

        byte[] UIRSTemp = new byte[this.UIRS.length];
        System.arraycopy(cmd, count, UIRSTemp, 0, this.UIRS.length);
        this.UIRS = UIRSTemp;
        count += this.UIRS.length;

        byte[] EITemp = new byte[1];
        System.arraycopy(cmd, count, EITemp, 0, 1);
        this.EI = EITemp[0];
        count += 1;

    }
}
