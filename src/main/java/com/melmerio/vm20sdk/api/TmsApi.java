/*
 * Drives a connected terminal through request/response frames sent by TranProc.MposSendRecvPacket.
 * Each request is built with PackageUtils: a start marker, a length at offset 1, a command code,
 * parameters from offset 5, and an end marker. Reply parameters are read from offset 5. The
 * methods share static state in TConstants. TmsStruct holds device info and host settings, Ssocket
 * and its streams hold the server connection, and TmsTrade holds the download file list and resume
 * position. TmsUpdateTerFiles_Api uses the TmsTrade record saved in "_tms_dinfo_" to write and
 * rename files, then to install apps.
 */
package com.melmerio.vm20sdk.api;

import android.util.Log;

import com.melmerio.mispos.comm.BluetoothConnect;
import com.melmerio.mispos.component.TranProc;
import com.melmerio.vm20sdk.constants.Content;
import com.melmerio.vm20sdk.struct.CTmsTrade;
import com.melmerio.vm20sdk.struct.TConstants;
import com.melmerio.vm20sdk.tms.I_tmsSend;
import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.CommonConvert;
import com.melmerio.vm20sdk.utils.FileUtils;
import com.melmerio.vm20sdk.utils.PackageUtils;
import com.melmerio.vm20sdk.utils.TmsUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;

/**
 *
 * TMS API
 *
 */
public class TmsApi {

