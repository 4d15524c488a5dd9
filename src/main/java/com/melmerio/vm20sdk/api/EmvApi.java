/*
 * Wraps individual commands to an attached EMV kernel device as static calls, each building a
 * request frame, exchanging it through TranProc.MposSendRecvPacket and decoding the reply. Every
 * method follows the same path. PackageUtils writes a start marker, a command byte, parameters
 * from index 5, a length at index 1 and an end marker. The reply's parameter area, also from index
 * 5, is copied out and read field by field, starting with an integer status. Nothing in this class
 * keeps state between calls, so the step order given in the method docs is left to the caller and
 * the device.
 */
package com.melmerio.vm20sdk.api;

import com.melmerio.mispos.component.TranProc;
import com.melmerio.vm20sdk.struct.EMV_APPLIST;
import com.melmerio.vm20sdk.struct.EMV_TERM_PARAM;
import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.PackageUtils;

/**
 * Has only static methods and no fields. Failures come back as null, -1 or the raw non-positive
 * transport result, and caught exceptions are printed to standard output and then swallowed.
 */
public class EmvApi
{
    //取得内核版本号
    public static byte[] EMV_GetVersion_Api()
    {
        try
        {
            // Each call allocates its own 2048-byte request and reply buffers, so no frame memory
            // is shared between calls within this class.
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            // This frame differs from the other parameterless commands only in the command byte
            // passed here.
            PackageUtils.addCmd(sendBuffer, 0x6f, 3);

            // 无参数命令：长度字段固定为3，结束符位于第6字节，帧总长7字节
            PackageUtils.addLen(sendBuffer, 1, 3);
            int sendBufferLen = 6;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            // The reply is written into recvBuffer and the returned count is its length; 120 is
            // forwarded unchanged as the last argument on every call in this class.
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

            if (recvBufferLen > 0)
            {
                // Reply parameters start at the same index 5 as request parameters. subBytes
                // copies from there, so the first parse call reads the first reply field.
                int offset = 5;
                byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, offset);


                // The first reply field is taken as the byte length of the version data. For
                // example, if it reads 8, the next call returns the following 8 bytes.
                int parameterLen = PackageUtils.parseParamInt(recvBufferParameter) ;
                if (parameterLen <= 0)
                {
                    // A zero or negative length gives the same null as a missing reply or an
                    // exception, so callers cannot tell these cases apart.
                    return null;
                }
                return PackageUtils.parseParamBytesFixed(recvBufferParameter, parameterLen);
            }
        }
        catch (Exception ex)
        {
            // The exception is only printed, and control falls through to the null return below.
            System.out.println(ex);
        }
        return null;
    }

    /**
     * 取得内核检验和
     * @return 检验和数据，失败返回null
     */
    public static byte[] EMV_GetKernelCheckSum_Api()
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            // This is the same length-then-data exchange as the version query, with only the
            // command byte changed.
            PackageUtils.addCmd(sendBuffer, 0xa6, 3);

            PackageUtils.addLen(sendBuffer, 1, 3);
            int sendBufferLen = 6;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

            if (recvBufferLen > 0)
            {
                int offset = 5;
                byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, offset);


                // The reply carries no separate status field here; a non-positive length is the
                // only failure signal, and it yields null.
                int parameterLen = PackageUtils.parseParamInt(recvBufferParameter) ;
                if (parameterLen <= 0)
                {
                    return null;
                }
                return PackageUtils.parseParamBytesFixed(recvBufferParameter, parameterLen);
            }
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        return null;
    }

    /**
     * 取得内核配置检验和
     * @return 检验和数据，失败返回null
     */
    public static byte[] EMV_GetConfigCheckSum_Api()
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            // Framing and reply decoding match the kernel checksum query exactly; only the command
            // byte differs.
            PackageUtils.addCmd(sendBuffer, 0xa7, 3);

            PackageUtils.addLen(sendBuffer, 1, 3);
            int sendBufferLen = 6;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

            if (recvBufferLen > 0)
            {
                int offset = 5;
                byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, offset);


                // As with the other checksum query, the first field is a byte count for the
                // checksum data, not a status code.
                int parameterLen = PackageUtils.parseParamInt(recvBufferParameter) ;
                if (parameterLen <= 0)
                {
                    return null;
                }
                return PackageUtils.parseParamBytesFixed(recvBufferParameter, parameterLen);
            }
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        return null;
    }

    /**
     * 真正授权金额设置
     * @param szAuthAmt 授权金额，6字节
     * @param szOtherAmt 其它金额，6字节
     */
    public static void EMV_SetTradeAmt_Api(byte[] szAuthAmt, byte[] szOtherAmt)
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            // Both amounts are sent as fixed 6-byte fields in authorised-then-other order, so the
            // device reads them by position.
            PackageUtils.addCmd(sendBuffer, 0x98, 3);

            int offset = 5;
            // Each add call returns the number of bytes it wrote, and adding that to offset keeps
            // offset on the next free byte.
            offset += PackageUtils.addParamFixed(sendBuffer, szAuthAmt, offset,6);
            offset += PackageUtils.addParamFixed(sendBuffer, szOtherAmt, offset,6);
            // The length value is offset minus 2. If each amount adds 6 bytes, offset goes
            // 5→11→17, the length is 15, the end marker goes at 18 and 19 bytes are sent. With no
            // parameters, offset 5 gives the fixed 3 used elsewhere.
            PackageUtils.addLen(sendBuffer, 1, offset-1-2+1);
            int sendBufferLen = offset + 1;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            // The reply is received but never examined, so a rejected amount is not reported to
            // the caller.
            TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }

    }

    /**
     * 交易初始化
     * @return 错误代码0=成功非0=失败
     */
    public static int EMV_Init_Api()
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            PackageUtils.addCmd(sendBuffer, 0x82, 3);

            PackageUtils.addLen(sendBuffer, 1, 3);
            int sendBufferLen = 6;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

            // A non-positive transport result is returned as-is and shares the return value space
            // with the device's own result codes.
            if (recvBufferLen <= 0)
            {
                return recvBufferLen;
            }
            int offset = 5;
            byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, offset);


            // The status is the only reply field read; any further reply bytes are ignored.
            int retCode = PackageUtils.parseParamInt(recvBufferParameter) ;
            return retCode;
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        return -1;
    }

    /**
     * 交易内部参数初始化
     */
    public static void EMV_Clear_Api()
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            // The reply to this reset is discarded and the method returns nothing, so the caller
            // cannot confirm that it took effect.
            PackageUtils.addCmd(sendBuffer, 0x83, 3);

            PackageUtils.addLen(sendBuffer, 1, 3);
            int sendBufferLen = 6;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }

    }

    /**
     * 选择应用；此命令在SELECT流程之后，INIT APPLICATION之前执行。
     * @param selApp 选择应用，非0,则表示读取最后一步选择的AID
     *0,则表示通讯前一步AP传送的AID（当AID支持部分选择时）
     * @param timeOut 超时，如果会话超时，取消交易
     * @return 错误代码>0=成功，最后一步选择的AID长度<=0=失败
     */
    public static int EMV_SelectApp_Api(int selApp, long timeOut)
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            PackageUtils.addCmd(sendBuffer, 0x7e, 3);

            int offset = 5;
            // selApp goes through the int overload and timeOut through the long overload of
            // addParam; the bytes each writes are set by PackageUtils.
            offset += PackageUtils.addParam(sendBuffer, selApp, offset);
            // The timeout travels inside the frame to the device. The host-side wait argument
            // stays the fixed 120 below, whatever timeOut is.
            offset += PackageUtils.addParam(sendBuffer, timeOut, offset);
            PackageUtils.addLen(sendBuffer, 1, offset-1-2+1);
            int sendBufferLen = offset + 1;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

            if (recvBufferLen <= 0)
            {
                return recvBufferLen;
            }
            // offset is reused here as the reply start, which is why it is reset to 5 after frame
            // building moved it.
            offset = 5;
            byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, offset);


            // This value is returned without interpretation, so a positive AID length and a
            // negative device error both pass straight through.
            int retCode = PackageUtils.parseParamInt(recvBufferParameter) ;
            return retCode;
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        return -1;
    }

    /**
     * 初始化应用；此命令在SELECT流程之后执行。
     *（应通讯要求可以在EMV_ReadAppData后执行）
     * @return 错误代码0=成功非0=失败
     */
    public static int EMV_InitApp_Api()
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            // This is a parameterless command whose reply is reduced to its first integer, the
            // same as the initialisation call.
            PackageUtils.addCmd(sendBuffer, 0x84, 3);

            PackageUtils.addLen(sendBuffer, 1, 3);
            int sendBufferLen = 6;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

            if (recvBufferLen <= 0)
            {
                return recvBufferLen;
            }
            int offset = 5;
            byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, offset);


            // Only the status is read; nothing else the device returns for application
            // initialisation reaches the caller.
            int retCode = PackageUtils.parseParamInt(recvBufferParameter) ;
            return retCode;
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        return -1;
    }

    /**
     * 读取应用数据；此命令在INIT APPLICATION完成后执行
     * @return 错误代码
     */
    public static int EMV_ReadAppData_Api()
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            // This uses the same request and reply shape as the other parameterless step commands,
            // with a different command byte.
            PackageUtils.addCmd(sendBuffer, 0x7f, 3);

            PackageUtils.addLen(sendBuffer, 1, 3);
            int sendBufferLen = 6;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

            if (recvBufferLen <= 0)
            {
                return recvBufferLen;
            }
            int offset = 5;
            byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, offset);


            int retCode = PackageUtils.parseParamInt(recvBufferParameter) ;
            return retCode;
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        return -1;
    }

    /**
     * 脱机数据认证；此命令在READ APPLICATION DATA完成后执行
     * @return 错误代码
     */
    public static int EMV_OfflineDataAuth_Api()
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            // Offline data authentication takes no host input here; the device works from data
            // gathered in earlier steps.
            PackageUtils.addCmd(sendBuffer, 0x80, 3);

            PackageUtils.addLen(sendBuffer, 1, 3);
            int sendBufferLen = 6;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

            if (recvBufferLen <= 0)
            {
                return recvBufferLen;
            }
            int offset = 5;
            byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, offset);


            // The authentication outcome is reported only through this integer. No authentication
            // data is read back.
            int retCode = PackageUtils.parseParamInt(recvBufferParameter) ;
            return retCode;
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        return -1;
    }

    /**
     * 处理限制；此命令在脱机认证完成后，（如果认证失败，初始化应用数据也已经失败）执行
     * @return 错误代码0=成功非0=失败
     */
    public static int EMV_ProcRestrictions_Api()
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            // This uses the same parameterless framing as the preceding steps; only the command
            // byte identifies restriction processing.
            PackageUtils.addCmd(sendBuffer, 0x85, 3);

            PackageUtils.addLen(sendBuffer, 1, 3);
            int sendBufferLen = 6;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

            if (recvBufferLen <= 0)
            {
                return recvBufferLen;
            }
            int offset = 5;
            byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, offset);


            int retCode = PackageUtils.parseParamInt(recvBufferParameter) ;
            return retCode;
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        return -1;
    }

    /**
     * 持卡人认证；此命令在处理限制结束之后执行，如果认证失败，不能直接返回，
     * 脚本处理的时候对TVR进行操作。脚本处理完后再进行其他的步骤
     * @param ucPINforType 持卡人认证类型
     * 如果以下范围内的
        0x00～0x1f(0x00为明文PIN联机验证，0x01为明文PIN
        脱机验证，0x02～0x03国密联机脱机待定，
        0x04～0x07为密文PIN，0x11为输入PIN为零）
        其他的直接返回交易失败
     * @param ucTryLimit PIN输入次数
     * @param ucPINType 持卡人认证方式
     * @param pssDiviAreaIn 持卡人认证区域
     * @param pssDiviAreaOut 返回PIN BLOCK（8字节）
     * @param ucRtnCode 返回码
     * @return 错误代码0=成功非0=失败
     */
    public static int EMV_VerifyCardholder_Api(byte ucPINforType, byte ucTryLimit, byte ucPINType, byte[] pssDiviAreaIn, byte[] pssDiviAreaOut, byte ucRtnCode)
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            PackageUtils.addCmd(sendBuffer, 0x86, 3);

            int offset = 5;
            // The device reads fields by position, so the order matters: type, try limit, method,
            // area length, area bytes, then return code.
            offset += PackageUtils.addParam(sendBuffer, ucPINforType, offset);
            offset += PackageUtils.addParam(sendBuffer, ucTryLimit, offset);
            offset += PackageUtils.addParam(sendBuffer, ucPINType, offset);
            // ByteUtils.strlen decides both the length field here and the byte count copied on the
            // next line, so the two always agree.
            offset += PackageUtils.addParam(sendBuffer, ByteUtils.strlen(pssDiviAreaIn), offset);
            offset += PackageUtils.addParamFixed(sendBuffer, pssDiviAreaIn, offset,ByteUtils.strlen(pssDiviAreaIn));
            // ucRtnCode is sent as an input field only. A Java byte parameter is passed by value,
            // so nothing the device replies reaches the caller through it.
            offset += PackageUtils.addParam(sendBuffer,ucRtnCode, offset);
            PackageUtils.addLen(sendBuffer, 1, offset-1-2+1);
            int sendBufferLen = offset + 1;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

            if (recvBufferLen <= 0)
            {
                return recvBufferLen;
            }
            offset = 5;
            byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, offset);


            int iRet = PackageUtils.parseParamInt(recvBufferParameter) ;
            // The PIN block is read only on a zero status. pssDiviAreaOut must have room for the 8
            // bytes, and on failure it is left untouched.
            if(iRet == 0)
            {
                ByteUtils.memcpy(pssDiviAreaOut,PackageUtils.parseParamBytesFixed(recvBufferParameter,8));
            }

            return iRet;
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        return -1;
    }

    /**
     * DUKPT方式持卡人认证，成功时返回PIN BLOCK（8字节）和KSN（10字节）
     * @return 错误代码0=成功非0=失败
     */
    public static int EMV_VerifyCardholderDukpt_Api(int type, int index, int pinTryLimit, int cbcMode, byte[] encryptData, byte[] ksn, byte[] pinBlock)
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            PackageUtils.addCmd(sendBuffer, 0xa5, 3);

            int offset = 5;
            // Each int is cast to byte and only its low 8 bits are sent. For example, an index of
            // 300 is transmitted as 44.
            offset += PackageUtils.addParam(sendBuffer, (byte) type, offset);
            offset += PackageUtils.addParam(sendBuffer, (byte)index, offset);
            offset += PackageUtils.addParam(sendBuffer, (byte)pinTryLimit, offset);
            offset += PackageUtils.addParam(sendBuffer,(byte)cbcMode, offset);
            // encryptData is written with plain addParam rather than addParamFixed, so no explicit
            // byte count is passed from this method.
            offset += PackageUtils.addParam(sendBuffer,encryptData, offset);
            PackageUtils.addLen(sendBuffer, 1, offset-1-2+1);
            int sendBufferLen = offset + 1;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

            if (recvBufferLen <= 0)
            {
                return recvBufferLen;
            }
            // The reply is read from the same index 5 as every other command before the status and
            // key data are parsed.
            offset = 5;
            byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, offset);


            int iRet =  PackageUtils.parseParamInt(recvBufferParameter) ;
            // The second parseParamInt reads a further status value that follows the result code;
            // when the result code is 0 it becomes the returned code. Both must be 0 before the key
            // data is copied. Because the reads advance through the reply, the PIN block is read
            // after that status and the KSN after the PIN block.
            if(iRet == 0 && (iRet = PackageUtils.parseParamInt(recvBufferParameter)) == 0)
            {
                //PIN BLOCK 8字节
                ByteUtils.memcpy(pinBlock, PackageUtils.parseParamBytesFixed(recvBufferParameter,8));
                //KSN 10字节
                ByteUtils.memcpy(ksn, PackageUtils.parseParamBytesFixed(recvBufferParameter,10));
            }
            // A non-zero status is returned with the outputs left unchanged.
            return iRet;
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        return -1;
    }


    /**
     * 终端风险管理；此命令在持卡人认证，如果失败，破坏认证方法的状态之后执行
     * @return 错误代码0=成功非0=失败，0xffffffff取消交易
     */
    public static int EMV_RiskManagement_Api()
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            // This is a parameterless request. The device performs risk management from state left
            // by the earlier steps.
            PackageUtils.addCmd(sendBuffer, 0x87, 3);

            PackageUtils.addLen(sendBuffer, 1, 3);
            int sendBufferLen = 6;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

            if (recvBufferLen <= 0)
            {
                return recvBufferLen;
            }
            int offset = 5;
            byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, offset);


            // The documented cancel value 0xffffffff is -1 as a Java int, which is also what the
            // exception path below returns.
            int retCode = PackageUtils.parseParamInt(recvBufferParameter) ;
            return retCode;
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        return -1;
    }

    /**
     * 终端行为分析；此命令在终端风险管理执行之后执行
     * @param uiResult 分析结果
     * @return 错误代码0=成功非0=失败
     */
    public static int EMV_TermActAnalyse_Api(int[] uiResult)
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            // Action analysis is requested with no parameters; its outcome comes back in two reply
            // fields.
            PackageUtils.addCmd(sendBuffer, 0x88, 3);

            PackageUtils.addLen(sendBuffer, 1, 3);
            int sendBufferLen = 6;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

            if (recvBufferLen <= 0)
            {
                return recvBufferLen;
            }
            int offset = 5;
            byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, offset);


            int retCode = PackageUtils.parseParamInt(recvBufferParameter) ;
            // The second field is read only after a zero status. On failure uiResult is not
            // written, and it must have at least one element.
            if(retCode == 0)
            {
                uiResult[0] = PackageUtils.parseParamInt(recvBufferParameter) ;
            }
            return retCode;
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        return -1;
    }


    /**
     * 完成处理；此命令在得到ARQC/TC/AAC之后执行
     * @param ucOnlineResult 联机处理结果
     * @param psAuthRspCode 后台返回码（2字节）
     * @param psAuthData 后台认证数据
     * @param ii2AuthDataLen 后台认证数据长度
     * @param pscISS2CardData 发卡行脚本数据
     * @param ii2ISS2CardDataLen 发卡行脚本数据长度
     * @param pscQPBOCCardData 发卡行脚本数据
     * @param ii2QPBOCCardDataLen 发卡行脚本数据长度
     * @return 错误代码
     */
    public static int EMV_Complete_Api(byte ucOnlineResult, byte[] psAuthRspCode, byte[] psAuthData, int ii2AuthDataLen, byte[] pscISS2CardData, int ii2ISS2CardDataLen, byte[] pscQPBOCCardData, int ii2QPBOCCardDataLen)
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            PackageUtils.addCmd(sendBuffer, 0x81, 3);

            int offset = 5;
            // The fields follow in a fixed order: online result, 2-byte response code, then three
            // length-prefixed data blocks.
            offset += PackageUtils.addParam(sendBuffer, ucOnlineResult, offset);
            // Exactly 2 bytes are taken from psAuthRspCode whatever its array length.
            offset += PackageUtils.addParamFixed(sendBuffer, psAuthRspCode, offset,2);
            // Each block is preceded by its length, and the same int also sets how many bytes are
            // copied. A length of 0 marks an absent block.
            offset += PackageUtils.addParam(sendBuffer, ii2AuthDataLen, offset);
            offset += PackageUtils.addParamFixed(sendBuffer, psAuthData, offset,ii2AuthDataLen);
            offset += PackageUtils.addParam(sendBuffer, ii2ISS2CardDataLen, offset);
            offset += PackageUtils.addParamFixed(sendBuffer, pscISS2CardData, offset,ii2ISS2CardDataLen);
            offset += PackageUtils.addParam(sendBuffer, ii2QPBOCCardDataLen, offset);
            offset += PackageUtils.addParamFixed(sendBuffer, pscQPBOCCardData, offset,ii2QPBOCCardDataLen);
            // All three blocks plus the fixed fields must fit inside the 2048-byte request buffer
            // together with the framing bytes.
            PackageUtils.addLen(sendBuffer, 1, offset-1-2+1);
            int sendBufferLen = offset + 1;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

            if (recvBufferLen <= 0)
            {
                return recvBufferLen;
            }
            int iRet = 0;
            offset = 5;
            byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, offset);
            // Only the status is read back; any script results are fetched separately with the
            // script-result query.
            iRet = PackageUtils.parseParamInt(recvBufferParameter);

            return iRet;
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        return -1;
    }

    /**
     * 取得脚本处理结果
     * @param data 返回脚本处理结果数据
     * @param length 脚本处理结果数据长度
     * @return 错误代码0=成功，否则为错误代码
     */
    public static int EMV_GetScriptResult_Api(byte[] data, int[] length)
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            // This is a parameterless request; the reply carries status, data length and data in
            // that order.
            PackageUtils.addCmd(sendBuffer, 0x76, 3);

            PackageUtils.addLen(sendBuffer, 1, 3);
            int sendBufferLen = 6;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

            if (recvBufferLen <= 0)
            {
                return recvBufferLen;
            }
            int offset = 5;
            byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, offset);


            int retCode = PackageUtils.parseParamInt(recvBufferParameter) ;
            if(retCode == 0)
            {
                // The data length is read only after a zero status, because the reply fields are
                // read in sequence.
                int dataLen = PackageUtils.parseParamInt(recvBufferParameter);

                // length[0] is set on success even when it is 0, so callers can tell an empty
                // result from a failure, which leaves it unchanged.
                length[0] = dataLen;

                // Bytes are copied only for a positive length, and data must be large enough to
                // hold them.
                if(dataLen > 0)
                {
                    ByteUtils.memcpy(data,PackageUtils.parseParamBytesFixed(recvBufferParameter, dataLen));
                }
            }
            return retCode;
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        return -1;
    }

    /**
     * 日志处理：选择应用
     * @return 错误代码0=成功，否则为错误代码
     */
    public static int EMV_SelectAppForLog_Api()
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            // This starts log processing with a parameterless command and returns only the device
            // status.
            PackageUtils.addCmd(sendBuffer, 0x89, 3);

            PackageUtils.addLen(sendBuffer, 1, 3);
            int sendBufferLen = 6;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

            if (recvBufferLen <= 0)
            {
                return recvBufferLen;
            }
            int offset = 5;
            byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, offset);


            int retCode = PackageUtils.parseParamInt(recvBufferParameter) ;
            return retCode;
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        return -1;
    }

    /**
     * 日志处理：读取日志记录
     * @param i2Num 日志交易序号
     * @return 错误代码0=成功，否则为错误代码号
     */
    public static int EMV_ReadLogRecord_Api(int i2Num)
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            PackageUtils.addCmd(sendBuffer, 0x8d, 3);

            int offset = 5;
            // The record number is written with the big-endian variant, unlike the int parameters
            // elsewhere, which use addParam.
            offset += PackageUtils.addParamBigEnd(sendBuffer, i2Num, offset);
            PackageUtils.addLen(sendBuffer, 1, offset-1-2+1);
            int sendBufferLen = offset + 1;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

            if (recvBufferLen <= 0)
            {
                return recvBufferLen;
            }
            // A second variable is used because offset still holds the request's end position.
            int offset2 = 5;
            byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, offset2);


            int retCode = PackageUtils.parseParamInt(recvBufferParameter) ;
            return retCode;
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        return -1;
    }

    /**
     * 日志处理：取得日志数据项
     * @param i2Tag tag
     * @param data 数据
     * @param length 数据长度
     * @return 错误代码0=成功，否则为错误代码号
     */
    public static int EMV_GetLogItem_Api(short i2Tag, byte[] data, int[] length)
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            PackageUtils.addCmd(sendBuffer, 0x6e, 3);

            int offset = 5;
            // The tag goes through the short overload of addParam, so its width on the wire
            // follows that overload.
            offset += PackageUtils.addParam(sendBuffer,i2Tag, offset);
            PackageUtils.addLen(sendBuffer, 1, offset-1-2+1);
            int sendBufferLen = offset + 1;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

            if (recvBufferLen <= 0)
            {
                return recvBufferLen;
            }
            int offset2 = 5;
            byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, offset2);


            int retCode =  PackageUtils.parseParamInt(recvBufferParameter) ;
            if(retCode == 0)
            {
                // The item length is stored for the caller before any data is read, so it is
                // available even when data is null.
                length[0] = PackageUtils.parseParamInt(recvBufferParameter) ;
                if(length[0] > 0)
                {
                    byte[] itemData = PackageUtils.parseParamBytesFixed(recvBufferParameter,length[0]);
                    // With a null data array the item is still parsed but then dropped, which lets
                    // a caller ask for the length alone.
                    if(data != null)
                    {
                        ByteUtils.memcpy(data, itemData);
                    }
                }
            }

            return retCode;
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        return -1;
    }

    /**
     * 清空AID参数
     */
    public static void EMV_ClearApp_Api()
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            // This parameterless command removes stored AID entries. The reply below is ignored,
            // so the caller gets no confirmation.
            PackageUtils.addCmd(sendBuffer, 0x55, 3);

            PackageUtils.addLen(sendBuffer, 1, 3);
            int sendBufferLen = 6;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }

    }

    /**
     * 增加AID参数
     * @param AppList AID参数结构体
     * @return 错误代码
     */
    public static int EMV_AddApp_Api(EMV_APPLIST AppList)
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            PackageUtils.addCmd(sendBuffer, 0x77, 3);

            // The structure is serialised first, and its size() sets how many of those bytes go
            // into the frame.
            byte[] appListBytes = AppList.toBytes();
            int offset = 5;
            // The whole serialised entry is sent as one fixed field with no separate length
            // prefix.
            offset += PackageUtils.addParamFixed(sendBuffer, appListBytes, offset, AppList.size());
            PackageUtils.addLen(sendBuffer, 1, offset-1-2+1);
            int sendBufferLen = offset + 1;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

            if (recvBufferLen <= 0)
            {
                return recvBufferLen;
            }
            int offset2 = 5;
            byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, offset2);


            int iRet = PackageUtils.parseParamInt(recvBufferParameter);
            return iRet;
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        return -1;
    }

    /**
     * 获取AID参数
     * @param i2Index AID序号
     * @param AppList AID参数结构体
     * @return 错误代码0=成功，否则为错误代码号
     */
    public static int EMV_GetApp_Api(int i2Index, EMV_APPLIST AppList)
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            PackageUtils.addCmd(sendBuffer, 0x78, 3);

            int offset = 5;
            // The index goes through the int addParam overload and is the only request field.
            offset += PackageUtils.addParam(sendBuffer, i2Index, offset);
            PackageUtils.addLen(sendBuffer, 1, offset-1-2+1);
            int sendBufferLen = offset + 1;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

            if (recvBufferLen <= 0)
            {
                return recvBufferLen;
            }
            offset = 5;
            byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, offset);


            int iRet = PackageUtils.parseParamInt(recvBufferParameter);
            if(iRet == 0)
            {
                // The structure is filled from the reply only on a zero status; otherwise the
                // caller's object is left as it was.
                AppList.toBean(recvBufferParameter);
            }
            return iRet;
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        return -1;
    }

    /**
     * 删除AID参数
     * @param pucAID AID
     * @param ucLen AID长度
     * @return 错误代码
     */
    public static int EMV_DelApp_Api(byte[] pucAID, int ucLen)
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            PackageUtils.addCmd(sendBuffer, 0x79, 3);

            int offset = 5;
            // ucLen is sent as a length field and also limits the bytes copied from pucAID, so the
            // two cannot disagree.
            offset += PackageUtils.addParam(sendBuffer, ucLen, offset);
            offset += PackageUtils.addParamFixed(sendBuffer, pucAID, offset, ucLen);
            PackageUtils.addLen(sendBuffer, 1, offset-1-2+1);
            int sendBufferLen = offset + 1;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

            if (recvBufferLen <= 0)
            {
                return recvBufferLen;
            }
            int offset2 = 5;
            byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, offset2);


            int iRet = PackageUtils.parseParamInt(recvBufferParameter);
            return iRet;
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }
        return -1;
    }

    /**
     * 取得公共参数
     * @param EMV_Param 终端参数
     */
    public static void EMV_GetParam_Api(EMV_TERM_PARAM EMV_Param)
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            // This parameterless request returns the terminal parameter block with no leading
            // status field.
            PackageUtils.addCmd(sendBuffer, 0x71, 3);

            PackageUtils.addLen(sendBuffer, 1, 3);
            int sendBufferLen = 6;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

            if (recvBufferLen > 0)
            {
                int offset = 5;
                byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, offset);

                // The whole reply parameter area is handed to toBean. If there is no reply,
                // EMV_Param keeps its previous contents and nothing signals the failure.
                EMV_Param.toBean(recvBufferParameter);
            }
        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }

    }

    /**
     * 设置公共参数
     * @param EMV_Param 终端参数
     */
    public static void EMV_SetParam_Api(EMV_TERM_PARAM EMV_Param)
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            PackageUtils.addCmd(sendBuffer, 0x72, 3);

            // The structure is serialised and size() bytes of it are sent as a single fixed field.
            byte[] emvParam = EMV_Param.toBytes();
            int offset = 5;
            offset += PackageUtils.addParamFixed(sendBuffer, emvParam,offset, EMV_Param.size());
            PackageUtils.addLen(sendBuffer, 1, offset-1-2+1);
            int sendBufferLen = offset + 1;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            // The reply is discarded, so the caller learns nothing about whether the device
            // accepted the parameters.
            TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }

    }

    /**
     * 保存公共参数
     * @param EMV_Param 终端参数
     */
    public static void EMV_SaveParam_Api(EMV_TERM_PARAM EMV_Param)
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            PackageUtils.addCmd(sendBuffer, 0x73, 3);

            // This sends the same serialised block as the set-parameters call under a different
            // command byte, and likewise ignores the reply.
            byte[] emvParam = EMV_Param.toBytes();
            int offset = 5;
            offset += PackageUtils.addParamFixed(sendBuffer, emvParam,offset, EMV_Param.size());
            PackageUtils.addLen(sendBuffer, 1, offset-1-2+1);
            int sendBufferLen = offset + 1;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }

    }

    /**
     * Sends one flag byte as the only parameter under its own command, discards the reply and
     * reports nothing back.
     */
    public static void EMV_SetPINbyPass_API(byte ucByPassAllow)
    {
        try
        {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];

            PackageUtils.addStart(sendBuffer);

            PackageUtils.addCmd(sendBuffer, 0xa8, 3);

            int offset = 5;
            offset += PackageUtils.addParam(sendBuffer, ucByPassAllow, offset);
            PackageUtils.addLen(sendBuffer, 1, offset-1-2+1);
            // With one parameter the end marker sits at offset plus 1, following the same
            // length-field rule as every other command here.
            int sendBufferLen = offset + 1;

            PackageUtils.addEnd(sendBuffer, sendBufferLen);
            TranProc.MposSendRecvPacket(sendBuffer, sendBufferLen + 1, recvBuffer, 120);

        }
        catch (Exception ex)
        {
            System.out.println(ex);
        }

    }

}
