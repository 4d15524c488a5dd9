package com.melmerio.vm20sdk.api;

import com.melmerio.mispos.component.TranProc;
import com.melmerio.vm20sdk.utils.Log;
import com.melmerio.vm20sdk.utils.PackageUtils;

/**
 * The reader's screen and LEDs. Each call sends one frame and waits for the reply, whose content
 * is not read, so a failed display is not reported.
 */
public class LcdApi {

    /** Clears the screen (CMD.ScrCls_Api). */
    public static void ScrCls_Api() {
        try {
            byte[] sendBuf = new byte[2048];
            byte[] recvBuf = new byte[2048];
            PackageUtils.addStart(sendBuf);
            PackageUtils.addCmd(sendBuf, 0x09, 3);
            // No parameters: length 3, end marker at index 6, 7 bytes sent.
            PackageUtils.addLen(sendBuf, 1, 3);
            PackageUtils.addEnd(sendBuf, 6);
            // The reply is received but never inspected.
            TranProc.MposSendRecvPacket(sendBuf, 7, recvBuf, 120);
        } catch (Exception e) {
            Log.writeLog(e);
        }
    }

    /**
     * Shows str on line nLine from column nCol (CMD.ScrDisp_Api): line and column as one byte each,
     * the text with its 2-byte length, then the display mode byte.
     */
    public static void ScrDisp_Api(int nLine, int nCol, String str, int nMode) {
        try {
            byte[] sendBuf = new byte[2048];
            byte[] recvBuf = new byte[2048];
            PackageUtils.addStart(sendBuf);
            PackageUtils.addCmd(sendBuf, 0x0E, 3);
            int offset = 5;
            offset += PackageUtils.addParam(sendBuf, (byte) nLine, offset);
            offset += PackageUtils.addParam(sendBuf, (byte) nCol, offset);
            // The String overload writes the text with its 2-byte length before it.
            offset += PackageUtils.addParam(sendBuf, str, offset);
            offset += PackageUtils.addParam(sendBuf, (byte) nMode, offset);
            // Closes the frame as in CommonApi: length offset - 2, end marker at offset, offset +
            // 1 bytes sent.
            PackageUtils.addLen(sendBuf, 1, offset - 1 - 2 + 1);
            offset++;
            PackageUtils.addEnd(sendBuf, offset);
            TranProc.MposSendRecvPacket(sendBuf, offset + 1, recvBuf, 120);
        } catch (Exception e) {
            Log.writeLog(e);
        }
    }

    /** Lights the LEDs whose bits are set in nLed (CMD.LedLightOn_Api). */
    public static void LedLightOn_Api(int nLed) {
        // On and off differ only in command code; the mask encoding is shared.
        sendLed(0x32, nLed);
    }

    /** Turns off the LEDs whose bits are set in nLed; 0x0F is all of them (CMD.LedLightOff_Api). */
    public static void LedLightOff_Api(int nLed) {
        sendLed(0x64, nLed);
    }

    private static void sendLed(int cmd, int nLed) {
        try {
            byte[] sendBuf = new byte[2048];
            byte[] recvBuf = new byte[2048];
            PackageUtils.addStart(sendBuf);
            PackageUtils.addCmd(sendBuf, cmd, 3);
            int offset = 5;
            // Only the low 8 bits of nLed are sent, so mask bits above 0xFF are dropped.
            offset += PackageUtils.addParam(sendBuf, (byte) nLed, offset);
            PackageUtils.addLen(sendBuf, 1, offset - 1 - 2 + 1);
            offset++;
            PackageUtils.addEnd(sendBuf, offset);
            TranProc.MposSendRecvPacket(sendBuf, offset + 1, recvBuf, 120);
        } catch (Exception e) {
            Log.writeLog(e);
        }
    }
}