    /**
     * Tag passed to every Log.d call in this class.
     */
    public static String Ttag = "test";
    /**
     * Holds a single listener, so each SetCallback call replaces the previous one.
     */
    public static TMSCB cb;
    public static void  SetCallback(TMSCB tcb){
        cb = tcb;
    }
    /**
     * Returns the non-positive receive count or the device's nonzero status as it stands. Returns
     * 1 if the Bluetooth connect fails, the I_tmsSend errCode once the transfer path is taken, and
     * -1 for any exception inside the try.
     */
    public static int TMS_Api(String tms_ip,String usedwork) {
        int utmp=0;
        byte[] tmpBuf = {};
        byte[] Send = new byte[1024];
        byte[] Recv = new byte[1024];
        // The tms_ip argument is used as a directory path; mkdirs also creates missing parents,
        // and its result is not checked.
        File f  = new  File(tms_ip);
        if (!f.exists()){
            f.mkdirs();// 创建文件夹
        }
        try {
            byte[] paraBuf = usedwork.getBytes();
            PackageUtils.addStart(Send);
            PackageUtils.addCmd(Send, 0x62, 0x03);
            // Parameters start at offset 5, after the start marker, the length field and the
            // command.
            int idx = 5;
            idx += PackageUtils.addParam(Send, paraBuf, idx);
            // The length counts offsets 3 through idx inclusive: command, parameters and the one
            // byte left after them. For example, if addParam returns 12, idx is 17 and len is 15.
            // The end marker then goes at 18 and 19 bytes are sent.
            int len = idx - 1 - 2 + 1;
            PackageUtils.addLen(Send, 1, len);
            idx++;
            PackageUtils.addEnd(Send, idx);
            // Sends everything up to and including the end marker and waits with a timeout of 120.
            int recvLen = TranProc.MposSendRecvPacket(Send, idx + 1, Recv, 120);
            // A zero or negative count is passed back unchanged, so callers see the transport's
            // own code.
            if (recvLen <= 0) {
                utmp = recvLen;
                return utmp;
            }
            tmpBuf = ByteUtils.subBytes(Recv, 5);
            utmp = PackageUtils.parseParamInt(tmpBuf);
            // Only a device status of 0 goes on to the Bluetooth transfer.
            if(utmp != 0){
                return utmp;
            }else {
                BluetoothConnect bc= new BluetoothConnect();
                // Any nonzero connect result is reported as 1, not as the connect code.
                int    ret= bc.Connect(Content.MAC_ADDR, 10);
                if(ret != 0){
                    return 1;
                }
                // I_tmsSend takes the static socket that Connect filled in. Its errCode is read
                // right after construction, once the link has been closed.
                I_tmsSend tms = new I_tmsSend(BluetoothConnect.bluesocket,tms_ip);
                bc.Close();
                return tms.errCode;
            }
        }catch (Exception e){
           return -1;

        }
    }
    /**
     * 清除tms文件
     *
     * @return 0-成功
     */
    public static int ClearTmsFile_Api() {
        byte[] Send = new byte [2048];
        byte[] Recv = new byte[2048];
        byte[] tmpBuf = {};
        int utmp = 0;
        // Frame with no parameters: command 0x63, length 3 and end marker at offset 6, 7 bytes in
        // all. These match the general formula with idx 5.
        PackageUtils.addStart(Send);
        PackageUtils.addCmd(Send, 0x63, 0x03);
        PackageUtils.addLen(Send, 1, 1+2);
        PackageUtils.addEnd(Send, 6);
        int recvLen = TranProc.MposSendRecvPacket(Send, 7, Recv, 120);
        if(recvLen <= 0){
            return recvLen;
        }
        tmpBuf = ByteUtils.subBytes(Recv, 5);
        utmp = PackageUtils.parseParamInt(tmpBuf);
        return utmp;
    }
    /**
     * Zeroes the three device fields first, so a failed request leaves them empty or only partly
     * filled. The three reads on tmpBuf take consecutive length-prefixed fields: version, serial
     * number, then device type. The lengths are Java bytes, so values 128 to 255 read as negative
     * and are rejected like 0. Each field has its own error code: -2, -3 or -4.
     */
    public static int TmsRequestInfo_Api() {
        byte[] Send = new byte[2048];
        byte[] Recv = new byte[2048];

        byte[] tmpBuf = {};
        byte byVerLen = 0;
        byte bySnLen = 0;

        ByteUtils.memset(TConstants.TmsStruct.oldAppVer, 0, TConstants.TmsStruct.oldAppVer.length);
        ByteUtils.memset(TConstants.TmsStruct.sn,0, TConstants.TmsStruct.sn.length);
        ByteUtils.memset(TConstants.TmsStruct.deviceType, 0, TConstants.TmsStruct.deviceType.length);
        PackageUtils.addStart(Send);
        PackageUtils.addCmd(Send, 0x02BD, 0x03);
        PackageUtils.addLen(Send, 1, 1 + 2);
        PackageUtils.addEnd(Send, 6);
        int recvLen = TranProc.MposSendRecvPacket(Send,7, Recv,120);
        if (recvLen <= 0) {
            return recvLen;
        }
        tmpBuf = ByteUtils.subBytes(Recv, 5);
        byVerLen = PackageUtils.parseParamByte(tmpBuf);
        if (byVerLen <= 0 ) {
            return -2;
        }
        byte[] field = PackageUtils.parseParamBytesFixed(tmpBuf, byVerLen);
        ByteUtils.memcpy(TConstants.TmsStruct.oldAppVer, field);
        bySnLen = PackageUtils.parseParamByte(tmpBuf);
        if (bySnLen <= 0 ) {
            return -3;
        }
        field = PackageUtils.parseParamBytesFixed(tmpBuf, bySnLen);
        ByteUtils.memcpy(TConstants.TmsStruct.sn, field);
        byte byDeviceTypeLen = PackageUtils.parseParamByte(tmpBuf);
        if (byDeviceTypeLen <= 0) {
            return -4;
        }
        field = PackageUtils.parseParamBytesFixed(tmpBuf,byDeviceTypeLen);
        ByteUtils.memcpy(TConstants.TmsStruct.deviceType, field);
        // Version and manufacturer are fixed, and trade_type is set only after all three fields
        // have parsed.
        ByteUtils.memcpy(TConstants.TmsStruct.version, "1.0".getBytes(), 3);
        ByteUtils.memcpy(TConstants.TmsStruct.manufacturer, "Melmerio".getBytes(), 8);
        TConstants.TmsTrade.trade_type = 1;
        return 0;
    }

