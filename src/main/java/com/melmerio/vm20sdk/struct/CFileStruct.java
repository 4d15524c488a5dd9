package com.melmerio.vm20sdk.struct;

import com.melmerio.vm20sdk.utils.CommonConvert;

/**
 * One file of a TMS download list, kept in CTmsTrade and saved with it to "_tms_dinfo_".
 */
public class CFileStruct {
    public byte[] name = new byte[64];
    public byte[] type = new byte[8];  // "APP" "DD" "WS" "PF"
    public byte[] version = new byte[32];
    public byte[] filePath = new byte[256];  // download URL
    public byte[] md5 = new byte[16];
    public int fsize;
    public int startPosi;  // bytes already written
    public int status;  // 0 pending 1 downloaded 4 renamed
    public int NeedDownload;

    /**
     * Writes the fields in declaration order into a buffer of size() bytes; the tail up to the
     * next multiple of 4 stays zero.
     */
    public byte[] toBytes() {
        byte[] b = new byte[size()];
        int i = 0;
        System.arraycopy(name, 0, b, i, name.length);
        i = i + name.length;
        System.arraycopy(type, 0, b, i, type.length);
        i = i + type.length;
        System.arraycopy(version, 0, b, i, version.length);
        i = i + version.length;
        System.arraycopy(filePath, 0, b, i, filePath.length);
        i = i + filePath.length;
        System.arraycopy(md5, 0, b, i, md5.length);
        i = i + md5.length;
        // Ints are written with CommonConvert.intToBytes; toBean must read them with the matching
        // bytesToInt, or the values come back byte-swapped.
        System.arraycopy(CommonConvert.intToBytes(fsize), 0, b, i, 4);
        i = i + 4;
        System.arraycopy(CommonConvert.intToBytes(startPosi), 0, b, i, 4);
        i = i + 4;
        System.arraycopy(CommonConvert.intToBytes(status), 0, b, i, 4);
        i = i + 4;
        System.arraycopy(CommonConvert.intToBytes(NeedDownload), 0, b, i, 4);
        i = i + 4;
        // i ends at 392, equal to size(), so no padding is written.
        return b;
    }

    /**
     * Byte length of toBytes' output, rounded up to a multiple of 4.
     */
    public int size() {
        // 64 + 8 + 32 + 256 + 16 = 376, plus 16 for the four ints, gives 392, a multiple of 4.
        int i = 0;
        i = i + name.length;
        i = i + type.length;
        i = i + version.length;
        i = i + filePath.length;
        i = i + md5.length;
        i = i + 4;
        i = i + 4;
        i = i + 4;
        i = i + 4;
        // Padding only matters if an array length is changed to one that breaks the multiple of 4.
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
        // Offsets follow the current array lengths, so date must hold at least 392 bytes for the
        // default sizes or arraycopy throws IndexOutOfBoundsException.
        byte[] tmp_name = new byte[name.length];
        System.arraycopy(date, i, tmp_name, 0, tmp_name.length);
        // Each array is replaced by a new one, so arrays obtained before this call keep their old
        // contents.
        name = tmp_name;
        i = i + tmp_name.length;
        byte[] tmp_type = new byte[type.length];
        System.arraycopy(date, i, tmp_type, 0, tmp_type.length);
        type = tmp_type;
        i = i + tmp_type.length;
        byte[] tmp_version = new byte[version.length];
        System.arraycopy(date, i, tmp_version, 0, tmp_version.length);
        version = tmp_version;
        i = i + tmp_version.length;
        byte[] tmp_filePath = new byte[filePath.length];
        System.arraycopy(date, i, tmp_filePath, 0, tmp_filePath.length);
        filePath = tmp_filePath;
        i = i + tmp_filePath.length;
        byte[] tmp_md5 = new byte[md5.length];
        System.arraycopy(date, i, tmp_md5, 0, tmp_md5.length);
        md5 = tmp_md5;
        i = i + tmp_md5.length;
        byte[] tmp_fsize = new byte[4];
        System.arraycopy(date, i, tmp_fsize, 0, 4);
        fsize = CommonConvert.bytesToInt(tmp_fsize);
        i = i + 4;
        byte[] tmp_startPosi = new byte[4];
        System.arraycopy(date, i, tmp_startPosi, 0, 4);
        startPosi = CommonConvert.bytesToInt(tmp_startPosi);
        i = i + 4;
        byte[] tmp_status = new byte[4];
        System.arraycopy(date, i, tmp_status, 0, 4);
        status = CommonConvert.bytesToInt(tmp_status);
        i = i + 4;
        byte[] tmp_NeedDownload = new byte[4];
        System.arraycopy(date, i, tmp_NeedDownload, 0, 4);
        NeedDownload = CommonConvert.bytesToInt(tmp_NeedDownload);
        i = i + 4;
    }
}
