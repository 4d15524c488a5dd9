/*
 * Wraps the device's file and TMS update operations as request/reply commands. Each method builds
 * its own frame in a fresh 2048-byte send buffer with PackageUtils: start, command number,
 * parameters from offset 5, a length field at offset 1 and an end marker. It then exchanges the
 * frame through TranProc.MposSendRecvPacket and decodes the reply from offset 5 onward. No state
 * is shared between calls, so the methods need no particular order. A non-positive transfer result
 * is passed straight back, an exception gives -1 (AppUpdate_Api returns nothing), and otherwise
 * the device's status byte or int value is returned.
 */
package com.melmerio.vm20sdk.api;

import com.melmerio.mispos.component.TranProc;
import com.melmerio.vm20sdk.struct.TMSBINFILE;
import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.CommonConvert;
import com.melmerio.vm20sdk.utils.Log;
import com.melmerio.vm20sdk.utils.PackageUtils;
import com.melmerio.vm20sdk.utils.TmsUtils;

public class FileApi {
    /**
     * Requests up to nMaxLen bytes of the named file; pnLen[0] is sent in the request and is
     * overwritten with the reply's data length on success. Frame for an 8-byte name: name-length
     * byte at 5, name at 6..13, nMaxLen at 14..17, pnLen[0] at 18..21, so nLen ends at 22, the
     * length field holds 20, the end marker goes at 23 and 24 bytes are sent.
     */
    public static int ReadFile_Api(byte[] pbFileName,byte[] pbData, int nMaxLen,int[] pnLen)
    {
        int nSendLen,nRecvLen;
        try {
            byte[] cSendBuf= new byte[2048];
            byte[] cRecvBuf= new byte[2048];

            PackageUtils.addStart(cSendBuf);
            PackageUtils.addCmd(cSendBuf, 30,3);

            int nFilenameLen = pbFileName.length;
            // The file name length is stored as a single byte at offset 5, so only its low 8 bits
            // reach the device, and the parameters start right after it at offset 6.
            cSendBuf[5] = (byte)nFilenameLen;
            int nLen = 6;
            int nDatLen;
            nDatLen = PackageUtils.addParamFixed(cSendBuf,pbFileName, nLen, nFilenameLen);
            nLen += nDatLen;
            // Both 4-byte numbers are encoded with CommonConvert.intToBytesHighFront, unlike the
            // TMS commands below, which use intToBytes.
            nDatLen = PackageUtils.addParamFixed(cSendBuf,CommonConvert.intToBytesHighFront(nMaxLen), nLen,4);
            nLen += nDatLen;
            nDatLen = PackageUtils.addParamFixed(cSendBuf,CommonConvert.intToBytesHighFront(pnLen[0]), nLen,4);
            nLen += nDatLen;
            /*	数据长度  	*/
            nDatLen = nLen-1-2+1;
            // The length field at offset 1 can only be written after every parameter is placed,
            // because it is derived from the final nLen as nLen - 2.
            PackageUtils.addLen(cSendBuf,1,nDatLen);
            /*	结束标志	*/
            nLen++;
            // nLen is moved one past the end of the parameters before the end marker is written,
            // and the send length counts up to and including the marker's offset.
            PackageUtils.addEnd(cSendBuf, nLen);
            nSendLen = nLen+1;
            nRecvLen = TranProc.MposSendRecvPacket(cSendBuf, nSendLen, cRecvBuf, 120);

            // A zero or negative count from the transfer is returned unchanged, so callers get the
            // link error rather than a device status.
            if (nRecvLen <= 0) {
                return nRecvLen;  // 通信失败
            }
            
            // Reply fields start at offset 5, and the status byte is the first one read.
            byte[] bRecvData = ByteUtils.subBytes(cRecvBuf,5);

            nLen = PackageUtils.parseParamByte(bRecvData);

            // Only status 0 carries data: a 4-byte length read with parseParamLongHighFront and
            // narrowed to int, then that many bytes, which are copied into pbData. With any other
            // status, pbData and pnLen are left as they were.
            if (nLen == 0) {
                pnLen[0] = (int)PackageUtils.parseParamLongHighFront(bRecvData);
                byte[] data = PackageUtils.parseParamBytesFixed(bRecvData, pnLen[0]);
                ByteUtils.memcpy(pbData, data);
            }
            return nLen;

        }catch (Exception e){
            Log.writeLog(e);
        }
        // This line is reached only after an exception has been logged.
        return -1;
    }

