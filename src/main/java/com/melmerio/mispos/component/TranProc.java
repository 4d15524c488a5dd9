/*
 * Sends one framed request to the paired device over a fresh BluetoothConnect and waits for its
 * reply, filling in the check byte before sending and verifying it on return. SendRecvFlag marks
 * an exchange in progress, so a second call while one is running gets -1026. CancleCmd lets
 * MposSendCanclePacket send a cancel frame only while MposSendRecvPacketCancle is waiting for its
 * reply: it is 0 before the request is sent, 1 during the wait, and 2 after a cancel attempt.
 * Codes: -1025 connect failure, -1026 busy or send failure, -1027 receive or check failure,
 * otherwise the received length.
 */
package com.melmerio.mispos.component;

import com.melmerio.mispos.comm.BluetoothConnect;
import com.melmerio.vm20sdk.constants.Content;
import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.CommonConvert;
import com.melmerio.vm20sdk.utils.DesUtils;
import com.melmerio.vm20sdk.utils.Log;

public class TranProc {
    /**
     * Set to 1 when an exchange starts and cleared to 0 on each return after that.
     */
    static int SendRecvFlag = 0;
    static int CancleCmd = 0;

    public static int MposSendRecvPacket(byte[] pbySendBuff, int nLen, byte[] pbyRecvBuff, int iTimeout) {
        int iRet = 0;
        byte[] psLen = new byte[4];
        int iRecvLen = 0;
        if (SendRecvFlag == 0)
            SendRecvFlag = 1;
        else
            return -1026;

        // The check byte at nLen-2 is the XOR over indices 1 to nLen-3, the bytes between STX and
        // the check byte; for a 10-byte frame, indices 1 to 7 feed index 8.
        pbySendBuff[nLen-2] = (byte) DesUtils.XorCalc_Api(ByteUtils.subBytes(pbySendBuff,1,nLen-3),nLen-3);

        BluetoothConnect bc = new BluetoothConnect();
        iRet = bc.Connect(Content.MAC_ADDR, 10);
        Log.writeLog("Connect="+iRet);
        if (iRet != 0)
        {
            SendRecvFlag = 0;
            return -1025;
        }

        iRet = bc.BluetoothSend(pbySendBuff, nLen);
        Log.writeLog("Send="+iRet +"Send len:"+nLen+"  Send data:"+CommonConvert.bytes2HexString(ByteUtils.subBytes(pbySendBuff,0,nLen)));
        if (iRet != 0){
            SendRecvFlag = 0;
            bc.Close();
            return -1026;
        }

        while(true){
            try{
                // Any throwable while receiving closes the link and yields -1027.
                iRet = bc.BluetoothRecv(pbyRecvBuff,psLen,iTimeout);
                Log.writeLog("Recv="+iRet);
                // 255 is a failed receive; the link is closed here, and the nonzero code makes the
                // call return -1027 below.
                if(iRet == 255){
                    SendRecvFlag = 0;
                    bc.Close();
                }
                break;
            }catch(Throwable e){e.printStackTrace();
                SendRecvFlag = 0;
                bc.Close();
                return -1027;
            }
        }

        // psLen carries the received length as four bytes, decoded back to an int.
        iRecvLen = CommonConvert.bytesToInt(psLen);
        Log.writeLog("Recv len:"+iRecvLen +"  Recv data:"+CommonConvert.bytes2HexString(ByteUtils.subBytes(pbyRecvBuff,0,iRecvLen)));
        if(iRet != 0){
            SendRecvFlag = 0;
            return -1027;
        }

        //Lrc Check
        if(DesUtils.XorCalc_Api(ByteUtils.subBytes(pbyRecvBuff,1,iRecvLen-3),iRecvLen-3) != (pbyRecvBuff[iRecvLen-2] & 0x00ff))
        {
            // Reached when the byte at iRecvLen-2 differs from the XOR of indices 1 to iRecvLen-3,
            // so the reply is rejected with -1027.
            Log.writeLog("\u59ab\ufffd\u6960\u5c7d\u3051\u7490\ufffd");
            SendRecvFlag = 0;
            return -1027;
        }
        SendRecvFlag = 0;
        return iRecvLen;
    }
    public static int MposSendRecvPacketCancle(byte[] pbySendBuff, int nLen, byte[] pbyRecvBuff, int iTimeout) {
        int iRet = 0;
        byte[] psLen = new byte[4];
        int iRecvLen = 0;
        if (SendRecvFlag == 0)
            SendRecvFlag = 1;
        else
            return -1026;
        CancleCmd = 0;

        pbySendBuff[nLen-2] = (byte) DesUtils.XorCalc_Api(ByteUtils.subBytes(pbySendBuff,1,nLen-3),nLen-3);

        BluetoothConnect bc = new BluetoothConnect();
        iRet = bc.Connect(Content.MAC_ADDR, 10);
        Log.writeLog("Connect="+iRet);
        if (iRet != 0)
        {
            SendRecvFlag = 0;
            return -1025;
        }

        iRet = bc.BluetoothSend(pbySendBuff, nLen);
        if (iRet != 0){
            SendRecvFlag = 0;
            bc.Close();
            return -1026;
        }
        // From here until the reply arrives, MposSendCanclePacket is allowed to send a cancel.
        CancleCmd = 1;
        while(true){
            try{
                iRet = bc.BluetoothRecv(pbyRecvBuff,psLen,iTimeout);
                Log.writeLog("Recv="+iRet);
                if(iRet == 255){
                    SendRecvFlag = 0;
                    CancleCmd = 0;
                    bc.Close();
                }
                break;
            }catch(Throwable e){e.printStackTrace();
                SendRecvFlag = 0;
                CancleCmd = 0;
                bc.Close();
                return -1027;
            }
        }

        iRecvLen = CommonConvert.bytesToInt(psLen);
        Log.writeLog("Recv len:"+iRecvLen +"  Recv data:"+CommonConvert.bytes2HexString(ByteUtils.subBytes(pbyRecvBuff,0,iRecvLen)));
        if(iRet != 0){
            SendRecvFlag = 0;
            CancleCmd = 0;
            return -1027;
        }

        //Lrc Check
        if(DesUtils.XorCalc_Api(ByteUtils.subBytes(pbyRecvBuff,1,iRecvLen-3),iRecvLen-3) != (pbyRecvBuff[iRecvLen-2] & 0x00ff))
        {
            Log.writeLog("\u59ab\ufffd\u6960\u5c7d\u3051\u7490\ufffd");
            SendRecvFlag = 0;
            CancleCmd = 0;
            return -1027;
        }
        SendRecvFlag = 0;
        CancleCmd = 0;
        return iRecvLen;
    }
    public static int MposSendCanclePacket(byte[] pbySendBuff, int nLen) {
        int iRet = 0;
        // Runs only while a cancelable exchange is waiting for its reply; otherwise returns -1026.
        if (SendRecvFlag == 1 && CancleCmd == 1)
            {}
        else
            return -1026;

        pbySendBuff[nLen-2] = (byte)DesUtils.XorCalc_Api(ByteUtils.subBytes(pbySendBuff,1,nLen-3),nLen-3);

        // Opens its own connection rather than using the waiting call's, and ends the exchange
        // state by clearing SendRecvFlag and setting CancleCmd to 2 whether or not connect and
        // send succeed.
        BluetoothConnect bc = new BluetoothConnect();
        iRet = bc.Connect(Content.MAC_ADDR, 10);
        if (iRet != 0)
        {
            SendRecvFlag = 0;
            CancleCmd = 2;
            return -1025;
        }

        iRet = bc.BluetoothSend(pbySendBuff, nLen);
        if (iRet != 0){
            SendRecvFlag = 0;
            CancleCmd = 2;
            bc.Close();
            return -1026;
        }

        SendRecvFlag = 0;
        CancleCmd = 2;
        return 0;
    }

}
