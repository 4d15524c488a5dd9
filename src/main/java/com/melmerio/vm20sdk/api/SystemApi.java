package com.melmerio.vm20sdk.api;

import com.melmerio.mispos.component.TranProc;
import com.melmerio.vm20sdk.constants.Content;
import com.melmerio.vm20sdk.struct.DateUser;
import com.melmerio.vm20sdk.struct.TimeUser;
import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.Log;
import com.melmerio.vm20sdk.utils.PackageUtils;

/**
 * Reader system calls: which reader to talk to, clock, beeper, power-off time, firmware version.
 * Replies start with a 1-byte status (0 = ok); a non-positive transport result is returned as-is
 * and an exception as -1.
 */
public class SystemApi {

    /**
     * Chooses the paired reader every later call connects to (BluetoothConnect via TranProc).
     */
    public static void setMacAddr(String macAddr) {
        // Only stores the address; no frame is sent and nothing is checked, so a null or malformed
        // address is stored as given.
        Content.MAC_ADDR = macAddr;
    }

    /** Seconds of idle time before the reader powers itself off (CMD.SetPowerStandTime_Api). */
    public static int SetPowerStandTime_Api(int nSeconds) {
        byte[] sendBuf = new byte[2048];
        PackageUtils.addStart(sendBuf);
        PackageUtils.addCmd(sendBuf, 0xBF, 3);
        int offset = 5;
        offset += PackageUtils.addParam(sendBuf, nSeconds, offset);
        return sendRecvStatus(sendBuf, offset, null);
    }

    /** Sets the reader's clock (CMD.SetTime_Api): the date record, then the time record. */
    public static int SetTime_Api(DateUser date, TimeUser time) {
        byte[] sendBuf = new byte[2048];
        PackageUtils.addStart(sendBuf);
        PackageUtils.addCmd(sendBuf, 0x47, 3);
        int offset = 5;
        // Date before time is the frame layout the reader expects.
        offset += PackageUtils.addParamFixed(sendBuf, date.toBytes(), offset, date.size());
        offset += PackageUtils.addParamFixed(sendBuf, time.toBytes(), offset, time.size());
        return sendRecvStatus(sendBuf, offset, null);
    }

    /** Sounds the beeper; nMode 0 is the short key beep (CMD.Beep_Api). */
    public static void Beep_Api(int nMode) {
        byte[] sendBuf = new byte[2048];
        PackageUtils.addStart(sendBuf);
        PackageUtils.addCmd(sendBuf, 0x4B, 3);
        int offset = 5;
        offset += PackageUtils.addParam(sendBuf, nMode, offset);
        // The status is discarded, so a failed beep is silent.
        sendRecvStatus(sendBuf, offset, null);
    }

    /**
     * Reads the reader application's version text into pVersion, as far as it fits (CMD
     * GetMisAppVersion_Api): status byte, then the text with its 2-byte length.
     */
    public static int GetMisAppVersion_Api(byte[] pVersion) {
        byte[] sendBuf = new byte[2048];
        PackageUtils.addStart(sendBuf);
        PackageUtils.addCmd(sendBuf, 0xC0, 3);
        // No parameters, so the frame closes at offset 5.
        return sendRecvStatus(sendBuf, 5, pVersion);
    }

    /** Sends the reader back to its idle screen (CMD.BackToMainMenu_Api). */
    public static void BackToMainMenu_Api() {
        byte[] sendBuf = new byte[2048];
        PackageUtils.addStart(sendBuf);
        PackageUtils.addCmd(sendBuf, 0xBE, 3);
        sendRecvStatus(sendBuf, 5, null);
    }

    /**
     * Closes the frame whose parameters end at offset, sends it and returns the status byte; with
     * out, the length-prefixed data after the status is copied into it.
     */
    private static int sendRecvStatus(byte[] sendBuf, int offset, byte[] out) {
        try {
            byte[] recvBuf = new byte[2048];
            PackageUtils.addLen(sendBuf, 1, offset - 1 - 2 + 1);
            offset++;
            PackageUtils.addEnd(sendBuf, offset);
            int recvLen = TranProc.MposSendRecvPacket(sendBuf, offset + 1, recvBuf, 120);
            if (recvLen <= 0) {
                return recvLen;
            }
            byte[] recvParam = ByteUtils.subBytes(recvBuf, 5);
            // A 1-byte status, unlike CommonApi's 4-byte result.
            int ret = PackageUtils.parseParamByte(recvParam);
            if (ret == 0 && out != null) {
                byte[] data = PackageUtils.parseParamBytes(recvParam);
                // A reply without a data part still returns 0 and leaves out unchanged.
                if (data != null) {
                    // Copies at most out.length bytes: a 20-byte version into a 16-byte pVersion
                    // keeps the first 16.
                    ByteUtils.memcpy(out, data, Math.min(out.length, data.length));
                }
            }
            return ret;
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
    }
}
