package com.melmerio.vm20sdk.api;

import com.melmerio.mispos.component.TranProc;
import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.Log;
import com.melmerio.vm20sdk.utils.PackageUtils;

/**
 * Contactless (PICC) field on and off, framed like IcApi: the reply starts with a 1-byte status
 * (0 = ok). A non-positive transport result is returned as-is, an exception as -1.
 */
public class PiccApi {

    /** Powers the contactless field (CMD.PiccOpen_Api). */
    public static int PiccOpen_Api() {
        return sendNoParam(0x00);
    }

    /** Powers the contactless field down (CMD.PiccClose_Api). */
    public static int PiccClose_Api() {
        return sendNoParam(0x01);
    }

    private static int sendNoParam(int cmd) {
        try {
            byte[] cSendBuf = new byte[2048];
            byte[] cRecvBuf = new byte[2048];

            PackageUtils.addStart(cSendBuf);
            // The command code goes at index 3; neither call has parameters.
            PackageUtils.addCmd(cSendBuf, cmd, 3);
            /*	数据长度  	*/
            PackageUtils.addLen(cSendBuf, 1, 3);
            /*	结束标志	*/
            PackageUtils.addEnd(cSendBuf, 6);

            // Seven bytes make up a frame with an empty parameter list.
            int nRecvLen = TranProc.MposSendRecvPacket(cSendBuf, 7, cRecvBuf, 120);
            if (nRecvLen <= 0) {
                return nRecvLen;  // 通信失败
            }
            byte[] bRecvData = ByteUtils.subBytes(cRecvBuf, 5);
            // The status here is a single byte, unlike CommonApi's 4-byte result.
            return PackageUtils.parseParamByte(bRecvData);
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
    }
}
