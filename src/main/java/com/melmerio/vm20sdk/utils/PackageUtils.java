/*
 * Builds and reads framed byte packets: an STX byte (0x02), a 2-byte BCD command, fields, then an
 * ETX byte (0x03). Each add method writes at the given offset and returns the number of bytes it
 * wrote, so the caller adds that result to its running index before the next call. Each parse
 * method reads from index 0 and then copies the rest of the buffer left over the bytes it read.
 * The next parse call therefore reads the next field, so fields must be parsed in the order they
 * were packed. After each shift, the last bytes of the array keep their old values.
 */
package com.melmerio.vm20sdk.utils;

public class PackageUtils {

    /**
     * Sentinel returned on exception by parseParamInt, parseParamShort, parseParamLong,
     * parseParamIntHighFront and parseParamLongHighFront.
     */
    public static final int error = -10000;

    /**
     * 装包
     * <p>
     * <p>
     * 包含起始标识
     *
     * @param src
     * @return
     */
    public static int addStart(byte[] src) {

        // 起始标识 STX
        src[0] = 0x02;

        // One byte was written, so the caller's next field starts at index 1.
        return 1;
    }


    /**
     * 加包尾
     *
     * @param src
     * @return
     */
    public static int addEnd(byte[] src, int cmdIndex) {

        // 结束标识 ETX
        src[cmdIndex] = 0x03;

        // The returned count lets the caller add the trailer byte to the total frame length.
        return 1;

    }

    /**
     * 添加指令
     *
     * @param src
     * @param cmd
     * @param cmdIndex
     * @return
     */
    public static int addCmd(byte[] src, int cmd, int cmdIndex) {

        // The command is encoded as 4 decimal digits in 2 BCD bytes; for example, 1234 becomes
        // 0x12 0x34, and digits above the fourth are dropped.
        byte[] cmds = new byte[2];

        PackageUtils.intToBCD(cmd, cmds, 2);

        ByteUtils.memcpy(src, cmdIndex, cmds, 0, cmds.length);

        return cmds.length;
    }

    /**
     * 添加长度
     *
     * @param src
     * @param cmdIndex
     * @param len
     * @return
     */
    public static int addLen(byte[] src, int cmdIndex, int len) {

        // Big-endian 2-byte length: 300 gives 0x01 then 0x2C.
        src[cmdIndex] = (byte) ((len / 256));
        src[cmdIndex + 1] = (byte) (len % 256);

        return 2;
    }



    /**
     * 添加整型
     *
     * @param src
     * @param cmdIndex
     * @param cmd
     * @return
     */
    public static int addParam(byte[] src, int cmd, int cmdIndex) {
        // Copies the first 4 bytes of CommonConvert.intToBytes, so the byte order is whatever that
        // method produces; addParamBigEnd uses intToBytesHighFront instead.
        byte[] lenBytes = CommonConvert.intToBytes(cmd);
        ByteUtils.memcpy(src, cmdIndex, lenBytes, 0, 4);

        return 4;
    }
    /**
     * 添加整型 大端模式
     *
     * @param src
     * @param cmdIndex
     * @param cmd
     * @return
     */
    public static int addParamBigEnd(byte[] src, int cmd, int cmdIndex) {
        byte[] lenBytes = CommonConvert.intToBytesHighFront(cmd);
        ByteUtils.memcpy(src, cmdIndex, lenBytes, 0, 4);

        return 4;
    }

    /**
     * 添加短整型
     *
     * @param src
     * @param cmd
     * @param cmdIndex
     * @return
     */
    public static int addParam(byte[] src, short cmd, int cmdIndex) {

        // High byte first, the same layout as addLen.
        src[cmdIndex] = (byte) (cmd / 256);
        src[cmdIndex + 1] = (byte) (cmd % 256);

        return 2;
    }

    /**
     * 添加Long类型，只写入4字节
     *
     * @param src
     * @param cmdIndex
     * @param cmd
     * @return
     */
    public static int addParam(byte[] src, long cmd, int cmdIndex) {
        // Only the first 4 bytes of the longToBytes result are written, so the caller advances by
        // 4, not 8.
        byte[] lenBytes = CommonConvert.longToBytes(cmd);
        ByteUtils.memcpy(src, cmdIndex, lenBytes, 0, 4);

        return 4;
    }

