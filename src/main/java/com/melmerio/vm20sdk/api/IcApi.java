/*
 * Drives a contact IC card reader through framed device commands: detecting a card, powering it up
 * to read its ATR, exchanging APDUs, powering it off and checking for removal. Each method builds
 * a frame in a fresh 2048-byte buffer with PackageUtils, sends it with TranProc.MposSendRecvPacket
 * and reads the reply from offset 5. The only shared state is initmode_flag, which decides how
 * IccInit_Api encodes the open mode. A failed transfer returns its non-positive count; an
 * exception is logged and, in the int-returning methods, gives -1.
 */
package com.melmerio.vm20sdk.api;

import com.melmerio.mispos.component.TranProc;
import com.melmerio.vm20sdk.struct.ApduResp;
import com.melmerio.vm20sdk.struct.ApduSend;
import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.Log;
import com.melmerio.vm20sdk.utils.PackageUtils;

public class IcApi {

    /**
     * Read by IccInit_Api: at 1 the caller's mode is remapped before sending, and at any other
     * value it is sent unchanged.
     */
    private static int initmode_flag = 1;

    /**
     * Sends cDevice as one byte, so the cast drops its higher bits, and returns the reply's status
     * byte.
     */
    public static int IccDetect_Api(int cDevice)
    {
        int nSendLen;
        int nRecvLen;
        int nRet;

        try {
            byte[] cSendBuf = new byte[2048];
            byte[] cRecvBuf = new byte[2048];

            PackageUtils.addStart(cSendBuf);

            PackageUtils.addCmd(cSendBuf,5,3);

            int nLen = 5;
            int nDataLen;
            nDataLen = PackageUtils.addParam(cSendBuf,(byte)cDevice,nLen);
            nLen += nDataLen;

            /*	数据长度  	*/
            nDataLen = nLen - 1 - 2 + 1;
            PackageUtils.addLen(cSendBuf, 1, nDataLen);

            /*	结束标志	*/
            nLen += 1;
            PackageUtils.addEnd(cSendBuf,nLen);

            /* 发送接收数据  */
            nSendLen = nLen + 1;
            nRecvLen = TranProc.MposSendRecvPacket(cSendBuf, nSendLen, cRecvBuf, 120);
            if (nRecvLen <= 0) {
                return nRecvLen;  // 通信失败
            }

            byte[] bRecvData = ByteUtils.subBytes(cRecvBuf,5);

            nRet = PackageUtils.parseParamByte(bRecvData);
        }catch (Exception e){
            Log.writeLog(e);
            return -1;
        }
        return nRet;
    }
    /*
	函 数 体: 接触IC卡APDU指令通信
	输入参数: nSlotNo  卡片位置
             sendApdu  发送APDU结构体
	输出参数: recvApdu 接收APDU结构体
*/
    public static int IccIsoCommand_Api(int nSlotNo, ApduSend sendApdu,ApduResp recvApdu)
    {
        int nSendLen;
        int nRecvLen;
        try {
            byte[] cSendBuf = new byte[2048];
            byte[] cRecvBuf = new byte[2048];

            PackageUtils.addStart(cSendBuf);
            PackageUtils.addCmd(cSendBuf, 8,3);
            int nLen = 5;
            int nDataLen;
            nDataLen = PackageUtils.addParam(cSendBuf, (byte)nSlotNo,nLen);
            nLen += nDataLen;
            // The APDU is serialized by sendApdu.toBytes(), and sendApdu.size() bytes of it are
            // placed after the slot byte.
            nDataLen = PackageUtils.addParamFixed(cSendBuf, sendApdu.toBytes(), nLen,sendApdu.size());
            nLen += nDataLen;

            /*	数据长度  	*/
            nDataLen = nLen-1-2+1;

            PackageUtils.addLen(cSendBuf,1,nDataLen);

            /*	结束标志	*/
            nLen++;
            PackageUtils.addEnd(cSendBuf, nLen);
            nSendLen = nLen + 1;

            nRecvLen = TranProc.MposSendRecvPacket(cSendBuf, nSendLen, cRecvBuf, 120);
            // On link failure or an exception, recvApdu is left unchanged and the error code is
            // returned.
            if (nRecvLen <= 0) {
                return nRecvLen;  // 通信失败
            }

            byte[] bRecvData = ByteUtils.subBytes(cRecvBuf,5);
            recvApdu.toBean(bRecvData);

        }catch (Exception e){
            Log.writeLog(e);
            return -1;
        }
        // 0 is returned whenever a reply arrives; the card's own result is only in recvApdu, which
        // toBean fills from the reply bytes.
        return 0;
    }

