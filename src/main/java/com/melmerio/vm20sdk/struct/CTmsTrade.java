package com.melmerio.vm20sdk.struct;

import com.melmerio.vm20sdk.utils.CommonConvert;

/**
 * State of one TMS download: the step (trade_type 1 check version, 2 download, 3 notify, 4 update
 * the reader), the file list and how far it got. TmsUtils saves it to "_tms_dinfo_" with toBytes
 * and reads it back with toBean, so a broken download resumes where it stopped.
 */
public class CTmsTrade {
    /** The server may list up to 21 files (TmsUtils stops at fnum > 20); one more slot for the loops that run to fnum. */
    public static final int MAX_FILES = 22;

    public int trade_type;
    public int fnum;
    public int curfindex;
    public byte[] respCode = new byte[8];
    public byte[] respMsg = new byte[256];
    public byte[] deviceType = new byte[32];
    public CFileStruct[] file = new CFileStruct[MAX_FILES];

    public CTmsTrade() {
        // Every slot gets a record because toBytes, size and toBean walk all MAX_FILES entries,
        // not just the first fnum.
        for (int k = 0; k < file.length; k++) {
            file[k] = new CFileStruct();
        }
    }

    /**
     * Layout: trade_type, fnum, curfindex (4 bytes each, low byte first), respCode, respMsg,
     * deviceType, then every file record.
     */
    public byte[] toBytes() {
        byte[] b = new byte[size()];
        int i = 0;
        System.arraycopy(CommonConvert.intToBytes(trade_type), 0, b, i, 4);
        i = i + 4;
        System.arraycopy(CommonConvert.intToBytes(fnum), 0, b, i, 4);
        i = i + 4;
        System.arraycopy(CommonConvert.intToBytes(curfindex), 0, b, i, 4);
        i = i + 4;
        System.arraycopy(respCode, 0, b, i, respCode.length);
        i = i + respCode.length;
        System.arraycopy(respMsg, 0, b, i, respMsg.length);
        i = i + respMsg.length;
        System.arraycopy(deviceType, 0, b, i, deviceType.length);
        i = i + deviceType.length;
        for (CFileStruct f : file) {
            byte[] tmp = f.toBytes();
            System.arraycopy(tmp, 0, b, i, tmp.length);
            i = i + tmp.length;
        }
        return b;
    }

    public int size() {
        // 12 bytes of ints plus 8 + 256 + 32 makes 308, a multiple of 4; the 22 file records are
        // added after that.
        int i = 4 + 4 + 4 + respCode.length + respMsg.length + deviceType.length;
        for (CFileStruct f : file) {
            i = i + f.size();
        }
        if (i % 4 != 0) {
            i = i + (4 - i % 4);
        }
        return i;
    }

    /**
     * Reads a fixed 308 bytes, then one slice per file slot, so a saved "_tms_dinfo_" written with
     * a different MAX_FILES or CFileStruct layout throws or misreads.
     */
    public void toBean(byte[] date) {
        int i = 0;
        trade_type = CommonConvert.bytesToInt(sub(date, i, 4));
        i = i + 4;
        fnum = CommonConvert.bytesToInt(sub(date, i, 4));
        i = i + 4;
        curfindex = CommonConvert.bytesToInt(sub(date, i, 4));
        i = i + 4;
        respCode = sub(date, i, respCode.length);
        i = i + respCode.length;
        respMsg = sub(date, i, respMsg.length);
        i = i + respMsg.length;
        deviceType = sub(date, i, deviceType.length);
        i = i + deviceType.length;
        // The records are filled in place; the file array and its objects stay the same ones.
        for (CFileStruct f : file) {
            int n = f.size();
            f.toBean(sub(date, i, n));
            i = i + n;
        }
    }

    /**
     * Throws IndexOutOfBoundsException when src holds fewer than offset + len bytes.
     */
    private static byte[] sub(byte[] src, int offset, int len) {
        byte[] tmp = new byte[len];
        System.arraycopy(src, offset, tmp, 0, len);
        return tmp;
    }
}