    /**
     * Tms_PackAndroidConfirmList fills tmplist and puts its byte count in pRetLen[0]. A result of
     * zero or less returns 0 without contacting the device. Otherwise the list is sent under
     * command 0x2be, and the result of Tms_ParasTerminalConfirmList on the reply is returned.
     */
    public static int TmsConfirmDownList_Api() {
        byte[] Send = new byte [2048];
        byte[] Recv = new byte[2048];
        int[] pRetLen = new int[1];

        int utmp = 0;
        byte[] tmpBuf = {};
        byte[] tmplist = new byte[256];
        utmp = TmsUtils.Tms_PackAndroidConfirmList(tmplist,pRetLen);
        if(utmp <= 0){
            /*无需确认*/
            Log.d(Ttag, "TmsConfirmDownList_Api: unnecessary to confirm");
            return 0;
        }else {
            //封包
            PackageUtils.addStart(Send);
            PackageUtils.addCmd(Send, 0x2be, 0x03);
            int idx = 5;
            // Copies exactly pRetLen[0] bytes of the 256-byte list into the frame.
            idx += PackageUtils.addParamFixed(Send, tmplist, idx, pRetLen[0]);
            int len = idx - 1 - 2 + 1;
            PackageUtils.addLen(Send, 1, len);
            idx++;
            PackageUtils.addEnd(Send, idx);
            int recvLen = TranProc.MposSendRecvPacket(Send, idx+1, Recv,120);
            if(recvLen <= 0){
                utmp = recvLen;
                return utmp;
            }
            //解析
            tmpBuf = ByteUtils.subBytes(Recv, 5);
            utmp = TmsUtils.Tms_ParasTerminalConfirmList(tmpBuf);
        }
        return utmp;
    }

    /**
     * Clears all three host fields first, so a null or empty argument leaves that field zeroed
     * rather than keeping an older value. filePath is passed on unchecked, and the method always
     * returns 0.
     */
    public static int TmsParamSet_Api(String hostIp,String hostPort,String domainName, String filePath)
    {
        ByteUtils.memset(TConstants.TmsStruct.hostDomainName,0,TConstants.TmsStruct.hostDomainName.length);
        ByteUtils.memset(TConstants.TmsStruct.hostPort,0,TConstants.TmsStruct.hostPort.length);
        ByteUtils.memset(TConstants.TmsStruct.hostIP,0,TConstants.TmsStruct.hostIP.length);
        if(domainName != null && domainName.length() > 0){
            byte[] RemoteIpInfo = domainName.getBytes();
            ByteUtils.memcpy(TConstants.TmsStruct.hostDomainName, RemoteIpInfo);
        }
        if(hostPort != null && hostPort.length() != 0){
            byte[] RemotePortInfo = hostPort.getBytes();
            ByteUtils.memcpy(TConstants.TmsStruct.hostPort, RemotePortInfo);
        }
        if (hostIp != null && hostIp.length() != 0){
            byte []HostIp = hostIp.getBytes();
            ByteUtils.memcpy(TConstants.TmsStruct.hostIP, HostIp);
        }
        FileUtils.setFilePath(filePath);
        return 0;
    }