    /**
     * Powers up the card in nSlotNo. On status 0 it returns the ATR through pcAtr and its length
     * through pnAtrLen[0]. For example, with initmode_flag at 1, an nOpenCardModeBaud of 5 is sent
     * as mode byte 1.
     */
    public static int IccInit_Api(int nSlotNo, int nOpenCardModeBaud,byte[] pcAtr,short[] pnAtrLen)
    {
        int nSendLen,nRecvLen;
        int nRet;

        try {
            byte[] cSendBuf = new byte[2048];
            byte[] cRecvBuf = new byte[2048];

            PackageUtils.addStart(cSendBuf);

            PackageUtils.addCmd(cSendBuf, 6,3);

            int nLen = 5;
            int nDataLen;

            nDataLen = PackageUtils.addParam(cSendBuf, (byte)nSlotNo,nLen);
            nLen += nDataLen;
            byte nMode;
            // When the flag is not 1, the caller's value is only narrowed to one byte.
            if( initmode_flag != 1 ) {
                nMode = (byte) nOpenCardModeBaud;
                nDataLen = PackageUtils.addParam(cSendBuf, nMode, nLen);
                nLen += nDataLen;
            }
            else{
                // 模式值映射: 1 -> 3, 2 -> 2, 其他 -> 1
                if( nOpenCardModeBaud == 0x01 )
                    nMode = 0x03;
                else if( nOpenCardModeBaud == 0x02 )
                    nMode = 0x02;
                else
                    nMode = 0x01;
                nDataLen = PackageUtils.addParam(cSendBuf, nMode, nLen);
                nLen += nDataLen;
            }

            /*	数据长度  	*/
            nDataLen = nLen-1-2+1;

            PackageUtils.addLen(cSendBuf,1,nDataLen);

            /*	结束标志	*/
            nLen++;
            PackageUtils.addEnd(cSendBuf, nLen);
            nSendLen = nLen + 1;

            nRecvLen = TranProc.MposSendRecvPacket(cSendBuf, nSendLen, cRecvBuf, 120);
            if (nRecvLen <= 0){
                return nRecvLen;  // 通信失败
            }

         byte[] bRecvData = ByteUtils.subBytes(cRecvBuf,5);
            nRet = PackageUtils.parseParamByte(bRecvData);
            if (nRet == 0){
                // The ATR length is read as a short before the ATR bytes, and pnAtrLen[0] is set
                // before pcAtr is filled.
                pnAtrLen[0] = PackageUtils.parseParamShort(bRecvData);
                byte[] bAtr = PackageUtils.parseParamBytesFixed(bRecvData,pnAtrLen[0]);
                ByteUtils.memcpy(pcAtr,bAtr);
            }

        }catch (Exception e){
            Log.writeLog(e);
           return  -1;
        }
        return nRet;
    }


    /**
     * Powers off the card in nSlotNo. The reply is neither checked nor returned, so a failure
     * leaves no trace unless an exception is logged.
     */
    public static void IccPowerOff_Api(int nSlotNo)
    {
        int nSendLen;

        try {
            byte[] cSendBuf = new byte[2048];
            byte[] cRecvBuf = new byte[2048];

            PackageUtils.addStart(cSendBuf);
            PackageUtils.addCmd(cSendBuf, 7,3);

            int nLen = 5;
            nLen += PackageUtils.addParam(cSendBuf, (byte)nSlotNo,nLen);

            /*	数据长度  	*/
            int nDataLen = nLen-1-2+1;
            PackageUtils.addLen(cSendBuf, 1, nDataLen);


            /*	结束标志	*/
            nLen++;
            PackageUtils.addEnd(cSendBuf, nLen);
            nSendLen = nLen + 1;

            TranProc.MposSendRecvPacket(cSendBuf, nSendLen, cRecvBuf, 120);

        }catch (Exception e){
            Log.writeLog(e);
        }
        return;
    }

    /**
     * Builds the same frame as IccDetect_Api, with command 20 and the slot byte passed directly,
     * and returns the reply's status byte.
     */
    public static  int IccDetectOut_Api(byte nSloNo)
    {
        int nSendLen,nRecvLen;
        int nRet;

        try {
            byte[] cSendBuf = new byte[2048];
            byte[] cRecvBuf = new byte[2048];

            PackageUtils.addStart(cSendBuf);

            PackageUtils.addCmd(cSendBuf,20,3);
            int nLen = 5;
            int nDataLen;
            nDataLen = PackageUtils.addParam(cSendBuf,nSloNo,nLen);
            nLen += nDataLen;

            /*	数据长度  	*/
            nDataLen = nLen - 1-2+1;
            PackageUtils.addLen(cSendBuf,1,nDataLen);
            /*	结束标志	*/
            nLen++;
            PackageUtils.addEnd(cSendBuf,nLen);
            /* 发送接收数据  */
            nSendLen = nLen + 1;
            nRecvLen = TranProc.MposSendRecvPacket(cSendBuf,nSendLen, cRecvBuf, 120);
            if (nRecvLen <= 0) {
                return nRecvLen;  // 通信失败
            }

            byte[] bRecvData = ByteUtils.subBytes(cRecvBuf,5);
            nRet = PackageUtils.parseParamByte(bRecvData);

        }catch (Exception e){
            Log.writeLog(e);
            return -1;
        }
        return nRet;
    }

}
