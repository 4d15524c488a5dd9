package com.melmerio.vm20sdk.struct;

/**
 * Terminal parameters shared by all kernels (Common_GetParam_Api / Common_SetParam_Api).
 */
public class COMMON_TERMINAL_PARAM {
    /**
     * Only the array length is fixed by the layout: a longer or shorter CountryCode shifts every
     * following field and changes size().
     */
    public byte[] CountryCode = new byte[2];  // 2-byte BCD, 0x03 0x56 = 356
    public byte[] TransCurrCode = new byte[2];  // 2-byte BCD
    public byte[] MerchCateCode = new byte[2];  // 2-byte BCD
    public byte TerminalType;
    public byte TransType;  // EMV 9C

    /**
     * Writes the fields in declaration order into a buffer of size() bytes; the tail up to the
     * next multiple of 4 stays zero.
     */
    public byte[] toBytes() {
        byte[] b = new byte[size()];
        int i = 0;
        System.arraycopy(CountryCode, 0, b, i, CountryCode.length);
        i = i + CountryCode.length;
        System.arraycopy(TransCurrCode, 0, b, i, TransCurrCode.length);
        i = i + TransCurrCode.length;
        System.arraycopy(MerchCateCode, 0, b, i, MerchCateCode.length);
        i = i + MerchCateCode.length;
        b[i] = TerminalType;
        i = i + 1;
        b[i] = TransType;
        i = i + 1;
        return b;
    }

    /**
     * Byte length of toBytes' output, rounded up to a multiple of 4.
     */
    public int size() {
        int i = 0;
        i = i + CountryCode.length;
        i = i + TransCurrCode.length;
        i = i + MerchCateCode.length;
        i = i + 1;
        i = i + 1;
        // 2 + 2 + 2 + 1 + 1 = 8 bytes, already a multiple of 4, so no padding is added and toBytes
        // fills every byte.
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
        int i = 0;
        // A date shorter than 8 bytes throws partway through, leaving the fields already read
        // replaced.
        byte[] tmp_CountryCode = new byte[CountryCode.length];
        System.arraycopy(date, i, tmp_CountryCode, 0, tmp_CountryCode.length);
        // The field gets a new array, so a reference held to the old CountryCode does not see the
        // value read here.
        CountryCode = tmp_CountryCode;
        i = i + tmp_CountryCode.length;
        byte[] tmp_TransCurrCode = new byte[TransCurrCode.length];
        System.arraycopy(date, i, tmp_TransCurrCode, 0, tmp_TransCurrCode.length);
        TransCurrCode = tmp_TransCurrCode;
        i = i + tmp_TransCurrCode.length;
        byte[] tmp_MerchCateCode = new byte[MerchCateCode.length];
        System.arraycopy(date, i, tmp_MerchCateCode, 0, tmp_MerchCateCode.length);
        MerchCateCode = tmp_MerchCateCode;
        i = i + tmp_MerchCateCode.length;
        TerminalType = date[i];
        i = i + 1;
        TransType = date[i];
        i = i + 1;
    }
}