    //socket连接
    public static int TmsConnect_Api(String domainName, int hostPort) {
        try{
            // The Socket constructor connects immediately. Unknown hosts and refused connections
            // raise IOException and give -1. A port outside 0..65535 raises
            // IllegalArgumentException, which is not caught here.
            TConstants.Ssocket = new Socket(domainName, hostPort);
            if (TConstants.Ssocket == null){
                System.out.print(" null : TConstants.Ssocket return:"+TConstants.Ssocket);
                return -1;
            }
            // The socket and its streams are kept in static TConstants fields for use by TmsUtils.
            // Tms_CommHangUp is called when a later step fails after the socket exists.
            TConstants.SOutputStream = TConstants.Ssocket.getOutputStream();
            if (TConstants.SOutputStream == null) {
                System.out.print(" SOutputStream = null ");
                TmsUtils.Tms_CommHangUp();
                return -1;
            }
            TConstants.SPrintWriter = new PrintWriter(TConstants.SOutputStream);
            if (TConstants.SPrintWriter == null) {
                System.out.print(" SPrintWriter = null ");
                TmsUtils.Tms_CommHangUp();
                return -1;
            }
            TConstants.SInputStream = TConstants.Ssocket.getInputStream();
            if (TConstants.SInputStream == null) {
                System.out.print(" SInputStream = null ");
                TmsUtils.Tms_CommHangUp();
                return -1;
            }
            return 0;
        }catch (IOException e){
            e.printStackTrace();
            System.out.print(" TmsConnect_Api return -1 ");
            return -1;
        }
    }

