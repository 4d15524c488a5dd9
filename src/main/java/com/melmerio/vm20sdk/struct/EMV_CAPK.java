package com.melmerio.vm20sdk.struct;

/**
 * One certification authority public key (Common_AddCapk_Api).
 */
public class EMV_CAPK {
    public byte[] RID = new byte[5];
    public byte KeyID;
    public byte HashInd;
    public byte ArithInd;
    public byte[] Modul = new byte[248];
    public byte ModulLen;
    public byte[] Exponent = new byte[3];
    public byte ExponentLen;
    public byte[] ExpDate = new byte[3];  // YYMMDD BCD
    public byte[] CheckSum = new byte[20];

    /**
     * Writes the fields in declaration order into a buffer of size() bytes; the tail up to the
     * next multiple of 4 stays zero.
     */
    public byte[] toBytes() {
        byte[] b = new byte[size()];
        int i = 0;
        System.arraycopy(RID, 0, b, i, RID.length);
        i = i + RID.length;
        b[i] = KeyID;
        i = i + 1;
        b[i] = HashInd;
        i = i + 1;
        b[i] = ArithInd;
        i = i + 1;
        // All 248 Modul bytes are always sent, whatever ModulLen holds.
        System.arraycopy(Modul, 0, b, i, Modul.length);
        i = i + Modul.length;
        // ModulLen is a signed byte: a length of 248 is stored as (byte) 248, which Java reads as
        // -8, so take ModulLen & 0xFF for the length.
        b[i] = ModulLen;
        i = i + 1;
        System.arraycopy(Exponent, 0, b, i, Exponent.length);
        i = i + Exponent.length;
        // ExponentLen likewise does not shorten the 3 Exponent bytes that are sent.
        b[i] = ExponentLen;
        i = i + 1;
        System.arraycopy(ExpDate, 0, b, i, ExpDate.length);
        i = i + ExpDate.length;
        System.arraycopy(CheckSum, 0, b, i, CheckSum.length);
        i = i + CheckSum.length;
        return b;
    }

    /**
     * Byte length of toBytes' output, rounded up to a multiple of 4.
     */
    public int size() {
        // 5 + 1 + 1 + 1 + 248 + 1 + 3 + 1 + 3 + 20 = 284 bytes, already a multiple of 4, so no
        // padding.
        int i = 0;
        i = i + RID.length;
        i = i + 1;
        i = i + 1;
        i = i + 1;
        i = i + Modul.length;
        i = i + 1;
        i = i + Exponent.length;
        i = i + 1;
        i = i + ExpDate.length;
        i = i + CheckSum.length;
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
        // date needs at least 284 bytes, and Modul always takes 248 of them whatever ModulLen
        // holds.
        int i = 0;
        byte[] tmp_RID = new byte[RID.length];
        System.arraycopy(date, i, tmp_RID, 0, tmp_RID.length);
        RID = tmp_RID;
        i = i + tmp_RID.length;
        KeyID = date[i];
        i = i + 1;
        HashInd = date[i];
        i = i + 1;
        ArithInd = date[i];
        i = i + 1;
        byte[] tmp_Modul = new byte[Modul.length];
        System.arraycopy(date, i, tmp_Modul, 0, tmp_Modul.length);
        Modul = tmp_Modul;
        i = i + tmp_Modul.length;
        ModulLen = date[i];
        i = i + 1;
        byte[] tmp_Exponent = new byte[Exponent.length];
        System.arraycopy(date, i, tmp_Exponent, 0, tmp_Exponent.length);
        Exponent = tmp_Exponent;
        i = i + tmp_Exponent.length;
        ExponentLen = date[i];
        i = i + 1;
        byte[] tmp_ExpDate = new byte[ExpDate.length];
        System.arraycopy(date, i, tmp_ExpDate, 0, tmp_ExpDate.length);
        ExpDate = tmp_ExpDate;
        i = i + tmp_ExpDate.length;
        byte[] tmp_CheckSum = new byte[CheckSum.length];
        System.arraycopy(date, i, tmp_CheckSum, 0, tmp_CheckSum.length);
        CheckSum = tmp_CheckSum;
        i = i + tmp_CheckSum.length;
    }
}