    /**
     * Writes nLen bytes of pbData at offset nPos of the named file in one frame: name-length byte,
     * name, nPos and nLen as 4-byte values, then the data. With a 4-byte name and 100 data bytes,
     * nLen2 reaches 6+4+4+4+100 = 118, the length field holds 116 and 120 bytes are sent.
     */
    public static int WriteFile_Api(byte[] pbFileName,byte[] pbData,int nPos, int nLen)
    {
        int nRet;
        int nSendLen,nRecvLen;
        try {
            byte[] cSendBuf= new byte[2048];
            byte[] cRecvBuf= new byte[2048];
            PackageUtils.addStart(cSendBuf);
            PackageUtils.addCmd(cSendBuf, 31,3);
            int nFilenameLen =   pbFileName.length;
            cSendBuf[5] = (byte)nFilenameLen;
            int nLen2 = 6;
            int nDatLen;
            nDatLen = PackageUtils.addParamFixed(cSendBuf,pbFileName, nLen2, nFilenameLen);
            nLen2 += nDatLen;
            nDatLen = PackageUtils.addParamFixed(cSendBuf,CommonConvert.intToBytesHighFront(nPos), nLen2,4);
            nLen2 += nDatLen;
            nDatLen = PackageUtils.addParamFixed(cSendBuf,CommonConvert.intToBytesHighFront(nLen), nLen2,4);
            nLen2 += nDatLen;
            // Only the first nLen bytes of pbData are framed, and the whole frame, name and data
            // included, has to fit in the 2048-byte send buffer. An exception raised while
            // building it makes the method return -1.
            nDatLen = PackageUtils.addParamFixed(cSendBuf,pbData, nLen2,nLen);
            nLen2 += nDatLen;
            /*	数据长度  	*/
            nDatLen = nLen2-1-2+1;
            PackageUtils.addLen(cSendBuf,1,nDatLen);
            /*	结束标志	*/
            nLen2++;
            PackageUtils.addEnd(cSendBuf, nLen2);
            nSendLen = nLen2+1;
            nRecvLen = TranProc.MposSendRecvPacket(cSendBuf, nSendLen, cRecvBuf, 120);
            if (nRecvLen <= 0) {
                return nRecvLen;  // 通信失败

            }
            byte[] bRecvData = ByteUtils.subBytes(cRecvBuf,5);
            // The reply's status byte is the return value.
            nRet = PackageUtils.parseParamByte(bRecvData);
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
        return nRet;
    }
    /**
     * Sends only the file name and returns the 4-byte value read with parseParamIntHighFront. No
     * separate status byte is read first, unlike GetFileSizeTMS_Api. With a 10-byte name, nLen
     * ends at 16, the length field holds 14 and 18 bytes are sent.
     */
    public static int GetFileSize_Api(byte[] pbFileName)
    {
        int nRet;
        int nSendLen,nRecvLen;
        try {
            byte[] cSendBuf= new byte[2048];
            byte[] cRecvBuf= new byte[2048];
            PackageUtils.addStart(cSendBuf);
            PackageUtils.addCmd(cSendBuf, 32,3);
            int nFilenameLen =  pbFileName.length;
            cSendBuf[5] = (byte)nFilenameLen;
            int nLen = 6;
            int nDatLen;
            nDatLen = PackageUtils.addParamFixed(cSendBuf,pbFileName, nLen, nFilenameLen);
            nLen += nDatLen;
            /*	数据长度  	*/
            nDatLen = nLen-1-2+1;
            PackageUtils.addLen(cSendBuf,1,nDatLen);
            /*	结束标志	*/
            nLen++;
            PackageUtils.addEnd(cSendBuf, nLen);
            nSendLen = nLen + 1;
            nRecvLen = TranProc.MposSendRecvPacket(cSendBuf, nSendLen, cRecvBuf, 120);
            if (nRecvLen <= 0)
                return nRecvLen;

            byte[] bRecvData = ByteUtils.subBytes(cRecvBuf,5);

            nRet = PackageUtils.parseParamIntHighFront(bRecvData);
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
        return nRet;
    }

    /**
     * Deletes the named file. The frame carries only the length-prefixed name, and the reply's
     * status byte is returned.
     */
    public static int DelFile_Api(byte[] pbFileName)
    {
        int nRet;
        int nSendLen,nRecvLen;

        try {
            byte[] cSendBuf= new byte[2048];
            byte[] cRecvBuf= new byte[2048];

            PackageUtils.addStart(cSendBuf);
            PackageUtils.addCmd(cSendBuf, 33,3);
            int nFilenameLen =  pbFileName.length;
            cSendBuf[5] = (byte)nFilenameLen;
            int nLen = 6;
            int nDatLen;
            nDatLen = PackageUtils.addParamFixed(cSendBuf,pbFileName, nLen, nFilenameLen);
            nLen += nDatLen;
            /*	数据长度  	*/
            nDatLen = nLen-1-2+1;
            PackageUtils.addLen(cSendBuf,1,nDatLen);
            /*	结束标志	*/
            nLen++;
            PackageUtils.addEnd(cSendBuf, nLen);
            nSendLen = nLen +1;
            nRecvLen = TranProc.MposSendRecvPacket(cSendBuf, nSendLen, cRecvBuf, 120);
            if (nRecvLen <= 0)
            {
                return nRecvLen;
            }

            byte[] bRecvData = ByteUtils.subBytes(cRecvBuf,5);

            nRet = PackageUtils.parseParamByte(bRecvData);
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
        return nRet;
    }
    /**
     * Sends a whole file's content in one frame: name, a 4-byte nLen, then nLen bytes of pbData.
     * There is no offset field as in WriteFile_Api, and the content is limited by the 2048-byte
     * send buffer.
     */
    public static int SaveWholeFile_Api(byte[] pbFileName,byte[] pbData, int nLen)
    {
        int nRet;
        int nSendLen,nRecvLen;

        try {
            byte[] cSendBuf= new byte[2048];
            byte[] cRecvBuf= new byte[2048];

            PackageUtils.addStart(cSendBuf);
            PackageUtils.addCmd(cSendBuf, 34,3);
            int nFilenameLen =  pbFileName.length;
            cSendBuf[5] = (byte)nFilenameLen;
            int nLen2 = 6;
            int nDatLen;
            nDatLen = PackageUtils.addParamFixed(cSendBuf,pbFileName, nLen2, nFilenameLen);
            nLen2 += nDatLen;
            nDatLen = PackageUtils.addParamFixed(cSendBuf,CommonConvert.intToBytesHighFront(nLen), nLen2,4);
            nLen2 += nDatLen;
            nDatLen = PackageUtils.addParamFixed(cSendBuf, pbData,nLen2,nLen);
            nLen2 += nDatLen;

            /*	数据长度  	*/
            nDatLen = nLen2-1-2+1;
            PackageUtils.addLen(cSendBuf,1,nDatLen);
            /*	结束标志	*/
            nLen2++;
            PackageUtils.addEnd(cSendBuf, nLen2);
            nSendLen = nLen2 + 1;

            nRecvLen = TranProc.MposSendRecvPacket(cSendBuf, nSendLen, cRecvBuf, 120);
            if (nRecvLen <= 0)
            {
                return nRecvLen;
            }

            byte[] bRecvData = ByteUtils.subBytes(cRecvBuf,5);

            nRet = PackageUtils.parseParamByte(bRecvData);
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
        return nRet;
    }
    /**
     * Renames a file with two length-prefixed names; the source length byte sits at the usual
     * offset 5, and the new name's length byte is written directly after the source name.
     */
    public static int ReNameFile_Api(byte[] pbFileNameSrc,byte[] pbNewFilename)
    {
        int nRet;
        int nSendLen,nRecvLen;
        try {
            byte[] cSendBuf= new byte[2048];
            byte[] cRecvBuf= new byte[2048];
            PackageUtils.addStart(cSendBuf);
            PackageUtils.addCmd(cSendBuf, 29,3);
            int nFilenameLen =   pbFileNameSrc.length;
            cSendBuf[5] = (byte)nFilenameLen;
            int nLen = 6;
            int nDatLen;
            nDatLen = PackageUtils.addParamFixed(cSendBuf,pbFileNameSrc, nLen, nFilenameLen);
            nLen += nDatLen;
            // With a 5-byte source and a 7-byte new name, this length byte lands at 11, the new
            // name fills 12..18, nLen ends at 19, the length field holds 17, the end marker is at
            // 20 and 21 bytes are sent.
            cSendBuf[nLen]=(byte)pbNewFilename.length;
            nLen+=1;
            nDatLen = PackageUtils.addParamFixed(cSendBuf,pbNewFilename, nLen, pbNewFilename.length);
            nLen += nDatLen;

            /*	数据长度  	*/
            nDatLen = nLen-1-2+1;
            PackageUtils.addLen(cSendBuf,1,nDatLen);
            /*	结束标志	*/
            nLen++;
            PackageUtils.addEnd(cSendBuf, nLen);
            nSendLen = nLen +1;
            nRecvLen = TranProc.MposSendRecvPacket(cSendBuf, nSendLen, cRecvBuf, 120);
            if (nRecvLen <= 0)
                return nRecvLen;

            byte[] bRecvData = ByteUtils.subBytes(cRecvBuf,5);
            // The result is read as a 4-byte int with parseParamIntHighFront, not as the single
            // status byte that DelFile_Api reads.
            nRet = PackageUtils.parseParamIntHighFront(bRecvData);
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
        return nRet;
    }

    /**
     * 预添加文件
     * @param cType 文件类型
     * @param ptbfiles 文件信息数组
     */
    public static int PreAddFileTMS_Api(byte cType, TMSBINFILE [] ptbfiles)
    {
        int nRet ;
        int nRecvLen = 0;
        int nSendLen ;

        try {
            byte[] cSendBuf= new byte[2048];
            byte[] cRecvBuf= new byte[2048];

            PackageUtils.addStart(cSendBuf);
            PackageUtils.addCmd(cSendBuf, 750,3);
            // There is no name-length byte here: cType is added through addParam at offset 5,
            // followed by the file table that TmsUtils.TmsBinFilesToBytes serializes from cType
            // and ptbfiles.
            int nLen = 5;
            nLen += PackageUtils.addParam(cSendBuf,cType, nLen);
            byte[] bFiles = TmsUtils.TmsBinFilesToBytes(cType, ptbfiles);
            nLen += PackageUtils.addParamFixed(cSendBuf, bFiles, nLen,bFiles.length);

            // The same length rule as the other commands applies: end offset of the parameters
            // minus 2.
            int nPackLen = nLen-1-2+1;
            PackageUtils.addLen(cSendBuf,1,nPackLen);
            nLen++;
            PackageUtils.addEnd(cSendBuf, nLen);
            nSendLen = nLen + 1;

            nRecvLen = TranProc.MposSendRecvPacket(cSendBuf, nSendLen, cRecvBuf, 120);

            if (nRecvLen<=0)
                return nRecvLen;

            byte[] bRecvData = ByteUtils.subBytes(cRecvBuf,5);
            // The result is a 4-byte int read with parseParamInt.
            nRet = PackageUtils.parseParamInt(bRecvData);

        }catch (Exception e){
            // Unlike the other methods, this one returns -1 without writing the exception to the
            // log.
            return  -1;
        }
        return  nRet;
    }

    /**
     * 查询App更新状态
     * @param pstbApps 应用信息数组
     */
    public static int IsAppHasUpdate_Api(byte[] pstbApps)
    {
        int nRet;
        int nRecvLen;
        int nSendLen;
        try {
            byte[] cSendBuf= new byte[2048];
            byte[] cRecvBuf= new byte[2048];
            PackageUtils.addStart(cSendBuf);
            PackageUtils.addCmd(cSendBuf, 751,3);

            // pstbApps arrives already serialized by the caller. Its length goes in one byte at
            // offset 5 and the raw block follows from offset 6.
            cSendBuf[5] = (byte)pstbApps.length;
            int nLen = 6;

            nLen += PackageUtils.addParamFixed(cSendBuf, pstbApps,nLen,pstbApps.length);
            int nPackLen = nLen-1-2+1;

            PackageUtils.addLen(cSendBuf, 1, nPackLen);
            nLen++;
            PackageUtils.addEnd(cSendBuf, nLen);
            nSendLen = nLen + 1;

            nRecvLen = TranProc.MposSendRecvPacket(cSendBuf, nSendLen,cRecvBuf, 120);
            if (nRecvLen <= 0)
            {
                return nRecvLen;
            }
            byte[] bRecvData = ByteUtils.subBytes(cRecvBuf,5);
            // Returns the 4-byte int from the reply as the update state.
            nRet = PackageUtils.parseParamInt(bRecvData);

        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
        return  nRet;
    }

    /**
     * 启动App升级
     * @param pstbApps 应用信息数组
     */
    public static void AppUpdate_Api(byte[] pstbApps)
    {
        int nRecvLen;
        int nSendLen;

        try {
            byte[] cSendBuf= new byte[2048];
            byte[] cRecvBuf= new byte[2048];

            PackageUtils.addStart(cSendBuf);
            PackageUtils.addCmd(cSendBuf, 752,3);
            cSendBuf[5] = (byte)pstbApps.length;
            int nLen = 6;

            nLen += PackageUtils.addParamFixed(cSendBuf, pstbApps, nLen, pstbApps.length);

            int nPackLen = nLen-1-2+1;

            PackageUtils.addLen(cSendBuf, 1, nPackLen);
            nLen++;
            PackageUtils.addEnd(cSendBuf, nLen);
            nSendLen = nLen + 1;

            // The reply is never inspected: a failed transfer returns without any trace, and an
            // exception is only logged.
            nRecvLen = TranProc.MposSendRecvPacket(cSendBuf, nSendLen, cRecvBuf, 120);

            if (nRecvLen <= 0)
                return;

            byte[] bRecvData = ByteUtils.subBytes(cRecvBuf,5);

        }catch (Exception e)
        {
            Log.writeLog(e);
            return;
        }
    }

    /**
     * 获取App的版本号
     * @param pAppVer 输出的版本号
     */
    public static int GetAppVerForTMS_Api(byte[] pAppVer)
    {
        int nRet;
        int nRecvLen;
        try {
            byte[] cSendBuf= new byte[2048];
            byte[] cRecvBuf= new byte[2048];

            PackageUtils.addStart(cSendBuf);
            PackageUtils.addCmd(cSendBuf, 753,3);
            // The command has no parameters, so nLen stays 5, the length field holds 3, the end
            // marker sits at 6 and 7 bytes are sent.
            int nLen2 = 5;
            int nDatLen;
            nDatLen = nLen2-1-2+1;
            PackageUtils.addLen(cSendBuf,1,nDatLen);
            nLen2++;
            PackageUtils.addEnd(cSendBuf, nLen2);
            nRecvLen = TranProc.MposSendRecvPacket(cSendBuf, nLen2+1, cRecvBuf, 120);

            if (nRecvLen <= 0)
                return nRecvLen;

            byte[] bRecvData = ByteUtils.subBytes(cRecvBuf,5);
            nRet = PackageUtils.parseParamByte(bRecvData);
            if (nRet==0) {
                // On status 0, the next reply byte is the version length, read by the inner call
                // before the outer one runs. That many bytes are then copied into pAppVer, using
                // pBuf's length.
                byte[] pBuf = PackageUtils.parseParamBytesFixed(bRecvData, PackageUtils.parseParamByte(bRecvData));
                ByteUtils.memcpy(pAppVer, pBuf,pBuf.length);
            }
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
        return nRet;
    }

    /**
     * 读取文件
     * @param pszFileName 文件名
     * @param pOutData 数据
     * @param nOffset 偏移地址
     * @param pnDataLen 数据长度
     * @param nBusi 业务号
     */
    public static int ReadFileTMS_Api(byte[] pszFileName,byte[] pOutData,int nOffset,int[] pnDataLen,int nBusi)
    {
        int nRet;
        int nRecvLen;
        int nSendLen;
        try {
            byte[] cSendBuf= new byte[2048];
            byte[] cRecvBuf= new byte[2048];
            PackageUtils.addStart(cSendBuf);
            PackageUtils.addCmd(cSendBuf, 754,3);

            int nFilenameLen =  pszFileName.length;
            cSendBuf[5] = (byte)nFilenameLen;
            int nLen = 6;
            int nDatLen;
            nDatLen = PackageUtils.addParamFixed(cSendBuf,pszFileName, nLen, nFilenameLen);
            nLen += nDatLen;
            // Offset, requested length and nBusi are encoded with CommonConvert.intToBytes, a
            // different converter from the intToBytesHighFront used by ReadFile_Api.
            nDatLen = PackageUtils.addParamFixed(cSendBuf,CommonConvert.intToBytes(nOffset), nLen,4);
            nLen += nDatLen;
            nDatLen = PackageUtils.addParamFixed(cSendBuf,CommonConvert.intToBytes(pnDataLen[0]), nLen,4);
            nLen += nDatLen;
            nDatLen = PackageUtils.addParamFixed(cSendBuf,CommonConvert.intToBytes(nBusi), nLen,4);
            nLen += nDatLen;

            int nPackLen = nLen - 1-2+1;
            PackageUtils.addLen(cSendBuf, 1, nPackLen);
            nLen++;
            PackageUtils.addEnd(cSendBuf, nLen);

            nSendLen = nLen + 1;

            nRecvLen = TranProc.MposSendRecvPacket(cSendBuf, nSendLen, cRecvBuf, 120);

            if (nRecvLen <= 0)
            {
                return nRecvLen;
            }

            byte[] bRecvData = ByteUtils.subBytes(cRecvBuf,5);
            nRet = PackageUtils.parseParamByte(bRecvData);

            if (nRet==0) {
                // On status 0, the reply's 4-byte length replaces pnDataLen[0], and exactly that
                // many bytes are copied into pOutData. With any other status, both are left as
                // they were.
                pnDataLen[0]  = PackageUtils.parseParamInt(bRecvData);
                byte[] pBuf = PackageUtils.parseParamBytesFixed(bRecvData, pnDataLen[0]);
                ByteUtils.memcpy(pOutData, pBuf,pnDataLen[0]);
            }
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
        return nRet;
    }

    /**
     * 写更新的文件
     * @param pszFileName 文件名
     * @param pData 数据
     * @param nOffSet 偏移地址
     * @param nFileLen 数据长度
     * @param nBusi 业务号
     */
    public static int WriteFileTMS_Api(byte[] pszFileName,byte[] pData,int nOffSet,int nFileLen,int nBusi)
    {
        int nRet;
        int nRecvLen;
        int nSendLen;
        try {
            byte[] cSendBuf= new byte[2048];
            byte[] cRecvBuf= new byte[2048];

            PackageUtils.addStart(cSendBuf);
            PackageUtils.addCmd(cSendBuf, 755,3);

            int nFilenameLen = pszFileName.length;
            cSendBuf[5] = (byte)nFilenameLen;
            int nLen = 6;
            int nDatLen;
            nDatLen = PackageUtils.addParamFixed(cSendBuf,pszFileName, nLen, nFilenameLen);
            nLen += nDatLen;
            nDatLen = PackageUtils.addParamFixed(cSendBuf,CommonConvert.intToBytes(nOffSet), nLen,4);
            nLen += nDatLen;
            nDatLen = PackageUtils.addParamFixed(cSendBuf,CommonConvert.intToBytes(nFileLen), nLen,4);
            nLen += nDatLen;
            // The field order differs from WriteFile_Api: the data comes before nBusi, which is
            // the last parameter, and only the first nFileLen bytes of pData are framed.
            nDatLen = PackageUtils.addParamFixed(cSendBuf, pData, nLen,nFileLen);
            nLen += nDatLen;
            nDatLen =  PackageUtils.addParamFixed(cSendBuf,CommonConvert.intToBytes(nBusi), nLen,4);
            nLen += nDatLen;


            int nPackLen =  nLen - 1-2+1;
            PackageUtils.addLen(cSendBuf, 1, nPackLen);
            nLen++;
            PackageUtils.addEnd(cSendBuf, nLen);

            nSendLen = nLen + 1;

            nRecvLen = TranProc.MposSendRecvPacket(cSendBuf, nSendLen, cRecvBuf, 120);

            if (nRecvLen <= 0)
            {
                return nRecvLen;
            }


            byte[] bRecvData = ByteUtils.subBytes(cRecvBuf,5);
            nRet = PackageUtils.parseParamByte(bRecvData);
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
        return nRet;
    }

    /**
     * 获取文件大小
     * @param pszFileName 文件名
     * @param nBusi 业务号
     */
    public static int GetFileSizeTMS_Api(byte[] pszFileName,int nBusi)
    {
        int nRet;
        int nRecvLen;
        int nSendLen;

        try {
            byte[] cSendBuf= new byte[2048];
            byte[] cRecvBuf= new byte[2048];
            PackageUtils.addStart(cSendBuf);
            PackageUtils.addCmd(cSendBuf, 756,3);

            int nFilenameLen =  pszFileName.length;
            cSendBuf[5] = (byte)nFilenameLen;
            int nLen = 6;
            int nDatLen;
            nDatLen = PackageUtils.addParamFixed(cSendBuf,pszFileName, nLen, nFilenameLen);
            nLen += nDatLen;
            nDatLen = PackageUtils.addParamFixed(cSendBuf,CommonConvert.intToBytes(nBusi), nLen,4);
            nLen += nDatLen;

            int nPackLen = nLen - 1-2+1;
            PackageUtils.addLen(cSendBuf, 1, nPackLen);

            nLen++;
            PackageUtils.addEnd(cSendBuf, nLen);
            nSendLen = nLen + 1;

            nRecvLen = TranProc.MposSendRecvPacket(cSendBuf, nSendLen, cRecvBuf, 120);

            if (nRecvLen <= 0)
            {
                return nRecvLen;
            }

            byte[] bRecvData = ByteUtils.subBytes(cRecvBuf,5);
            // Status 0 is followed by the 4-byte size, which becomes the return value; any other
            // status is returned in its place, so a size and an error share the same int.
            nRet = PackageUtils.parseParamByte(bRecvData);
            if (nRet==0) {
                nRet = PackageUtils.parseParamInt(bRecvData);
            }
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
        return nRet;
    }


    /**
     * Deletes the named TMS file for nBusi. The frame holds the name-length byte, the name and a
     * 4-byte nBusi, and the reply's status byte is returned.
     */
    public static int DelFileTMS_Api(byte[] pszFileName,int nBusi)
    {
        int nRet;
        int nRecvLen;
        int nSendLen;
        try {
            byte[] cSendBuf= new byte[2048];
            byte[] cRecvBuf= new byte[2048];
            PackageUtils.addStart(cSendBuf);
            PackageUtils.addCmd(cSendBuf, 757,3);

            int nFilenameLen =  pszFileName.length;
            cSendBuf[5] = (byte)nFilenameLen;
            int nLen = 6;
            int nDatLen;
            nDatLen = PackageUtils.addParamFixed(cSendBuf,pszFileName, nLen, nFilenameLen);
            nLen += nDatLen;
            nDatLen = PackageUtils.addParamFixed(cSendBuf,CommonConvert.intToBytes(nBusi), nLen,4);
            nLen += nDatLen;

            int nPackLen = nLen - 1-2+1;
            PackageUtils.addLen(cSendBuf, 1, nPackLen);

            nLen++;
            PackageUtils.addEnd(cSendBuf, nLen);
            nSendLen = nLen + 1;

            nRecvLen = TranProc.MposSendRecvPacket(cSendBuf, nSendLen, cRecvBuf, 120);

            if (nRecvLen <= 0)
            {
                return nRecvLen;
            }

            byte[] bRecvData = ByteUtils.subBytes(cRecvBuf,5);
            nRet = PackageUtils.parseParamByte(bRecvData);
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
        return nRet;
    }
}