    /**
     * 添加1字节数据
     *
     * @param src
     * @param cmdIndex
     * @param cmd
     * @return
     */
    public static int addParam(byte[] src, byte cmd, int cmdIndex) {
        src[cmdIndex] = cmd;

        return 1;
    }

    /**
     * 添加变长数据，带长度
     *
     * @param src
     * @param cmdIndex
     * @param param
     * @return
     */
    public static int addParam(byte[] src, byte[] param, int cmdIndex) {

        // Writes a 2-byte length prefix and then the data; a 3-byte param takes 5 bytes, and 5 is
        // returned.
        int len = param.length;
        addLen(src, cmdIndex, len);

        cmdIndex += 2;

        ByteUtils.memcpy(src, cmdIndex, param, 0, len);

        return 2 + len;
    }

    /**
     * 添加固定长度的数据，不加长度
     *
     * @param src
     * @param cmdIndex
     * @param param
     * @param len
     * @return
     */
    public static int addParamFixed(byte[] src, byte[] param, int cmdIndex, int len) {

        // No length prefix is written, so the reader must know len in advance, as
        // parseParamBytesFixed requires.
        ByteUtils.memcpy(src, cmdIndex, param, 0, len);

        return len;
    }

    /**
     * 添加变长字符串，带长度
     *
     * @param src
     * @param cmdIndex
     * @param param
     * @return
     */
    public static int addParam(byte[] src, String param, int cmdIndex) {

        // The prefix counts the converted bytes, not the characters of the string.
        byte[] data = CommonConvert.StringToBytes(param);

        int len = data.length;
        addLen(src, cmdIndex, len);

        cmdIndex += 2;

        ByteUtils.memcpy(src, cmdIndex, data, 0, len);

        return 2 + len;
    }

    /**
     * 从源数据中获取长度,src的返回
     *
     * @param src
     * @return
     */
    public static int parseLen(byte[] src) {
        // Reads an unsigned big-endian 16-bit length: 0x01 0x2C gives 300. Masking with 0xFF stops
        // high bytes from being read as negative.
        int len = (src[0] & 0XFF) * 256 + (src[1] & 0XFF);

        // Consumes the two length bytes so that the field data now starts at index 0.
        ByteUtils.memcpy(src, 0, src, 2, src.length - 2);

        return len;
    }


