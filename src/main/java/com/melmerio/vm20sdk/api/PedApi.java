/*
 * Builds framed request packets for an attached device, sends each one and decodes the reply; the
 * names point to key loading, PIN entry, MAC, DES and DUKPT requests. Every static method fills a
 * fresh 2048-byte send buffer through PackageUtils in the same order: start marker and command,
 * then parameters, then a length value, then the end marker. It passes the buffer to
 * TranProc.MposSendRecvPacket with a fixed 120 argument and reads the reply from index 5 onward.
 * No state is kept between calls, and each call allocates its own buffers, so this class imposes
 * no call order. A transport result of 0 or less is returned unchanged; otherwise the first reply
 * parameter is the status, and output arrays are filled only when it is 0.
 */
package com.melmerio.vm20sdk.api;

import com.melmerio.mispos.component.TranProc;
import com.melmerio.vm20sdk.struct.StKcvInfo;
import com.melmerio.vm20sdk.struct.StKeyInfo;
import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.CommonConvert;
import com.melmerio.vm20sdk.utils.Log;
import com.melmerio.vm20sdk.utils.PackageUtils;

/**
 * Holds only static methods and no fields. Every request is built, sent and parsed inside one
 * method call.
 */
public class PedApi {


    /**
     * Single-byte parameters are narrowed with a byte cast, which keeps only the low 8 bits, so a
     * key ID of 300 is sent as 44. The status is also returned through a byte cast, so a parsed
     * status of 200 reaches the caller as -56.
     */
    public static int PEDWriteMKey_Api(int sKeyID, int iType, byte[] sKey){
        try {

            byte[] sSendBuff = new byte[2048];
            byte[] sRecvBuff = new byte[2048];
            int datalen;
            int iReslt;
            int offset;
            byte[] TempBuff = new byte[16];
            ByteUtils.memcpy(TempBuff,CommonConvert.ascStringToBCD("56414E53544F4E45"),8);
            ByteUtils.memcpy(TempBuff,8,CommonConvert.ascStringToBCD("56414E53544F4E45"),0,8);

            // start marker and command occupy the first 5 bytes of the packet
            PackageUtils.addStart(sSendBuff);
            PackageUtils.addCmd(sSendBuff,17,3);
            offset = 5;
            // Each addParam call returns how many bytes it wrote, and that count is added to
            // offset. This keeps offset pointing at the next free byte, which later becomes the
            // base for the length value and the end marker.
            datalen = PackageUtils.addParam(sSendBuff, (byte) sKeyID, offset);
            offset +=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (byte) iType, offset);
            offset+=datalen;
            // The key bytes sent depend on iType: 1 sends 8 bytes of sKey and 3 sends 16. Any
            // other value sends no key data at all, and the packet still goes out with only the ID
            // and type.
            if( iType == 1 )
            {
                datalen =  PackageUtils.addParamFixed(sSendBuff,sKey,offset,8);
                offset +=datalen;
            }
            else if( iType == 3 )
            {
                datalen =  PackageUtils.addParamFixed(sSendBuff,sKey,offset,16);
                offset +=datalen;
            }
            // The value passed to addLen is offset minus 2. With ID and type params ending at
            // offset N, it is N-2; with no params at all (offset 5) it would be 4.
            PackageUtils.addLen(sSendBuff, 1, offset-1-2+1);
            // Offset is stepped one past the last parameter byte before addEnd. The end marker
            // therefore goes at that later index, and the send length counts one byte beyond it.
            offset +=1;
            PackageUtils.addEnd(sSendBuff,offset);
            int iSendLen = offset + 1;
            // A result of 0 or less from the transport is handed straight back to the caller. In
            // that case the receive buffer is never parsed.
            iReslt = TranProc.MposSendRecvPacket(sSendBuff,iSendLen,sRecvBuff,120);
            if( iReslt <= 0 ) return iReslt;
            // The reply payload starts after the same 5-byte header used for requests. Its first
            // parameter is read as the status byte.
            iReslt = PackageUtils.parseParamByte(ByteUtils.subBytes(sRecvBuff,5));
            return (byte) iReslt;
        } catch (Exception e) {
            // Any exception, including a key array shorter than the fixed copy length, is logged
            // and returned as -1.
            Log.writeLog(e);
            return -1;
        }
    }

    /**
     * Sends the ID, the type and nKeyLen as three separate single-byte params before any key data.
     */
    public static int PEDWriteWKey_Api(int sKeyID, int nType, int nKeyLen, byte[] sKey){
        try {
            byte[] sSendBuff = new byte[2048];
            byte[] sRecvBuff = new byte[2048];
            int datalen;
            int iReslt;
            int offset;
            PackageUtils.addStart(sSendBuff);
            PackageUtils.addCmd(sSendBuff,18,3);
            offset = 5;
            datalen = PackageUtils.addParam(sSendBuff, (byte) sKeyID, offset);
            offset +=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (byte) nType, offset);
            offset+=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (byte) nKeyLen, offset);
            offset+=datalen;
            // nKeyLen chooses how many key bytes follow: 1 or 0x81 sends 8, and 3 or 0x83 sends
            // 16. Values that differ only in bit 0x80 pick the same size, and any other nKeyLen
            // sends no key bytes.
            if( (nKeyLen == 1) || (nKeyLen == 0x81) )
            {
                datalen =  PackageUtils.addParamFixed(sSendBuff,sKey,offset,8);
                offset +=datalen;
            }
            else if( (nKeyLen == 3) || (nKeyLen == 0x83) )
            {
                datalen =  PackageUtils.addParamFixed(sSendBuff,sKey,offset,16);
                offset +=datalen;
            }

            PackageUtils.addLen(sSendBuff, 1, offset-1-2+1);
            offset +=1;
            PackageUtils.addEnd(sSendBuff,offset);
            int iSendLen = offset + 1;
            iReslt = TranProc.MposSendRecvPacket(sSendBuff,iSendLen,sRecvBuff,120);
            if( iReslt <= 0 ) return iReslt;
            iReslt = PackageUtils.parseParamByte(ByteUtils.subBytes(sRecvBuff,5));
            return (byte) iReslt;
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
    }

    /**
     * sPin is added through the byte-array overload of addParam, unlike the single-byte params
     * around it. nMode is added last, after sPin.
     */
    public static int PEDGetPwd_Api(int sPEDKeyID, int nMaxLen, int nTimeOut, byte[] sPin, byte[] sOutInfo, int nMode){
        try {
            byte[] sSendBuff = new byte[2048];
            byte[] sRecvBuff = new byte[2048];
            int datalen;
            int iReslt;
            int offset;
            PackageUtils.addStart(sSendBuff);
            PackageUtils.addCmd(sSendBuff,15,3);
            offset = 5;
            datalen = PackageUtils.addParam(sSendBuff, (byte) sPEDKeyID, offset);
            offset +=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (byte) nMaxLen, offset);
            offset+=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (byte) nTimeOut, offset);
            offset+=datalen;
            datalen = PackageUtils.addParam(sSendBuff, sPin, offset);
            offset +=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (byte) nMode, offset);
            offset+=datalen;
            PackageUtils.addLen(sSendBuff, 1, offset-1-2+1);
            offset +=1;
            PackageUtils.addEnd(sSendBuff,offset);
            int iSendLen = offset + 1;
            iReslt = TranProc.MposSendRecvPacket(sSendBuff,iSendLen,sRecvBuff,120);
            if( iReslt <= 0 ) return iReslt;
            byte[] RecvBuff = ByteUtils.subBytes(sRecvBuff,5);
            iReslt = PackageUtils.parseParamByte(RecvBuff);
            // sOutInfo receives 8 bytes only when the status is 0. On any other status it is left
            // untouched, so callers must check the return value before reading it.
            if(iReslt == 0) {
                ByteUtils.memcpy(sOutInfo, PackageUtils.parseParamBytesFixed(RecvBuff, 8));
            }
            return (byte) iReslt;
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
    }


    /**
     * nSendLen is a short, so it goes through the short overload of addParam. Exactly nSendLen
     * bytes of psSendData follow, and nKeyIndex is added after the data.
     */
    public static int PEDMac_Api(int  sPEDKeyID, int nMode, byte[] psSendData, short nSendLen, byte[] pbOut,int nKeyIndex){
        try {
            byte[] sSendBuff = new byte[2048];
            byte[] sRecvBuff = new byte[2048];
            int datalen;
            int iReslt;
            int offset;
            PackageUtils.addStart(sSendBuff);
            PackageUtils.addCmd(sSendBuff,19,3);
            offset = 5;
            datalen = PackageUtils.addParam(sSendBuff, (byte) sPEDKeyID, offset);
            offset +=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (byte) nMode, offset);
            offset+=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, nSendLen, offset);
            offset+=datalen;
            // The data copy uses nSendLen, so psSendData must hold at least that many bytes. If it
            // is shorter, the resulting exception ends in the -1 path.
            datalen =  PackageUtils.addParamFixed(sSendBuff, psSendData, offset,nSendLen);
            offset+=datalen;

            datalen =  PackageUtils.addParam(sSendBuff, (byte) nKeyIndex, offset);
            offset+=datalen;
            PackageUtils.addLen(sSendBuff, 1, offset-1-2+1);
            offset +=1;
            PackageUtils.addEnd(sSendBuff,offset);
            int iSendLen = offset + 1;
            iReslt = TranProc.MposSendRecvPacket(sSendBuff,iSendLen,sRecvBuff,120);
            if( iReslt <= 0 ) return iReslt;
            byte[] RecvBuff = ByteUtils.subBytes(sRecvBuff,5);
            iReslt = PackageUtils.parseParamByte(RecvBuff);
            if(iReslt == 0) {
                // Only 8 result bytes are copied into pbOut, whatever the input length was.
                ByteUtils.memcpy(pbOut, PackageUtils.parseParamBytesFixed(RecvBuff, 8));
            }

            return (byte) iReslt;
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }

    }

    /**
     * nSrcLen is narrowed to a short for the length param but used as an int for the data copy.
     */
    public static int PEDDes_Api(int sPEDKeyID, int nMode, int nType, byte[] psSrcData, int nSrcLen, byte[] pbOut){
        try {
            byte[] sSendBuff = new byte[2048];
            byte[] sRecvBuff = new byte[2048];
            int datalen;
            int iReslt;
            int offset;
            PackageUtils.addStart(sSendBuff);
            PackageUtils.addCmd(sSendBuff,21,3);
            offset = 5;
            datalen = PackageUtils.addParam(sSendBuff, (byte) sPEDKeyID, offset);
            offset +=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (byte) nMode, offset);
            offset+=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (byte) nType, offset);
            offset+=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (short) nSrcLen, offset);
            offset+=datalen;
            datalen =  PackageUtils.addParamFixed(sSendBuff, psSrcData, offset,nSrcLen);
            offset+=datalen;

            PackageUtils.addLen(sSendBuff, 1, offset-1-2+1);
            offset +=1;
            PackageUtils.addEnd(sSendBuff,offset);
            int iSendLen = offset + 1;
            iReslt = TranProc.MposSendRecvPacket(sSendBuff,iSendLen,sRecvBuff,120);
            if( iReslt <= 0 ) return iReslt;
            byte[] RecvBuff = ByteUtils.subBytes(sRecvBuff,5);
            iReslt = PackageUtils.parseParamByte(RecvBuff);
            if(iReslt == 0) {
                // The output length is nSrcLen rounded up to a multiple of 8. For example, 13
                // gives (20/8)*8 = 16, 16 stays 16, and 0 gives 0. pbOut must be at least that
                // large.
                ByteUtils.memcpy(pbOut, PackageUtils.parseParamBytesFixed(RecvBuff, ((nSrcLen+7)/8)*8));
            }
            return (byte) iReslt;
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
    }

    /**
     * Sends the command with no parameters: offset stays 5, the length value is 4, the end marker
     * goes at index 6 and 7 bytes are sent. Unlike the byte-status methods above, the status is
     * read with parseParamInt and returned without a byte cast.
     */
    public static int PEDInit_Api(){
        try {
            byte[] sSendBuff = new byte[2048];
            byte[] sRecvBuff = new byte[2048];
            int iReslt;
            int offset;
            PackageUtils.addStart(sSendBuff);
            PackageUtils.addCmd(sSendBuff,68,3);
            offset = 5;
            PackageUtils.addLen(sSendBuff, 1, offset-1-2+1);
            offset +=1;
            PackageUtils.addEnd(sSendBuff,offset);
            int iSendLen = offset + 1;
            iReslt = TranProc.MposSendRecvPacket(sSendBuff,iSendLen,sRecvBuff,120);
            if( iReslt <= 0 ) return iReslt;
            iReslt = PackageUtils.parseParamInt(ByteUtils.subBytes(sRecvBuff,5));
            return iReslt;
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
    }

    /**
     * nKeyLen is used twice: once as a single-byte param, then as the count of sKey bytes copied.
     * Both must agree with the actual key array length. sKSN always contributes exactly 10 bytes,
     * and nFlag is added last.
     */
    public static int PedDukptWriteTIK_Api(int nKeyID, int nKeyMode, int nKeyLen, byte[] sKey, byte[] sKSN, int nFlag){
        try {
            byte[] sSendBuff = new byte[2048];
            byte[] sRecvBuff = new byte[2048];
            int iRetVal = -1;
            int offset = 0;
            int datalen;
            PackageUtils.addStart(sSendBuff);
            PackageUtils.addCmd(sSendBuff,62,3);
            offset = 5;
            datalen = PackageUtils.addParam(sSendBuff, (byte) nKeyID, offset);
            offset +=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (byte) nKeyMode, offset);
            offset+=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (byte) nKeyLen, offset);
            offset+=datalen;
            datalen =  PackageUtils.addParamFixed(sSendBuff, sKey, offset,nKeyLen);
            offset+=datalen;
            datalen =  PackageUtils.addParamFixed(sSendBuff, sKSN, offset,10);
            offset+=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (byte) nFlag, offset);
            offset+=datalen;
            PackageUtils.addLen(sSendBuff, 1, offset-1-2+1);
            offset +=1;
            PackageUtils.addEnd(sSendBuff,offset);
            int iSendLen = offset + 1;
            iRetVal = TranProc.MposSendRecvPacket(sSendBuff,iSendLen,sRecvBuff,120);
            if( iRetVal <= 0 ) return iRetVal;
            // The integer status is returned directly. This method reads no output data.
            iRetVal = PackageUtils.parseParamInt(ByteUtils.subBytes(sRecvBuff,5));
            return iRetVal;
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
    }

    /**
     * sAccNo goes through the String overload of addParam. The min length, max length and timeout
     * each go as single bytes before it.
     */
    public static int PedGetPinDukpt_Api(int nKeyID, int nMinLen, int nMaxLen, int nTimeOut, String sAccNo, byte[] psOut, byte[] pbOut){
        try {
            byte[] sSendBuff = new byte[2048];
            byte[] sRecvBuff = new byte[2048];
            int iRetVal = -1;
            int offset = 0;
            int datalen;
            PackageUtils.addStart(sSendBuff);
            PackageUtils.addCmd(sSendBuff,63,3);
            offset = 5;
            datalen = PackageUtils.addParam(sSendBuff, (byte) nKeyID, offset);
            offset +=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (byte) nMinLen, offset);
            offset+=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (byte) nMaxLen, offset);
            offset+=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (byte) nTimeOut, offset);
            offset+=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, sAccNo, offset);
            offset+=datalen;
            PackageUtils.addLen(sSendBuff, 1, offset-1-2+1);
            offset +=1;
            PackageUtils.addEnd(sSendBuff,offset);
            int iSendLen = offset + 1;
            iRetVal = TranProc.MposSendRecvPacket(sSendBuff,iSendLen,sRecvBuff,120);
            if( iRetVal <= 0 ) return iRetVal;
            byte[] RecvBuff = ByteUtils.subBytes(sRecvBuff,5);
            iRetVal = PackageUtils.parseParamInt(RecvBuff);
            // On status 0 the reply is read in this order: 8 bytes into pbOut, then 10 bytes into
            // psOut. Both arrays are left untouched otherwise.
            if(iRetVal == 0) {
                ByteUtils.memcpy(pbOut, PackageUtils.parseParamBytesFixed(RecvBuff, 8));
                ByteUtils.memcpy(psOut, PackageUtils.parseParamBytesFixed(RecvBuff, 10));
            }

            return iRetVal;
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
    }

    /**
     * nInLen is sent as a short, followed by exactly nInLen bytes of psInMsg, then nKeyIndex as
     * one byte.
     */
    public static int PedGetMacDukpt_Api(int nKeyID, int nMsgMode, byte[] psInMsg, int nInLen, byte[] pbOut, byte[] psOut, int nKeyIndex){
        try {
            byte[] sSendBuff = new byte[2048];
            byte[] sRecvBuff = new byte[2048];
            int iRetVal = -1;
            int offset = 0;
            int datalen;
            PackageUtils.addStart(sSendBuff);
            PackageUtils.addCmd(sSendBuff,64,3);
            offset = 5;
            datalen = PackageUtils.addParam(sSendBuff, (byte) nKeyID, offset);
            offset +=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (byte) nMsgMode, offset);
            offset+=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (short) nInLen, offset);
            offset+=datalen;
            datalen =  PackageUtils.addParamFixed(sSendBuff, psInMsg, offset,nInLen);
            offset +=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (byte) nKeyIndex, offset);
            offset+=datalen;
            PackageUtils.addLen(sSendBuff, 1, offset-1-2+1);
            offset +=1;
            PackageUtils.addEnd(sSendBuff,offset);
            int iSendLen = offset + 1;
            iRetVal = TranProc.MposSendRecvPacket(sSendBuff,iSendLen,sRecvBuff,120);
            if( iRetVal <= 0 ) return iRetVal;
            byte[] RecvBuff = ByteUtils.subBytes(sRecvBuff,5);

            iRetVal = PackageUtils.parseParamInt(RecvBuff);
            if(iRetVal == 0) {
                // Same output order as PedGetPinDukpt_Api: 8 bytes into pbOut first, then 10 bytes
                // into psOut.
                ByteUtils.memcpy(pbOut, PackageUtils.parseParamBytesFixed(RecvBuff, 8));
                ByteUtils.memcpy(psOut, PackageUtils.parseParamBytesFixed(RecvBuff, 10));
            }

            return iRetVal;
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
    }


    /**
     * Sends only the key ID. On status 0, 10 bytes are copied into psOut, so psOut must hold at
     * least 10.
     */
    public static int PedGetDukptKSN_Api(int nKeyID, byte[] psOut){
        try {
            byte[] sSendBuff = new byte[2048];
            byte[] sRecvBuff = new byte[2048];
            int iRetVal = -1;
            int offset = 0;
            int datalen;
            PackageUtils.addStart(sSendBuff);
            PackageUtils.addCmd(sSendBuff,70,3);
            offset = 5;
            datalen = PackageUtils.addParam(sSendBuff, (byte) nKeyID, offset);
            offset +=datalen;
            PackageUtils.addLen(sSendBuff, 1, offset-1-2+1);
            offset +=1;
            PackageUtils.addEnd(sSendBuff,offset);
            int iSendLen = offset + 1;
            iRetVal = TranProc.MposSendRecvPacket(sSendBuff,iSendLen,sRecvBuff,120);
            if( iRetVal <= 0 ) return iRetVal;
            byte[] RecvBuff = ByteUtils.subBytes(sRecvBuff,5);

            iRetVal = PackageUtils.parseParamInt(RecvBuff);
            if(iRetVal == 0) {
                ByteUtils.memcpy(psOut, PackageUtils.parseParamBytesFixed(RecvBuff, 10));
            }
            return iRetVal;
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
    }

    /**
     * Sends only the key ID and returns the integer status. No reply data beyond the status is
     * read.
     */
    public static int PedDukptIncreaseKsn_Api(int nKeyID){
        try {
            byte[] sSendBuff = new byte[2048];
            byte[] sRecvBuff = new byte[2048];
            int iRetVal = -1;
            int offset = 0;
            int datalen;
            PackageUtils.addStart(sSendBuff);
            PackageUtils.addCmd(sSendBuff,66,3);
            offset = 5;
            datalen = PackageUtils.addParam(sSendBuff, (byte) nKeyID, offset);
            offset +=datalen;
            PackageUtils.addLen(sSendBuff, 1, offset-1-2+1);
            offset +=1;
            PackageUtils.addEnd(sSendBuff,offset);
            int iSendLen = offset + 1;
            iRetVal = TranProc.MposSendRecvPacket(sSendBuff,iSendLen,sRecvBuff,120);
            if( iRetVal <= 0 ) return iRetVal;
            byte[] RecvBuff = ByteUtils.subBytes(sRecvBuff,5);

            iRetVal = PackageUtils.parseParamInt(RecvBuff);

            return iRetVal;
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
    }

    /**
     * times goes through the int overload of addParam, so its encoded width follows that overload
     * rather than the single-byte casts used for nKeyID.
     */
    public static int PedDukptIncKSNnTimes_Api(int nKeyID, int times){
        try {
            byte[] sSendBuff = new byte[2048];
            byte[] sRecvBuff = new byte[2048];
            int iRetVal = -1;
            int offset = 0;
            int datalen;
            PackageUtils.addStart(sSendBuff);
            PackageUtils.addCmd(sSendBuff,0xb4,3);
            offset = 5;
            datalen = PackageUtils.addParam(sSendBuff, (byte) nKeyID, offset);
            offset +=datalen;
            datalen = PackageUtils.addParam(sSendBuff, times, offset);
            offset +=datalen;
            PackageUtils.addLen(sSendBuff, 1, offset-1-2+1);
            offset +=1;
            PackageUtils.addEnd(sSendBuff,offset);
            int iSendLen = offset + 1;
            iRetVal = TranProc.MposSendRecvPacket(sSendBuff,iSendLen,sRecvBuff,120);
            if( iRetVal <= 0 ) return iRetVal;
            byte[] RecvBuff = ByteUtils.subBytes(sRecvBuff,5);

            iRetVal = PackageUtils.parseParamInt(RecvBuff);

            return iRetVal;
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
    }

    /**
     * Builds the params in this order: ID, mode, nEncFlag, an 8-byte KSN field, nInLen, nInLen
     * bytes of pbInMsg, then nKeyIndex.
     */
    public static int PedDukptTdes_Api(int nKeyID, int nKeyMode, int nEncFlag, byte[] psKSN, byte[] pbInMsg, int nInLen, int nKeyIndex, byte[] pbOut, byte[] psOut){
        try {
            byte[] sSendBuff = new byte[2048];
            byte[] sRecvBuff = new byte[2048];
            int iRetVal = -1;
            int offset = 0;
            int datalen;
            byte[] TempBuff = new byte[8];
            PackageUtils.addStart(sSendBuff);
            PackageUtils.addCmd(sSendBuff,65,3);
            offset = 5;
            datalen = PackageUtils.addParam(sSendBuff, (byte) nKeyID, offset);
            offset +=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (byte) nKeyMode, offset);
            offset+=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (byte) nEncFlag, offset);
            offset+=datalen;
            // The KSN field always takes 8 bytes. When psKSN is null or shorter than 8, the
            // zero-filled TempBuff is sent in its place, so the packet layout never changes.
            if(psKSN != null && psKSN.length >= 8){
                datalen =  PackageUtils.addParamFixed(sSendBuff, psKSN, offset, 8);
                offset +=datalen;
            }else{
                datalen =  PackageUtils.addParamFixed(sSendBuff, TempBuff, offset, 8);
                offset +=datalen;
            }

            // nInLen is passed as an int here, not cast to short as in PedGetMacDukpt_Api, so the
            // int overload of addParam sets its width.
            datalen =  PackageUtils.addParam(sSendBuff, nInLen, offset);
            offset+=datalen;
            datalen =  PackageUtils.addParamFixed(sSendBuff, pbInMsg, offset, nInLen);
            offset +=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (byte) nKeyIndex, offset);
            offset+=datalen;
            PackageUtils.addLen(sSendBuff, 1, offset-1-2+1);
            offset +=1;
            PackageUtils.addEnd(sSendBuff,offset);
            int iSendLen = offset + 1;
            iRetVal = TranProc.MposSendRecvPacket(sSendBuff,iSendLen,sRecvBuff,120);
            if( iRetVal <= 0 ) return iRetVal;
            byte[] RecvBuff = ByteUtils.subBytes(sRecvBuff,5);

            iRetVal = PackageUtils.parseParamInt(RecvBuff);
            if(iRetVal == 0) {
                // The output order differs from the other DUKPT calls: 10 bytes go into psOut
                // first, then nInLen bytes into pbOut.
                ByteUtils.memcpy(psOut, PackageUtils.parseParamBytesFixed(RecvBuff, 10));
                ByteUtils.memcpy(pbOut, PackageUtils.parseParamBytesFixed(RecvBuff, nInLen));
            }
            return iRetVal;
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
    }

    /**
     * Serializes both structures with toBytes and sends exactly size() bytes of each, key info
     * first. The buffers are created before the try block, but a null argument still throws inside
     * it and ends in -1.
     */
    public static int PedWriteKey(StKeyInfo keyinfo, StKcvInfo stKcvInfo){
        byte[] sSendBuff = new byte[2048];
        byte[] sRecvBuff = new byte[2048];
        int datalen;
        int iReslt=-1;
        int offset=0;

        try {
            PackageUtils.addStart(sSendBuff);
            PackageUtils.addCmd(sSendBuff,69,3);
            offset = 5;
            datalen =  PackageUtils.addParamFixed(sSendBuff, keyinfo.toBytes(), offset, keyinfo.size());
            offset+=datalen;
            datalen =  PackageUtils.addParamFixed(sSendBuff, stKcvInfo.toBytes(), offset, stKcvInfo.size());
            offset +=datalen;
            PackageUtils.addLen(sSendBuff, 1, offset-1-2+1);
            offset +=1;
            PackageUtils.addEnd(sSendBuff,offset);
            int iSendLen = offset + 1;
            iReslt = TranProc.MposSendRecvPacket(sSendBuff,iSendLen,sRecvBuff,120);
            if( iReslt <= 0 ) return iReslt;
            iReslt = PackageUtils.parseParamInt(ByteUtils.subBytes(sRecvBuff,5));
            return iReslt;
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
    }

    /**
     * Sends the key ID, nInLen as a short, nInLen bytes of psIn and nMode, in that order.
     */
    public static int PedCalcDES(int nKeyID, byte[] psIn, int nInLen, byte[] pbOut, int nMode){
        try {
            byte[] sSendBuff = new byte[2048];
            byte[] sRecvBuff = new byte[2048];
            int offset = 0;
            int datalen;
            PackageUtils.addStart(sSendBuff);
            PackageUtils.addCmd(sSendBuff,171,3);
            offset = 5;
            datalen = PackageUtils.addParam(sSendBuff, (byte) nKeyID, offset);
            offset +=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (short) nInLen, offset);
            offset+=datalen;
            datalen =  PackageUtils.addParamFixed(sSendBuff, psIn, offset,nInLen);
            offset +=datalen;
            datalen =  PackageUtils.addParam(sSendBuff, (byte) nMode, offset);
            offset+=datalen;
            PackageUtils.addLen(sSendBuff, 1, offset-1-2+1);
            offset +=1;
            PackageUtils.addEnd(sSendBuff,offset);
            int iSendLen = offset + 1;

            int iReslt = TranProc.MposSendRecvPacket(sSendBuff,iSendLen,sRecvBuff,120);
            if( iReslt <= 0 ) return iReslt;

            byte[] RecvBuff = ByteUtils.subBytes(sRecvBuff,5);

            iReslt = PackageUtils.parseParamInt(RecvBuff);
            if(iReslt == 0) {
                // On status 0, the first nInLen bytes of the reply payload (index 5 onward of the
                // receive buffer) are copied into pbOut. That copy starts at the payload start
                // rather than at a parsed field.
                ByteUtils.memcpy(pbOut, RecvBuff, nInLen);
            }
            return iReslt;
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
    }


    /**
     * Returns a byte rather than an int. Transport results are narrowed the same way as device
     * statuses, so a transport result of -300 would come back as -44.
     */
    public static byte PEDReadPinPadSn_Api(byte[] PinPadSn){
        try {
            byte[] sSendBuff = new byte[2048];
            byte[] sRecvBuff = new byte[2048];


            int iReslt;
            int offset;
            PackageUtils.addStart(sSendBuff);
            PackageUtils.addCmd(sSendBuff,23,3);
            offset = 5;
            PackageUtils.addLen(sSendBuff, 1, offset-1-2+1);
            offset +=1;
            PackageUtils.addEnd(sSendBuff,offset);
            int iSendLen = offset + 1;
            iReslt = TranProc.MposSendRecvPacket(sSendBuff,iSendLen,sRecvBuff,120);
            if( iReslt <= 0 ) return (byte)iReslt;
            byte[] RecvBuff = ByteUtils.subBytes(sRecvBuff,5);

            iReslt = PackageUtils.parseParamByte(RecvBuff);
            if(iReslt == 0) {
                // serial number length is sent as two ASCII digits
                int nLen;
                // Each ASCII digit minus 0x30 gives its value. Bytes '1','6' give 1*10 + 6 = 16,
                // and adding 2 asks parseParamBytesFixed for 18 bytes. PinPadSn must be large
                // enough for that count.
                nLen = RecvBuff[0]-0x30;
                nLen *= 10;
                nLen += RecvBuff[1]-0x30;
                nLen += 2;
                ByteUtils.memcpy(PinPadSn, PackageUtils.parseParamBytesFixed(RecvBuff, nLen));
            }

            return (byte) iReslt;
        } catch (Exception e) {
            // Exceptions are logged and reported as -1. The return type being byte keeps that
            // value unchanged.
            Log.writeLog(e);
            return -1;
        }
    }


}
