/*
 * Drives the signature pad on the attached device with the same framing as the other API wrappers:
 * each method builds one request in a fresh buffer, exchanges it through
 * TranProc.MposSendRecvPacket and parses the reply from offset 5. Methods returning int pass back
 * a zero or negative transport result unchanged, otherwise the first reply integer as status, and
 * -1 after a caught exception; caller buffers are written only when that status is 0.
 * SPadSetRECT_Api sends layout rectangles and four names without parsing the reply.
 */
package com.melmerio.vm20sdk.api;

import com.melmerio.mispos.component.TranProc;
import com.melmerio.vm20sdk.struct._RECT;
import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.CommonConvert;
import com.melmerio.vm20sdk.utils.PackageUtils;

public class SignApi {
	public static int SPadCal_Api() {
		int ret;
		try {

			byte[] sendbuffer = new byte[1024];
			byte[] recvbuffer = new byte[1024];
			int  sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x168, 3); 
			PackageUtils.addLen(sendbuffer, 1,3);
			PackageUtils.addEnd(sendbuffer, 6);
			sendLen = 7;
			ret = TranProc.MposSendRecvPacket(sendbuffer,sendLen,recvbuffer, 120);
			if(ret <= 0) return ret;
			byte[] tempRecv = ByteUtils.subBytes(recvbuffer, 5);
			int r =PackageUtils.parseParamInt(tempRecv);
			return r;
		} catch (Exception e) {
			System.out.println(e);
			return -1;

		}
	}

	/**
	 * Sends the pen mode and then the calibration mode as two integer parameters.
	 */
	public static int SPadOpen_Api( int ePenMode,  int eCaliMode) {
		int ret;
		try {

			byte[] sendbuffer = new byte[1024];
			byte[] recvbuffer = new byte[1024];
			int  sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x169, 3); 
			int lenlen = 5;
			lenlen +=PackageUtils.addParam(sendbuffer, ePenMode, lenlen);
			lenlen +=PackageUtils.addParam(sendbuffer, eCaliMode, lenlen);
			PackageUtils.addLen(sendbuffer, 1,lenlen -1 - 2 + 1);
			// one byte sits between the parameters and the end marker
			lenlen += 1;
			PackageUtils.addEnd(sendbuffer, lenlen);
			sendLen = lenlen + 1;
			ret = TranProc.MposSendRecvPacket(sendbuffer, sendLen, recvbuffer, 120);
			if(ret <= 0) return ret;
			byte[] tempRecv = ByteUtils.subBytes(recvbuffer, 5);
			int r =PackageUtils.parseParamInt(tempRecv);
			return r;
		} catch (Exception e) {
			System.out.println(e);
			return -1;

		}
	}

	public static int SPadClose_Api() {
		int ret;
		try {

			byte[] sendbuffer = new byte[1024];
			byte[] recvbuffer = new byte[1024];
			int  sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x16A, 3); 
			PackageUtils.addLen(sendbuffer, 1,3);
			PackageUtils.addEnd(sendbuffer, 6);
			sendLen = 7;
			ret = TranProc.MposSendRecvPacket(sendbuffer, sendLen, recvbuffer, 120);
			if(ret <= 0) return ret;
			byte[] tempRecv = ByteUtils.subBytes(recvbuffer, 5);
			int r =PackageUtils.parseParamInt(tempRecv);
			return r;
		} catch (Exception e) {
			System.out.println(e);
			return -1;

		}
	}

	/**
	 * On status 0 a byte count goes into CtrBufLen[0] and that many following bytes are copied
	 * into pCtrBuf, which must hold at least that count; CtrBufLen needs one element.
	 */
	public static int SPadStatus_Api(byte[] pCtrBuf,int[] CtrBufLen) {
		int ret;
		try {
			byte[] sendbuffer = new byte[1024];
			byte[] recvbuffer = new byte[1024];
			int  sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x16B, 3); 
			PackageUtils.addLen(sendbuffer, 1,3);
			PackageUtils.addEnd(sendbuffer, 6);
			sendLen = 7;
			ret = TranProc.MposSendRecvPacket(sendbuffer, sendLen, recvbuffer, 120);
			if(ret <= 0) return ret;
			byte[] tempRecv = ByteUtils.subBytes(recvbuffer, 5);
			int r =PackageUtils.parseParamInt(tempRecv);
			if(r == 0) {
				int buffer_len =PackageUtils.parseParamInt(tempRecv);
				CtrBufLen[0] = buffer_len;
				byte[] buffer =PackageUtils.parseParamBytesFixed(tempRecv,buffer_len);
				ByteUtils.memcpy(pCtrBuf, buffer, buffer_len);
			}
			return r;
		} catch (Exception e) {
			System.out.println(e);
			return -1;

		}
	}

	/**
	 * Sends dataLen, then dataLen bytes of pData, then imgType; the receive buffer is 6*1024
	 * bytes, so the whole image reply must fit in it.
	 */
	public static int SPadMakeSign_Api( byte[] pData, byte dataLen,byte[] pSignBmp, byte imgType) {
		int ret;
		try {

			byte[] sendbuffer = new byte[1024];
			byte[] recvbuffer = new byte[6*1024];
			int  sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x16C, 3);
			int lenlen = 5;
			lenlen +=PackageUtils.addParam(sendbuffer, dataLen, lenlen);
			lenlen +=PackageUtils.addParamFixed(sendbuffer,pData,lenlen,dataLen);
			lenlen +=PackageUtils.addParam(sendbuffer, imgType, lenlen);
			PackageUtils.addLen(sendbuffer, 1, lenlen-1 - 2 + 1);
			lenlen += 1;
			PackageUtils.addEnd(sendbuffer, lenlen);
			sendLen = lenlen + 1;
			ret = TranProc.MposSendRecvPacket(sendbuffer, sendLen, recvbuffer, 120);
			if(ret <= 0) return ret;
			byte[] tempRecv = ByteUtils.subBytes(recvbuffer, 5);
			int r =PackageUtils.parseParamInt(tempRecv);
			// The image arrives as a length followed by that many bytes, all copied into pSignBmp,
			// which must be large enough for them.
			if(r == 0) {
				int bufferLen = PackageUtils.parseParamInt(tempRecv);
				byte[] validByte = PackageUtils.parseParamBytesFixed(tempRecv, bufferLen);
				ByteUtils.memcpy(pSignBmp, validByte, bufferLen);

			}
			return r;
		} catch (Exception e) {
			System.out.println(e);
			return -1;
		}
	}


	/**
	 * Sends exactly five rectangles, rect_list[0] to rect_list[4], so rect_list needs at least
	 * five entries and any further ones are ignored. Each of fontname, ttf_font, cal_font and
	 * signPic then goes out as a 4-byte length from intToBytes followed by that many bytes of its
	 * converted text, with String.length() as the count. None of the strings may be null, the
	 * frame must fit in 1024 bytes, and the reply is not parsed.
	 */
	public static void SPadSetRECT_Api(_RECT[] rect_list,String fontname,String ttf_font,String cal_font,String signPic ) {
		try {
			byte[] sendbuffer = new byte[1024];
			byte[] recvbuffer = new byte[1024];
			int  sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x16D, 3);
			int lenlen = 5;
			lenlen += PackageUtils.addParamFixed(sendbuffer,rect_list[0].toBytes(), lenlen, _RECT.size());
			lenlen += PackageUtils.addParamFixed(sendbuffer,rect_list[1].toBytes(), lenlen, _RECT.size());
			lenlen += PackageUtils.addParamFixed(sendbuffer,rect_list[2].toBytes(), lenlen, _RECT.size());
			lenlen += PackageUtils.addParamFixed(sendbuffer,rect_list[3].toBytes(), lenlen, _RECT.size());
			lenlen += PackageUtils.addParamFixed(sendbuffer,rect_list[4].toBytes(), lenlen, _RECT.size());
			lenlen += PackageUtils.addParamFixed(sendbuffer, CommonConvert.intToBytes(fontname.length()), lenlen, 4);
			lenlen += PackageUtils.addParamFixed(sendbuffer,CommonConvert.StringToBytes(fontname), lenlen, fontname.length());
			lenlen += PackageUtils.addParamFixed(sendbuffer, CommonConvert.intToBytes(ttf_font.length()), lenlen, 4);
			lenlen += PackageUtils.addParamFixed(sendbuffer,CommonConvert.StringToBytes(ttf_font), lenlen, ttf_font.length());
			lenlen += PackageUtils.addParamFixed(sendbuffer, CommonConvert.intToBytes(cal_font.length()), lenlen, 4);
			lenlen += PackageUtils.addParamFixed(sendbuffer,CommonConvert.StringToBytes(cal_font), lenlen, cal_font.length());
			lenlen += PackageUtils.addParamFixed(sendbuffer, CommonConvert.intToBytes(signPic.length()), lenlen, 4);
			lenlen += PackageUtils.addParamFixed(sendbuffer,CommonConvert.StringToBytes(signPic), lenlen, signPic.length());
			PackageUtils.addLen(sendbuffer, 1, lenlen-1 - 2 + 1);
			lenlen += 1;
			PackageUtils.addEnd(sendbuffer, lenlen);
			sendLen = lenlen + 1;
			TranProc.MposSendRecvPacket(sendbuffer, sendLen, recvbuffer, 120);
		} catch (Exception e) {
			System.out.println(e);

		}
	}
}