    /**
     * 获取数据，带长度
     *
     * @param src
     * @return
     */
    public static byte[] parseParamBytes(byte[] src) {
        try {
            // If a later step throws, null is returned, but the two length bytes have already been
            // consumed by this call.
            int len = parseLen(src);

            byte[] param = new byte[len];
            ByteUtils.memcpy(param, 0, src, 0, len);

            // Drops the field just read, leaving the next field at index 0.
            ByteUtils.memcpy(src, 0, src, len, (src.length - len));

            return param;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }




    /**
     * 获取固定长度的数据
     *
     * @param src
     * @param len
     * @return
     */
    public static byte[] parseParamBytesFixed(byte[] src, int len) {
        try {
            // Reads len bytes that have no prefix, matching addParamFixed.
            byte[] param = new byte[len];
            ByteUtils.memcpy(param, 0, src, 0, len);

            ByteUtils.memcpy(src, 0, src, len, (src.length - len));

            return param;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取Input数据，首字节为长度，返回的数据包含该长度字节
     *
     * @param src
     * @return
     */
    public static byte[] parseParamBytesInput(byte[] src) {
        try {
            // The count includes the length byte itself: src[0] = 3 returns 4 bytes.
            int len = src[0] + 1;
            byte[] param = new byte[len];
            ByteUtils.memcpy(param, 0, src, 0, len);

            ByteUtils.memcpy(src, 0, src, len, (src.length - len));

            return param;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取整型数据
     *
     * @param src
     * @return
     */
    public static int parseParamInt(byte[] src) {
        try {
            int param;
            // The failure path returns error without printing a stack trace, unlike most other
            // parsers.
            param = CommonConvert.bytesToInt(ByteUtils.subBytes(src, 0, 4));

            ByteUtils.memcpy(src, 0, src, 4, src.length - 4);

            return param;
        } catch (Exception e) {
            return error;
        }
    }

    /**
     * 获取byte类型数据
     *
     * @param src
     * @return
     */
    public static byte parseParamByte(byte[] src) {
        try {
            byte param;
            // Returns 0xF0 when src is empty or the shift fails.
            param = src[0];

            ByteUtils.memcpy(src, 0, src, 1, src.length - 1);

            return param;
        } catch (Exception e) {
            e.printStackTrace();
            return (byte) 0XF0;
        }
    }

    /**
     * 获取short数据
     *
     * @param src
     * @return
     */
    public static short parseParamShort(byte[] src) {
        try {
            short param;
            // Big-endian, matching addParam(short) and addLen.
            param = (short) ((src[0] & 0XFF) * 256 + (src[1] & 0XFF));

            ByteUtils.memcpy(src, 0, src, 2, src.length - 2);

            return param;
        } catch (Exception e) {
            e.printStackTrace();
            return error;
        }
    }

    /**
     * 获取long数据
     *
     * @param src
     * @return
     */
    public static long parseParamLong(byte[] src) {
        try {
            long param;
            // Reads only 4 bytes, matching addParam(long), which writes 4.
            param = CommonConvert.bytesToLong(ByteUtils.subBytes(src, 0, 4));

            ByteUtils.memcpy(src, 0, src, 4, src.length - 4);

            return param;
        } catch (Exception e) {
            e.printStackTrace();
            return error;
        }
    }

    /**
     * 获取整型数据
     *
     * @param src
     * @return
     */
    public static int parseParamIntHighFront(byte[] src) {
        try {
            int param;
            // Uses CommonConvert.bytesToIntHighFront, the counterpart of addParamBigEnd.
            param = CommonConvert.bytesToIntHighFront(ByteUtils.subBytes(src, 0, 4));

            ByteUtils.memcpy(src, 0, src, 4, src.length - 4);

            return param;
        } catch (Exception e) {
            return error;
        }
    }

    /**
     * 获取long数据
     *
     * @param src
     * @return
     */
    public static long parseParamLongHighFront(byte[] src) {
        try {
            long param;
            // Reads 4 bytes with bytesToLongHighFront.
            param = CommonConvert.bytesToLongHighFront(ByteUtils.subBytes(src, 0, 4));

            ByteUtils.memcpy(src, 0, src, 4, src.length - 4);

            return param;
        } catch (Exception e) {
            e.printStackTrace();
            return error;
        }
    }


    /**
     * 将10进制转化成BCD码，结果存在dest中，高位在前
     *
     * @param src
     * @param dest
     * @param len  长度
     * @return 0
     */
    public static int intToBCD(int src, byte[] dest, int len) {
        long tempShort = 0;
        byte[] tempStr = new byte[len];
        int i;

        // Fills bytes from the last one backwards, two decimal digits per byte. With src 1234 and
        // len 2, the first step gives 34 → 0x34 and the next gives 12 → 0x12; digits above 2*len
        // are dropped.
        for (i = (len - 1); i >= 0; i--) {

            tempShort = (src % 100);

            tempStr[i] = (byte) ((tempShort / 10) << 4);
            tempStr[i] = (byte) (tempStr[i] + ((tempShort % 10) & 0x0F));

            src = src / 100;
        }

        // dest must hold at least len bytes; the result is built in tempStr first and then copied
        // over.
        for (i = 0; i < len; i++)
            dest[i] = tempStr[i];

        return 0;
    }

    /**
     * 将BCD码转换成10进制
     *
     * @param src
     * @param len
     * @return
     */
    public static int BCDtoint(byte[] src, int len) {
        int result = 0;
        int i;

        for (i = 0; i < len; i++) {
            // Each byte gives two digits, weighted by 100 to the power of its distance from the
            // last byte: {0x12, 0x34} gives 12*100 + 34 = 1234.
            result += (((src[i] >> 4) & 0x0F) * 10 + (src[i] & 0x0F)) * power(100, len - 1 - i);
        }

        return result;
    }

    /**
     * Repeated multiplication: a len of 0 or less returns 1, and overflow wraps as with Java int
     * arithmetic.
     */
    public static int power(int src, int len) {
        int i, result = 1;

        for (i = 0; i < len; i++) {
            result *= src;
        }

        return result;
    }
}
