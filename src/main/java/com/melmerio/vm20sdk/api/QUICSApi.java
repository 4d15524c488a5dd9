/*
 * Wraps device commands 0x01f4 through 0x0204 as static calls. Each call is one blocking
 * request-reply exchange through TranProc.MposSendRecvPacket, with its own send and receive
 * buffers and no state shared between calls. Methods that return int give one of three things: the
 * first integer of the reply, a non-positive transfer result unchanged, or -1 after any exception
 * is caught and printed. Extra results go back through caller-supplied one-element arrays or
 * through struct objects filled by toBean. The code shown here enforces no order between calls.
 */
package com.melmerio.vm20sdk.api;

import com.melmerio.mispos.component.TranProc;
import com.melmerio.vm20sdk.struct.COMMON_PPSE_STATUS;
import com.melmerio.vm20sdk.struct.QUICS_APPLIST;
import com.melmerio.vm20sdk.struct.QUICS_TERM_PARAM;
import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.PackageUtils;

/**
 * Each method builds one request frame in a new 2048-byte buffer, sends it through
 * TranProc.MposSendRecvPacket and reads the reply from offset 5. A start mark goes at offset 0,
 * the length at 1, the command code at 3, parameters from 5, then the check byte and the end byte.
 */
public class QUICSApi {


