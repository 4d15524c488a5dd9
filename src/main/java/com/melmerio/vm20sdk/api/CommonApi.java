package com.melmerio.vm20sdk.api;

import com.melmerio.mispos.component.TranProc;
import com.melmerio.vm20sdk.struct.COMMON_PPSE_STATUS;
import com.melmerio.vm20sdk.struct.COMMON_TERMINAL_PARAM;
import com.melmerio.vm20sdk.struct.EMV_CAPK;
import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.PackageUtils;

/**
 * Calls shared by all kernels: init, terminal parameters, card type, TLV data of the running
 * transaction, PPSE selection and the CA public keys. Framed like EmvApi: parameters from index 5,
 * and the reply starts with a 4-byte result (0 = ok) except for the parameter read, which is the
 * record itself. A non-positive transport result is returned as-is, an exception as -1.
 */
public class CommonApi {

    /** Initialises the common kernel layer (CMD.Common_Init_Api). */
    public static int Common_Init_Api() {
        byte[] sendBuffer = new byte[2048];
        PackageUtils.addStart(sendBuffer);
        // The command code sits at index 3; parameters start at index 5.
        PackageUtils.addCmd(sendBuffer, 0xF0, 3);
        return sendRecvInt(sendBuffer, 5, null, null);
    }

    /** Reads the shared terminal parameters into param (CMD.Common_GetParam_Api). */
    public static void Common_GetParam_Api(COMMON_TERMINAL_PARAM param) {
        try {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];
            PackageUtils.addStart(sendBuffer);
            PackageUtils.addCmd(sendBuffer, 0xF4, 3);
            // With no parameters, the length value is 3 and the end marker goes at 6, so 7 bytes
            // are sent. This is what sendRecvInt computes for offset 5.
            PackageUtils.addLen(sendBuffer, 1, 3);
            PackageUtils.addEnd(sendBuffer, 6);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, 7, recvBuffer, 120);
            // A non-positive count means no reply, and param is left as it was.
            if (recvBufferLen > 0) {
                // As EMV_GetParam_Api: no result code, the record starts at index 5.
                param.toBean(ByteUtils.subBytes(recvBuffer, 5));
            }
        } catch (Exception ex) {
            // Only printed, so the caller cannot tell a failed read from an unchanged param.
            System.out.println(ex);
        }
    }

    /** Writes the shared terminal parameters (CMD.Common_SetParam_Api); the reply is not read. */
    public static void Common_SetParam_Api(COMMON_TERMINAL_PARAM param) {
        byte[] sendBuffer = new byte[2048];
        PackageUtils.addStart(sendBuffer);
        PackageUtils.addCmd(sendBuffer, 0xF5, 3);
        int offset = 5;
        // addParamFixed returns the bytes it wrote, which advance offset to the end of the
        // parameters.
        offset += PackageUtils.addParamFixed(sendBuffer, param.toBytes(), offset, param.size());
        // The result is discarded; nothing tells the caller whether the write took effect.
        sendRecvInt(sendBuffer, offset, null, null);
    }

    /**
     * Tells the kernels which interface the card came in on (CMD.Common_SetIcCardType_Api): 1
     * contact chip, 3 contactless.
     */
    public static int Common_SetIcCardType_Api(byte cardType, byte slot) {
        byte[] sendBuffer = new byte[2048];
        PackageUtils.addStart(sendBuffer);
        PackageUtils.addCmd(sendBuffer, 0xF2, 3);
        int offset = 5;
        offset += PackageUtils.addParam(sendBuffer, cardType, offset);
        offset += PackageUtils.addParam(sendBuffer, slot, offset);
        return sendRecvInt(sendBuffer, offset, null, null);
    }

    /**
     * Sets tag to the first len bytes of value in the running transaction (CMD.EmvSetTLV_Api):
     * tag, length, value.
     */
    public static int Common_SetTLV_Api(int tag, byte[] value, int len) {
        byte[] sendBuffer = new byte[2048];
        PackageUtils.addStart(sendBuffer);
        PackageUtils.addCmd(sendBuffer, 0x75, 3);
        int offset = 5;
        offset += PackageUtils.addParam(sendBuffer, tag, offset);
        offset += PackageUtils.addParam(sendBuffer, len, offset);
        // Only len bytes of value are sent, so value may be longer than len.
        offset += PackageUtils.addParamFixed(sendBuffer, value, offset, len);
        return sendRecvInt(sendBuffer, offset, null, null);
    }

    /**
     * Reads tag of the running transaction (CMD.EmvGetTLV_Api). On 0 the value is in value and
     * its length in len[0]; the reply is result, length, value.
     */
    public static int Common_GetTLV_Api(int tag, byte[] value, int[] len) {
        byte[] sendBuffer = new byte[2048];
        PackageUtils.addStart(sendBuffer);
        PackageUtils.addCmd(sendBuffer, 0x74, 3);
        int offset = 5;
        offset += PackageUtils.addParam(sendBuffer, tag, offset);
        return sendRecvInt(sendBuffer, offset, value, len);
    }

    /**
     * Reads several tags at once (CMD.Common_GETMANYTLV_Api): tagList holds tagNum 2-byte tags.
     * On 0, out gets for each tag its 2 tag bytes, a 2-byte little-endian length and the value,
     * and outLen[0] the total length.
     */
    public static int Common_GetMulTLV_Api(byte[] tagList, int tagNum, byte[] out, int[] outLen) {
        byte[] sendBuffer = new byte[2048];
        PackageUtils.addStart(sendBuffer);
        PackageUtils.addCmd(sendBuffer, 0xFD, 3);
        int offset = 5;
        offset += PackageUtils.addParam(sendBuffer, tagNum, offset);
        // Sends tagNum * 2 bytes of tagList: 3 tags take 6 bytes.
        offset += PackageUtils.addParamFixed(sendBuffer, tagList, offset, tagNum * 2);
        return sendRecvInt(sendBuffer, offset, out, outLen);
    }

    /**
     * Selects the PPSE of the contactless card (CMD.Common_SelectPPSE_Api); on 0 the status record
     * follows the result and is read into status for the kernels' SelectApp.
     */
    public static int Common_SelectPPSE_Api(COMMON_PPSE_STATUS status) {
        try {
            byte[] sendBuffer = new byte[2048];
            byte[] recvBuffer = new byte[2048];
            PackageUtils.addStart(sendBuffer);
            PackageUtils.addCmd(sendBuffer, 0xF3, 3);
            int offset = 5;
            offset += PackageUtils.addParamFixed(sendBuffer, status.toBytes(), offset, status.size());
            // Same framing as sendRecvInt, written inline because the reply must also be read into
            // status.
            PackageUtils.addLen(sendBuffer, 1, offset - 1 - 2 + 1);
            offset++;
            PackageUtils.addEnd(sendBuffer, offset);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, offset + 1, recvBuffer, 120);
            if (recvBufferLen <= 0) {
                return recvBufferLen;
            }
            byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, 5);
            int ret = PackageUtils.parseParamInt(recvBufferParameter);
            // status is only overwritten on result 0; on failure it keeps what was sent.
            if (ret == 0) {
                status.toBean(recvBufferParameter);
            }
            return ret;
        } catch (Exception ex) {
            System.out.println(ex);
        }
        return -1;
    }

    /** Adds one CA public key (CMD.EmvAddCapk_Api). */
    public static int Common_AddCapk_Api(EMV_CAPK capk) {
        byte[] sendBuffer = new byte[2048];
        PackageUtils.addStart(sendBuffer);
        PackageUtils.addCmd(sendBuffer, 0x7A, 3);
        int offset = 5;
        offset += PackageUtils.addParamFixed(sendBuffer, capk.toBytes(), offset, capk.size());
        return sendRecvInt(sendBuffer, offset, null, null);
    }

    /** Removes every CA public key (CMD.EmvClearCapk_Api); the reply is not read. */
    public static void Common_ClearCapk_Api() {
        byte[] sendBuffer = new byte[2048];
        PackageUtils.addStart(sendBuffer);
        PackageUtils.addCmd(sendBuffer, 0x58, 3);
        sendRecvInt(sendBuffer, 5, null, null);
    }

    /**
     * Closes the frame whose parameters end at offset, sends it and returns the 4-byte result.
     * With value, on 0 the 4-byte length that follows goes to len[0] and that many bytes to value.
     */
    private static int sendRecvInt(byte[] sendBuffer, int offset, byte[] value, int[] len) {
        try {
            byte[] recvBuffer = new byte[2048];
            // The length value is offset - 2 and the end marker goes at offset, so offset + 1
            // bytes are sent. For offset 5 that gives length 3, end at 6 and 7 bytes.
            PackageUtils.addLen(sendBuffer, 1, offset - 1 - 2 + 1);
            offset++;
            PackageUtils.addEnd(sendBuffer, offset);
            int recvBufferLen = TranProc.MposSendRecvPacket(sendBuffer, offset + 1, recvBuffer, 120);
            if (recvBufferLen <= 0) {
                return recvBufferLen;
            }
            byte[] recvBufferParameter = ByteUtils.subBytes(recvBuffer, 5);
            int ret = PackageUtils.parseParamInt(recvBufferParameter);
            // When value is null, len is never touched, so callers without a value may pass null
            // for both.
            if (ret == 0 && value != null) {
                // The second read returns the length after the result, so the two parseParamInt
                // calls must stay in this order.
                len[0] = PackageUtils.parseParamInt(recvBufferParameter);
                // A zero length sets len[0] to 0 and leaves value unchanged.
                if (len[0] > 0) {
                    ByteUtils.memcpy(value, PackageUtils.parseParamBytesFixed(recvBufferParameter, len[0]));
                }
            }
            return ret;
        } catch (Exception ex) {
            System.out.println(ex);
        }
        return -1;
    }
}