    public static int TmsDownloadUpdate_Api() {
        int utmp = 0;

        // All server exchange happens in Tms_CommProcess; its code is logged and returned
        // unchanged.
        utmp = TmsUtils.Tms_CommProcess();
        Log.d(Ttag, "Tms_CommProcess:" +utmp);
        return utmp;
    }
    public static int TmsUpdateTerFiles_Api() {
        int utmp = 0;
        CTmsTrade ctemp = new  CTmsTrade();

        int tlen=ctemp.size();
        byte[] atemp = new byte[tlen];
        // Reads a record of CTmsTrade.size() bytes from offset 0; any nonzero read result becomes
        // 1.
        utmp = FileUtils.ReadFile("_tms_dinfo_".getBytes(),atemp,0L);
        if (utmp != 0){
            return 1;
        }
        ctemp.toBean(atemp);
        // If the saved record differs from memory, the saved one replaces TmsTrade, so an
        // interrupted run resumes from the file's curfindex.
        if (ByteUtils.memcmp(atemp, TConstants.TmsTrade.toBytes(), tlen) == 0) {
            Log.d(Ttag, "read _DOWN_STATUS_: same data");
        }else {
            Log.d(Ttag, "read _DOWN_STATUS_: different data");
            TConstants.TmsTrade.toBean(atemp);
        }
        Log.d(Ttag, "fnum:"+TConstants.TmsTrade.fnum);
        // i is reloaded from curfindex after each pass, so every branch must advance curfindex. An
        // early return leaves curfindex on the failing file, where the next call starts.
        for (int i = TConstants.TmsTrade.curfindex; i < TConstants.TmsTrade.fnum; i = TConstants.TmsTrade.curfindex) {
            Log.d(Ttag, "curfindex:"+TConstants.TmsTrade.curfindex+" startPosi:"+TConstants.TmsTrade.file[i].startPosi+" fsize:"+TConstants.TmsTrade.file[i].fsize );
            if ((TConstants.TmsTrade.file[i].startPosi < TConstants.TmsTrade.file[i].fsize) &&
                    (TConstants.TmsTrade.file[i].NeedDownload != 0)
            ) {
                if (ByteUtils.strcmp(TConstants.TmsTrade.file[i].type, "APP") == 0
                        || ByteUtils.strcmp(TConstants.TmsTrade.file[i].type, "DD") == 0) {
                    // APP and DD files are written with mode 1, WS and PF files with mode 0. Any
                    // other type needing download stops the loop with -1.
                    utmp = TmsUtils.Tms_AndroidWritefile(1);
                }else if (ByteUtils.strcmp(TConstants.TmsTrade.file[i].type, "WS") == 0
                        || ByteUtils.strcmp(TConstants.TmsTrade.file[i].type, "PF") == 0) {
                    utmp = TmsUtils.Tms_AndroidWritefile(0);
                }else {
                    utmp = -1;
                }
                if (utmp != 0){
                    return utmp;
                }
                TConstants.TmsTrade.curfindex++;
            }else {
                TConstants.TmsTrade.curfindex++;
            }
        }
        byte[] oldfn = new byte[64];
        for (int i = 0; i < TConstants.TmsTrade.fnum; i++) {
            if (ByteUtils.strcmp(TConstants.TmsTrade.file[i].type, "WS") == 0
                    || ByteUtils.strcmp(TConstants.TmsTrade.file[i].type, "PF") == 0) {
                if (TConstants.TmsTrade.file[i].NeedDownload == 0) {
                    continue;
                }
                ByteUtils.memset(oldfn, 0, 64);

                // For WS the last four characters of the name are overwritten with ".bak", turning
                // "conf.txt" into "conf.bak". For PF ".bak" is appended instead, giving
                // "conf.txt.bak". The file under that name is then renamed to the real name.
                ByteUtils.memcpy(oldfn, TConstants.TmsTrade.file[i].name, ByteUtils.strlen(TConstants.TmsTrade.file[i].name));
                if (ByteUtils.strcmp(TConstants.TmsTrade.file[i].type, "WS") == 0) {
                    ByteUtils.memcpy(oldfn, ByteUtils.strlen(TConstants.TmsTrade.file[i].name) - 4, ".bak".getBytes(), 0, 4);
                } else {
                    ByteUtils.memcpy(oldfn, ByteUtils.strlen(TConstants.TmsTrade.file[i].name), ".bak".getBytes(), 0, 4);
                }
                utmp = FileApi.ReNameFile_Api(oldfn, TConstants.TmsTrade.file[i].name);
                Log.d(Ttag, "rename:"+ utmp+" oldfn:"+ CommonConvert.bytesToString(oldfn, 0, ByteUtils.strlen(oldfn)) + " nfn:"+ CommonConvert.bytesToString(TConstants.TmsTrade.file[i].name, 0, ByteUtils.strlen(TConstants.TmsTrade.file[i].name)));

                // Status 4 is saved to the record right away, so a later run sees each successful
                // rename.
                if (utmp == 0) {
                    TConstants.TmsTrade.file[i].status = 4;
                    FileUtils.WriteFile("_tms_dinfo_".getBytes(), TConstants.TmsTrade.toBytes(), 0, TConstants.TmsTrade.size());
                }
            }
            // utmp here is the last rename result, or 0 if none has run yet, so any rename failure
            // stops the method.
            if (utmp != 0){
                return utmp;
            }
        }

        String appname="";
        // Collects APP and DD files needing download into one "|"-separated string, for example
        // "a.apk|b.apk", and passes it to a single install call. The install result is not
        // checked.
        for (int i = 0; i < TConstants.TmsTrade.fnum; i++) {
            if ((ByteUtils.strcmp(TConstants.TmsTrade.file[i].type, "APP") == 0
                    || ByteUtils.strcmp(TConstants.TmsTrade.file[i].type, "DD") == 0)
                    && TConstants.TmsTrade.file[i].NeedDownload != 0) {
                if (appname.length() <=0) {
                    appname = CommonConvert.bytesToString(TConstants.TmsTrade.file[i].name, 0, ByteUtils.strlen(TConstants.TmsTrade.file[i].name));
                }else {
                    appname += "|" + CommonConvert.bytesToString(TConstants.TmsTrade.file[i].name, 0, ByteUtils.strlen(TConstants.TmsTrade.file[i].name));
                }
            }
        }

        if(appname.length() > 0) {
            Log.d(Ttag, "AppUpdate_Api appname:" + appname);
            FileApi.AppUpdate_Api(appname.getBytes());
            Log.d(Ttag, "AppUpdate_Api over");
        }
        // Download info is cleared only when the method gets this far without an early return.
        TmsUtils.Tms_DelAllDownloadInfo(TConstants.TmsTrade);


        return utmp;
    }

    public static int TmsStatusCheck_Api(){
        return TmsUtils.Tms_StatusCheck();
    }
}
