/*
 * Frames serial-port traffic through a pluggable IRs232Oper that every method shares as static
 * state, so setRs232Oper must be called before RecvDatas, which uses the port directly. RecvDatas
 * collects chunks until it holds a frame of STX 0x02, a two-byte big-endian length L, body and
 * check byte, and ETX 0x03, and it times itself with the TimerSet_Api and TimerCheck_Api pair.
 * SendDatas writes raw bytes, and Reset drains leftover input so a later receive does not start on
 * stale bytes.
 */
package com.melmerio.mispos.component;

import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.CommonConvert;
import com.melmerio.vm20sdk.utils.DesUtils;

public class Ex37Comm {
    /**
     * 串口操作接口
     */
    private static IRs232Oper mRs232Oper;

    /**
     * 设置串口操作接口
     */
    public static void setRs232Oper(IRs232Oper rs232Oper) {
        mRs232Oper = rs232Oper;
    }

    /**
     * Returns the current time in milliseconds masked to 31 bits, so the handle is never negative;
     * pass it to TimerCheck_Api.
     */
    public static int TimerSet_Api() {
        int tmrHandle = 0;

        tmrHandle = (int) (System.currentTimeMillis() & 0x7fffffff);
        return tmrHandle;
    }

    /**
     * Returns 1 once at least iTimeOutMs has passed since tmrHandle, else 0; e.g. handle 1000, now
     * 4000, timeout 3000 gives 3000 >= 3000, so 1.
     */
    public static int TimerCheck_Api(int tmrHandle, int iTimeOutMs) {
        int tmrNow = 0;

        tmrNow = (int) (System.currentTimeMillis() & 0x7fffffff);

        if ((tmrNow - tmrHandle) >= (iTimeOutMs & 0x7fffffff))
            return 1;
        else
            return 0;
    }

    /**
     * Returns -1 for null buffers, -2 when iTimeOutS seconds pass, 0xFF on overflow or a bad
     * frame, and 0 on success with penLen set to the frame length as the four bytes from
     * intToBytes.
     */
    public static int RecvDatas(byte[] pszRecvBuff, byte[] penLen, int iTimeOutS) {
        int iRet = 0;
        int iRetLen = 0;
        byte[] pbyBuff = new byte[9 * 1024];
        byte[] pbyLenBuff = new byte[32];
        int i = 0;
        int iLen = 0;
        int iTotalLen = 0;
        int tmrHandle = 0;
        boolean bRecvHead = false;

        if (null == pszRecvBuff || null == penLen) {
            return -1;
        }
        ByteUtils.memset(pbyBuff, (byte) 0x00, pbyBuff.length);
        tmrHandle = TimerSet_Api();
        while (true) {
            // The deadline is tested only between reads, and each read may itself wait up to 5
            // seconds.
            if (1 == TimerCheck_Api(tmrHandle, iTimeOutS * 1000))
                return -2;

            iLen = mRs232Oper.portRecvs(pbyBuff, pbyBuff.length, 5 * 1000);
            if (iLen < 1) {
                continue;
            }

            ByteUtils.memset(pbyLenBuff, (byte) 0x00, pbyLenBuff.length);
            ByteUtils.memcpy(pbyLenBuff, pbyBuff, pbyLenBuff.length);
            // Until the head is seen, bytes before the first 0x02 are dropped, and a chunk with no
            // 0x02 is dropped whole.
            if (!bRecvHead) {
                // 查找报文头 0x02,从报文头开始保存
                for (i = 0; i < iLen; i++) {
                    if (pbyBuff[i] == 0x02) {
                        iLen -= i;
                        if (iLen > pszRecvBuff.length - iTotalLen) {
                            return 0xFF;
                        }
                        ByteUtils.memcpy(pszRecvBuff, iTotalLen, pbyBuff, i, iLen);
                        iTotalLen += iLen;
                        bRecvHead = true;
                        break;
                    }
                }
            } else {
                if (iLen > pszRecvBuff.length - iTotalLen) {
                    return 0xFF;
                }
                ByteUtils.memcpy(pszRecvBuff, iTotalLen, pbyBuff, 0, iLen);
                iTotalLen += iLen;
            }
            if (bRecvHead) {
                if (iTotalLen >= 3) //检查接收是否完整、是否有收错的
                {
                    // L counts the bytes between the length field and ETX; with L = 5 the whole
                    // frame is 9 bytes and ETX sits at index 8.
                    iRetLen = (pszRecvBuff[1] & 0xff) * 256 + (pszRecvBuff[2] & 0xff);
                    if (iRetLen + 4 > pszRecvBuff.length) {
                        return 0xFF;
                    }
                    if (iTotalLen >= iRetLen + 4) {
                        // Accepted only when the last byte is 0x03 and the XOR check over indices
                        // 1 to L+2, which takes in the check byte, comes to 0.
                        if (pszRecvBuff[iTotalLen - 1] == 0x03 &&
                                DesUtils.XorCalc_Api(ByteUtils.subBytes(pszRecvBuff, 1, iRetLen + 2), iRetLen + 2) == 0) {
                            iRet = 0;
                            ByteUtils.memcpy(penLen, 0, CommonConvert.intToBytes(iTotalLen), 0, 4);
                            ByteUtils.memcpy(pbyLenBuff, penLen, 4);
                            break;
                        } else {
                            iRet = 0xFF;
                            break;
                        }
                    }
                }
            }
        }
        return iRet;
    }

    public static int SendDatas(byte[] pszRecvBuff, int pnLen) {
        if (mRs232Oper == null) {
            return -1;
        }
        return mRs232Oper.portSends(pszRecvBuff, pnLen);
    }

    /**
     * Reads with a 100 ms wait until a read returns nothing, discarding whatever arrives.
     */
    public static void Reset() {
        if (mRs232Oper == null) {
            return;
        }
        int iRet = -1;
        byte[] sData = new byte[8 * 1024];
        // 清空串口中残留的数据
        while (true) {
            iRet = mRs232Oper.portRecvs(sData, sData.length, 100);
            if (iRet <= 0) {
                return;
            }
        }
    }

    /**
     * portRecvs returns the count of bytes read; RecvDatas treats values below 1 as nothing
     * received.
     */
    public interface IRs232Oper {
        int portSends(byte[] pszRecvBuff, int pnLen);

        int portRecvs(byte[] pszRecvBuff, int pnLen, int pnTimeoutMS);
    }
}