    /**
     * 初始化Quics
     **/
    public static int qUICS_Init_Api() {
        // Starts at -1 so that an exception thrown before the reply is parsed makes the method
        // return -1.
        int iRet = -1;
        try{
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];
            PackageUtils.addStart(sendBuffer);
            //命令码
            PackageUtils.addCmd(sendBuffer,0x01f4,3);
            // With no parameters the length is 3: two command bytes at offsets 3 and 4, plus the
            // check byte at 5.
            PackageUtils.addLen(sendBuffer,1,3);
            // The end byte follows the check slot at offset 6, so the frame runs from offset 0 to
            // 6 and is 7 bytes long, the count passed next.
            PackageUtils.addEnd(sendBuffer,6);
            // Blocks until a reply arrives or the 120 limit passes. The returned count, not the
            // contents of recvBuffer, decides whether a reply exists.
            int iRecv = TranProc.MposSendRecvPacket(sendBuffer,7,recvBuffer,120);
            // A zero or negative transfer result is returned unchanged in place of a device
            // status, so callers see it on the same int channel as device codes.
            if(iRecv <= 0){
                return iRecv;
            }
            // The status is the first parameter of the reply, which starts at offset 5, the same
            // offset the request uses for parameters.
            iRet = PackageUtils.parseParamInt(ByteUtils.subBytes(recvBuffer,5));
        }catch(Exception e){
            System.out.println(e);
        }
        return iRet;
    }


    /**
     * PreProcess
     **/
    public static int qUICS_PreProcess_Api(byte[] common_setting,byte[] quics_term_param) {
        int iRet = -1;
        try{
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];
            PackageUtils.addStart(sendBuffer);
            //命令码
            PackageUtils.addCmd(sendBuffer,0x01f5,3);
            // Parameters start at offset 5. Each add call returns how many bytes it wrote, and
            // that count advances iNext to the next free offset.
            int iNext = 5;
            //common_setting
            iNext += PackageUtils.addParamFixed(sendBuffer,common_setting,iNext,6);
            //quics_term_param
            iNext += PackageUtils.addParamFixed(sendBuffer,quics_term_param,iNext,6);
            // The length field counts from the command code through the check byte: iNext - 1
            // - 2 + 1 = iNext - 2. If each addParamFixed call adds 6 bytes, iNext goes 5, 11, 17,
            // the length is 15, the check byte (TranProc fills it) is at 17, the end byte lands at
            // 18 and 19 bytes are sent.
            PackageUtils.addLen(sendBuffer,1,iNext - 1 - 2 + 1);
            // Leaves the check byte slot empty so the end byte goes right after it.
            iNext++;
            // The post-increment leaves iNext equal to the total frame length, which is the count
            // passed to the send call.
            PackageUtils.addEnd(sendBuffer,iNext++);
            int iRecv = TranProc.MposSendRecvPacket(sendBuffer,iNext,recvBuffer,120);
            if(iRecv <= 0){
                return iRecv;
            }
            iRet = PackageUtils.parseParamInt(ByteUtils.subBytes(recvBuffer,5));
        }catch(Exception e){
            System.out.println(e);
        }
        return iRet;
    }


    /**
     * SelectApp
     **/
    public static int qUICS_SelectApp_Api(COMMON_PPSE_STATUS ppse_status, long amount) {
        int iRet = -1;
        try{
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];
            PackageUtils.addStart(sendBuffer);
            //命令码
            PackageUtils.addCmd(sendBuffer,0x01f6,3);
            int iNext = 5;
            // A null status is sent as a size of zero with no body, so the device gets an empty
            // status block and the call still goes through.
            if(ppse_status == null){
                iNext += PackageUtils.addParam(sendBuffer,0,iNext);
            }else{
                // The size goes first so the receiver knows how many status bytes follow.
                iNext += PackageUtils.addParam(sendBuffer,ppse_status.size(),iNext);
                iNext += PackageUtils.addParamFixed(sendBuffer,ppse_status.toBytes(),iNext,ppse_status.size());
            }

            // The amount comes after the status block, so its offset depends on what the earlier
            // calls wrote. With a null status only one addParam precedes it.
            iNext += PackageUtils.addParam(sendBuffer,amount,iNext);
            PackageUtils.addLen(sendBuffer,1,iNext - 1 - 2 + 1);
            iNext++;
            PackageUtils.addEnd(sendBuffer,iNext++);
            int iRecv = TranProc.MposSendRecvPacket(sendBuffer,iNext,recvBuffer,120);
            if(iRecv <= 0){
                return iRecv;
            }
            iRet = PackageUtils.parseParamInt(ByteUtils.subBytes(recvBuffer,5));
        }catch(Exception e){
            System.out.println(e);
        }
        return iRet;
    }


    /**
     * InitApp
     **/
    public static int qUICS_InitApp_Api(int[] resp_code) {
        int iRet = -1;
        try{
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];
            PackageUtils.addStart(sendBuffer);
            //命令码
            PackageUtils.addCmd(sendBuffer,0x01f7,3);
            // Same parameterless 7-byte frame as the Init request; only the command code differs.
            PackageUtils.addLen(sendBuffer,1,3);
            PackageUtils.addEnd(sendBuffer,6);
            int iRecv = TranProc.MposSendRecvPacket(sendBuffer,7,recvBuffer,120);
            if(iRecv <= 0){
                return iRecv;
            }
            // The reply from offset 5 is taken once, and the same array is given to each parse
            // call below.
            byte[] resp = ByteUtils.subBytes(recvBuffer,5);
            iRet = PackageUtils.parseParamInt(resp);
            // resp_code is written only on status 0. Any other status leaves the caller's array as
            // it was.
            if(iRet == 0){
                resp_code[0] = PackageUtils.parseParamInt(resp);
            }
        }catch(Exception e){
            System.out.println(e);
            // Reset here because iRet may already be 0 when the write to resp_code fails, for
            // example on a null or empty array. The caller then sees -1.
            iRet = -1;
        }
        return iRet;
    }


    /**
     * ReadAppData
     **/
    public static int qUICS_ReadAppData_Api() {
        int iRet = -1;
        try{
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];
            PackageUtils.addStart(sendBuffer);
            //命令码
            PackageUtils.addCmd(sendBuffer,0x01f8,3);
            PackageUtils.addLen(sendBuffer,1,3);
            PackageUtils.addEnd(sendBuffer,6);
            int iRecv = TranProc.MposSendRecvPacket(sendBuffer,7,recvBuffer,120);
            if(iRecv <= 0){
                return iRecv;
            }
            iRet = PackageUtils.parseParamInt(ByteUtils.subBytes(recvBuffer,5));
        }catch(Exception e){
            System.out.println(e);
        }
        return iRet;
    }


    /**
     * OfflineDataAuth
     **/
    public static int qUICS_OfflineDataAuth_Api() {
        int iRet = -1;
        try{
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];
            PackageUtils.addStart(sendBuffer);
            //命令码
            PackageUtils.addCmd(sendBuffer,0x01f9,3);
            PackageUtils.addLen(sendBuffer,1,3);
            PackageUtils.addEnd(sendBuffer,6);
            int iRecv = TranProc.MposSendRecvPacket(sendBuffer,7,recvBuffer,120);
            if(iRecv <= 0){
                return iRecv;
            }
            iRet = PackageUtils.parseParamInt(ByteUtils.subBytes(recvBuffer,5));
        }catch(Exception e){
            System.out.println(e);
        }
        return iRet;
    }


    /**
     * VerifyCardholder
     **/
    public static int qUICS_VerifyCardholder_Api(int[] cvm_result, int[] bits_fail_cvm) {
        int iRet = -1;
        try{
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];
            PackageUtils.addStart(sendBuffer);
            //命令码
            PackageUtils.addCmd(sendBuffer,0x01fa,3);
            PackageUtils.addLen(sendBuffer,1,3);
            PackageUtils.addEnd(sendBuffer,6);
            int iRecv = TranProc.MposSendRecvPacket(sendBuffer,7,recvBuffer,120);
            if(iRecv <= 0){
                return iRecv;
            }
            // Both outputs are read from this one reply array.
            byte[] resp = ByteUtils.subBytes(recvBuffer,5);
            iRet = PackageUtils.parseParamInt(resp);
            // Written only on status 0, cvm_result first. If bits_fail_cvm then fails, cvm_result
            // has already been set even though the method returns -1.
            if(iRet == 0){
                cvm_result[0] = PackageUtils.parseParamInt(resp);
                bits_fail_cvm[0] = PackageUtils.parseParamInt(resp);
            }
        }catch(Exception e){
            System.out.println(e);
            // Overrides a status of 0 that may already be set when an output array write throws.
            iRet = -1;
        }
        return iRet;
    }


    /**
     * SelectAppForLog
     **/
    public static int qUICS_SelectAppForLog_Api(COMMON_PPSE_STATUS ppse_status) {
        int iRet = -1;
        try{
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];
            PackageUtils.addStart(sendBuffer);
            //命令码
            PackageUtils.addCmd(sendBuffer,0x01fb,3);
            int iNext = 5;
            // Unlike the SelectApp request, the status block goes out with no size prefix and no
            // null check. A null ppse_status throws inside the try, nothing is sent, and the
            // method returns -1.
            iNext += PackageUtils.addParamFixed(sendBuffer,ppse_status.toBytes(),iNext,ppse_status.size());
            PackageUtils.addLen(sendBuffer,1,iNext - 1 - 2 + 1);
            iNext++;
            PackageUtils.addEnd(sendBuffer,iNext++);
            int iRecv = TranProc.MposSendRecvPacket(sendBuffer,iNext,recvBuffer,120);
            if(iRecv <= 0){
                return iRecv;
            }
            iRet = PackageUtils.parseParamInt(ByteUtils.subBytes(recvBuffer,5));
        }catch(Exception e){
            System.out.println(e);
        }
        return iRet;
    }


    /**
     * ReadLogRecord
     **/
    public static int qUICS_ReadLogRecord_Api(int record_num) {
        int iRet = -1;
        try{
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];
            PackageUtils.addStart(sendBuffer);
            //命令码
            PackageUtils.addCmd(sendBuffer,0x01fc,3);
            int iNext = 5;
            // record_num goes through addParamBigEnd. It is the only parameter in this class that
            // does; every other integer uses addParam.
            iNext += PackageUtils.addParamBigEnd(sendBuffer,record_num,iNext);
            PackageUtils.addLen(sendBuffer,1,iNext - 1 - 2 + 1);
            iNext++;
            PackageUtils.addEnd(sendBuffer,iNext++);
            int iRecv = TranProc.MposSendRecvPacket(sendBuffer,iNext,recvBuffer,120);
            if(iRecv <= 0){
                return iRecv;
            }
            iRet = PackageUtils.parseParamInt(ByteUtils.subBytes(recvBuffer,5));
        }catch(Exception e){
            System.out.println(e);
        }
        return iRet;
    }


    /**
     * GetLogItem
     **/
    public static int qUICS_GetLogItem_Api(short type, byte[] len, int[] out_len) {
        int iRet = -1;
        try{
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];
            PackageUtils.addStart(sendBuffer);
            //命令码
            PackageUtils.addCmd(sendBuffer,0x01fd,3);
            int iNext = 5;
            // The short type goes through the same addParam used for int and long values. The
            // reply carries the status, a length, and then that many data bytes.
            iNext += PackageUtils.addParam(sendBuffer,type,iNext);
            PackageUtils.addLen(sendBuffer,1,iNext - 1 - 2 + 1);
            iNext++;
            PackageUtils.addEnd(sendBuffer,iNext++);
            int iRecv = TranProc.MposSendRecvPacket(sendBuffer,iNext,recvBuffer,120);
            if(iRecv <= 0){
                return iRecv;
            }
            byte[] resp = ByteUtils.subBytes(recvBuffer,5);
            iRet = PackageUtils.parseParamInt(resp);
            if(iRet == 0){
                out_len[0] = PackageUtils.parseParamInt(resp);
                // A zero or negative length skips the copy, so len stays untouched while the
                // method still returns status 0.
                if(out_len[0] > 0){
                    // len must have room for out_len[0] bytes. If it is too short, arraycopy
                    // throws and the catch returns -1, but out_len[0] already holds the reported
                    // length.
                    System.arraycopy(PackageUtils.parseParamBytesFixed(resp,out_len[0]),0,len,0,out_len[0]);
                }
            }
        }catch(Exception e){
            System.out.println(e);
            // Also covers a null or empty out_len, where iRet may already be 0.
            iRet = -1;
        }
        return iRet;
    }


    /**
     * AddApp
     **/
    public static int qUICS_AddApp_Api(QUICS_APPLIST quics_applist) {
        int iRet = -1;
        try{
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];
            PackageUtils.addStart(sendBuffer);
            //命令码
            PackageUtils.addCmd(sendBuffer,0x01fe,3);
            int iNext = 5;
            // The whole app list struct goes out as one fixed block of quics_applist.size() bytes
            // from toBytes, with no length prefix.
            iNext += PackageUtils.addParamFixed(sendBuffer,quics_applist.toBytes(),iNext,quics_applist.size());
            PackageUtils.addLen(sendBuffer,1,iNext - 1 - 2 + 1);
            iNext++;
            PackageUtils.addEnd(sendBuffer,iNext++);
            int iRecv = TranProc.MposSendRecvPacket(sendBuffer,iNext,recvBuffer,120);
            if(iRecv <= 0){
                return iRecv;
            }
            iRet = PackageUtils.parseParamInt(ByteUtils.subBytes(recvBuffer,5));
        }catch(Exception e){
            System.out.println(e);
        }
        return iRet;
    }


    /**
     * GetApp
     **/
    public static int qUICS_GetApp_Api(int index, QUICS_APPLIST quics_applist) {
        int iRet = -1;
        try{
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];
            PackageUtils.addStart(sendBuffer);
            //命令码
            PackageUtils.addCmd(sendBuffer,0x01ff,3);
            int iNext = 5;
            // index is the only parameter of this request.
            iNext += PackageUtils.addParam(sendBuffer,index,iNext);
            PackageUtils.addLen(sendBuffer,1,iNext - 1 - 2 + 1);
            iNext++;
            PackageUtils.addEnd(sendBuffer,iNext++);
            int iRecv = TranProc.MposSendRecvPacket(sendBuffer,iNext,recvBuffer,120);
            if(iRecv <= 0){
                return iRecv;
            }
            byte[] resp = ByteUtils.subBytes(recvBuffer,5);
            iRet = PackageUtils.parseParamInt(resp);
            if(iRet == 0){
                // Called only on status 0. toBean receives the same array the status was parsed
                // from, so the status bytes are part of its input.
                quics_applist.toBean(resp);
            }
        }catch(Exception e){
            System.out.println(e);
            // A toBean failure lands here and is reported as -1.
            iRet = -1;
        }
        return iRet;
    }


    /**
     * ClearApp
     **/
    public static void qUICS_ClearApp_Api() {
        try{
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];
            PackageUtils.addStart(sendBuffer);
            //命令码
            PackageUtils.addCmd(sendBuffer,0x0200,3);
            PackageUtils.addLen(sendBuffer,1,3);
            PackageUtils.addEnd(sendBuffer,6);
            // The transfer result and the reply are both dropped, so the void return gives the
            // caller no sign of success or failure.
            TranProc.MposSendRecvPacket(sendBuffer,7,recvBuffer,120);
        }catch(Exception e){
            System.out.println(e);
        }
    }


    /**
     * DelApp
     **/
    public static int qUICS_DelApp_Api(byte[] aid, int aid_len) {
        int iRet = -1;
        try{
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];
            PackageUtils.addStart(sendBuffer);
            //命令码
            PackageUtils.addCmd(sendBuffer,0x0201,3);
            int iNext = 5;
            // aid_len is written into the frame and also tells addParamFixed how many bytes of aid
            // to place, so the sent length and the sent bytes come from the same value.
            iNext += PackageUtils.addParam(sendBuffer,aid_len,iNext);
            iNext += PackageUtils.addParamFixed(sendBuffer,aid,iNext,aid_len);
            PackageUtils.addLen(sendBuffer,1,iNext - 1 - 2 + 1);
            iNext++;
            PackageUtils.addEnd(sendBuffer,iNext++);
            int iRecv = TranProc.MposSendRecvPacket(sendBuffer,iNext,recvBuffer,120);
            if(iRecv <= 0){
                return iRecv;
            }
            iRet = PackageUtils.parseParamInt(ByteUtils.subBytes(recvBuffer,5));
        }catch(Exception e){
            System.out.println(e);
        }
        return iRet;
    }


    /**
     * GetParam
     **/
    public static void qUICS_GetParam_Api(QUICS_TERM_PARAM quics_term_param) {
        try{
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];
            PackageUtils.addStart(sendBuffer);
            //命令码
            PackageUtils.addCmd(sendBuffer,0x0202,3);
            PackageUtils.addLen(sendBuffer,1,3);
            PackageUtils.addEnd(sendBuffer,6);
            // On a non-positive transfer result the method returns without touching
            // quics_term_param, and the void return hides that outcome.
            int iRecv = TranProc.MposSendRecvPacket(sendBuffer,7,recvBuffer,120);
            if(iRecv <= 0){
                return ;
            }
            // Unlike GetApp, no status is parsed first. The whole reply from offset 5 goes
            // straight to toBean.
            quics_term_param.toBean(ByteUtils.subBytes(recvBuffer,5));
        }catch(Exception e){
            System.out.println(e);
        }
    }


    /**
     * SetParam
     **/
    public static void qUICS_SetParam_Api(QUICS_TERM_PARAM quics_term_param) {
        try{
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];
            PackageUtils.addStart(sendBuffer);
            //命令码
            PackageUtils.addCmd(sendBuffer,0x0203,3);
            int iNext = 5;
            // The term parameter struct goes out as quics_term_param.size() fixed bytes from
            // toBytes, the same block layout the SaveParam request uses.
            iNext += PackageUtils.addParamFixed(sendBuffer,quics_term_param.toBytes(),iNext,quics_term_param.size());
            PackageUtils.addLen(sendBuffer,1,iNext - 1 - 2 + 1);
            iNext++;
            PackageUtils.addEnd(sendBuffer,iNext++);
            // As in ClearApp, the result is ignored and the caller cannot tell whether the device
            // accepted the parameters.
            TranProc.MposSendRecvPacket(sendBuffer,iNext,recvBuffer,120);
        }catch(Exception e){
            System.out.println(e);
        }
    }


    /**
     * SaveParam
     **/
    public static void qUICS_SaveParam_Api(QUICS_TERM_PARAM quics_term_param) {
        try{
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];
            PackageUtils.addStart(sendBuffer);
            //命令码
            PackageUtils.addCmd(sendBuffer,0x0204,3);
            int iNext = 5;
            // Built the same way as the SetParam request; only the command code 0x0204 differs.
            iNext += PackageUtils.addParamFixed(sendBuffer,quics_term_param.toBytes(),iNext,quics_term_param.size());
            PackageUtils.addLen(sendBuffer,1,iNext - 1 - 2 + 1);
            iNext++;
            PackageUtils.addEnd(sendBuffer,iNext++);
            // The reply is ignored here too, and exceptions are only printed.
            TranProc.MposSendRecvPacket(sendBuffer,iNext,recvBuffer,120);
        }catch(Exception e){
            System.out.println(e);
        }
    }


}
