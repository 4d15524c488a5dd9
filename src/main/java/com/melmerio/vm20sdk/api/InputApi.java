/*
 * Runs a keypad input session on the device. GetScanfEx_Api sends all input settings in one frame,
 * waits in TranProc.MposSendRecvPacket for the reply, and copies the entered bytes into outbuf
 * only when the result is 0x0D.
 */
package com.melmerio.vm20sdk.api;

import com.melmerio.mispos.component.TranProc;
import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.Log;
import com.melmerio.vm20sdk.utils.PackageUtils;

public class InputApi {
    /**
     * 键盘输入
     * @param nKbMode 输入方式
     * @param nTimeOutMS 输入超时ms数
     * @param nMinLen 最小输入长度
     * @param outbuf 输入值
     * @param nMaxLen 最大输入长度
     * @param nEchoMode 显示字符
     * @param nDefaultKey 默认符号
     * @param nBeginPosition 起始offset
     * @param nLineLen 单行显示长度
     * @return 结果码, 0x0D 表示已输入数据
     */
    public static int GetScanfEx_Api(int nKbMode,int nTimeOutMS,int nMinLen,byte[] outbuf,int nMaxLen,int nEchoMode,int nDefaultKey,int nBeginPosition,int nLineLen)
    {
        int nSendLen, nRecvLen;
        int nRet;
        try {
            byte[] cSendBuf = new byte[2048];
            byte[] cRecvBuf = new byte[2048];
            PackageUtils.addStart(cSendBuf);
            PackageUtils.addCmd(cSendBuf, 44,3);
            int nLen = 5;
            int nDataLen;
            // Parameters go in a fixed order with nMaxLen fourth, right after nMinLen, not in
            // argument order. The int values use the int overload of addParam, while nEchoMode and
            // nDefaultKey are narrowed to single bytes.
            nDataLen = PackageUtils.addParam(cSendBuf,nKbMode,nLen);
            nLen+=nDataLen;
            nDataLen = PackageUtils.addParam(cSendBuf,nTimeOutMS,nLen);
            nLen+=nDataLen;
            nDataLen = PackageUtils.addParam(cSendBuf,nMinLen,nLen);
            nLen+=nDataLen;
            nDataLen = PackageUtils.addParam(cSendBuf,nMaxLen,nLen);
            nLen+=nDataLen;
            nDataLen = PackageUtils.addParam(cSendBuf,(byte)nEchoMode,nLen);
            nLen+=nDataLen;
            nDataLen = PackageUtils.addParam(cSendBuf,(byte)nDefaultKey,nLen);
            nLen+=nDataLen;
            nDataLen = PackageUtils.addParam(cSendBuf,nBeginPosition,nLen);
            nLen+=nDataLen;
            nDataLen = PackageUtils.addParam(cSendBuf,nLineLen,nLen);
            nLen+=nDataLen;
            /*	数据长度  	*/
            nDataLen = nLen-1-2+1;

            PackageUtils.addLen(cSendBuf,1,nDataLen);
            
            /*	结束标志	*/
            nLen++;
            PackageUtils.addEnd(cSendBuf,nLen);
            nSendLen = nLen + 1;

            nRecvLen = TranProc.MposSendRecvPacket(cSendBuf, nSendLen, cRecvBuf, 120);
            if (nRecvLen <= 0){
                return nRecvLen;
            }
            byte [] bRecvData = ByteUtils.subBytes(cRecvBuf,5);
            // The result is a 4-byte int, and any value other than 0x0D is returned without
            // touching outbuf.
            nRet = PackageUtils.parseParamInt(bRecvData);
            if( nRet == 0x0D )
            {
                // On 0x0D, a count is taken from the first byte of the reply slice, and that count
                // plus one bytes are read and copied into outbuf.
                int len =bRecvData[0];
                byte[]  data = PackageUtils.parseParamBytesFixed(bRecvData,len+1);
                ByteUtils.memcpy(outbuf,data);
            }
        } catch (Exception e) {
            Log.writeLog(e);
            return -1;
        }
        return nRet;
    }
}
