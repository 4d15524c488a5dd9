/*
 * Sends magnetic-card commands as request/response packets through TranProc.MposSendRecvPacket.
 * Each method fills a fresh 2048-byte send buffer with PackageUtils start, command character,
 * length and end fields, sends it, and parses the reply from offset 5. The methods share no state,
 * since every call builds its own buffers. Each int-returning method gives back the parsed status
 * when the reply length is positive, the raw non-positive length otherwise, and -1 after logging
 * an exception.
 */
package com.melmerio.vm20sdk.api;

import com.melmerio.mispos.component.TranProc;
import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.Log;
import com.melmerio.vm20sdk.utils.PackageUtils;

public class MagCardApi {

	public static int MagOpen_Api() {
		int ret = 0;
		byte[] sendBytes = new byte[2048];
		byte[] recvBytes = new byte[2048];
		try {
			PackageUtils.addStart(sendBytes);
			PackageUtils.addCmd(sendBytes, '8', 3);
			PackageUtils.addLen(sendBytes, 1, 3);
			// The end field goes at offset 6 (3 + 1 + 2) and seven bytes (3 + 1 + 3) are sent, one
			// past that offset.
			PackageUtils.addEnd(sendBytes, 3 + 1 + 2);
			int recvLen = TranProc.MposSendRecvPacket(sendBytes, 3 + 1 + 3, recvBytes, 120);
			if (recvLen > 0) {
				// Drops the first five reply bytes so that parameter parsing starts at offset 5.
				byte[] recvParam = ByteUtils.subBytes(recvBytes, 3 + 2);
				ret = PackageUtils.parseParamByte(recvParam);
			} else {
				// A zero or negative transport result is returned unchanged, so callers can tell
				// it apart from a parsed status.
				ret = recvLen;
			}
		} catch (Exception e) {
			Log.writeLog(e);
			// -1 covers any exception, whether from packet building, the transport or reply
			// parsing.
			ret = -1;
		}
		return ret;
	}

	public static int MagClose_Api() {
		int ret = 0;
		byte[] sendBytes = new byte[2048];
		byte[] recvBytes = new byte[2048];
		try {
			PackageUtils.addStart(sendBytes);
			PackageUtils.addCmd(sendBytes, '9', 3);
			PackageUtils.addLen(sendBytes, 1, 3);
			PackageUtils.addEnd(sendBytes, 3 + 1 + 2);
			int recvLen = TranProc.MposSendRecvPacket(sendBytes, 3 + 1 + 3, recvBytes, 120);
			if (recvLen > 0) {
				byte[] recvParam = ByteUtils.subBytes(recvBytes, 3 + 2);
				ret = PackageUtils.parseParamByte(recvParam);
			} else {
				ret = recvLen;
			}
		} catch (Exception e) {
			Log.writeLog(e);
			ret = -1;
		}
		return ret;
	}

	public static void MagReset_Api() {
		byte[] sendBytes = new byte[2048];
		byte[] recvBytes = new byte[2048];
		try {
			PackageUtils.addStart(sendBytes);
			PackageUtils.addCmd(sendBytes, ':', 3);
			PackageUtils.addLen(sendBytes, 1, 3);
			PackageUtils.addEnd(sendBytes, 3 + 1 + 2);
			// The reply is received, but neither its length nor its status is examined, so
			// failures only reach the log.
			TranProc.MposSendRecvPacket(sendBytes, 3 + 1 + 3, recvBytes, 120);
		} catch (Exception e) {
			Log.writeLog(e);
		}
	}

	public static int MagSwiped_Api() {
		int ret = 0;
		byte[] sendBytes = new byte[2048];
		byte[] recvBytes = new byte[2048];
		try {
			PackageUtils.addStart(sendBytes);
			PackageUtils.addCmd(sendBytes, ';', 3);
			PackageUtils.addLen(sendBytes, 1, 3);
			PackageUtils.addEnd(sendBytes, 3 + 1 + 2);
			int recvLen = TranProc.MposSendRecvPacket(sendBytes, 3 + 1 + 3, recvBytes, 120);
			if (recvLen > 0) {
				byte[] recvParam = ByteUtils.subBytes(recvBytes, 3 + 2);
				ret = PackageUtils.parseParamByte(recvParam);
			} else {
				ret = recvLen;
			}
		} catch (Exception e) {
			Log.writeLog(e);
			ret = -1;
		}
		return ret;
	}

	public static int MagRead_Api(byte[] out, short[] outlen) {
		int ret = 0;
		byte[] sendBytes = new byte[2048];
		byte[] recvBytes = new byte[2048];
		try {
			PackageUtils.addStart(sendBytes);
			PackageUtils.addCmd(sendBytes, '<', 3);
			PackageUtils.addLen(sendBytes, 1, 3);
			PackageUtils.addEnd(sendBytes, 3 + 1 + 2);
			int recvLen = TranProc.MposSendRecvPacket(sendBytes, 3 + 1 + 3, recvBytes, 120);
			if (recvLen > 0) {
				byte[] recvParam = ByteUtils.subBytes(recvBytes, 3 + 2);
				ret = PackageUtils.parseParamByte(recvParam);
				// Only a status equal to the character '1' (value 49) carries data: a short length
				// is parsed into outlen[0], and then exactly that many bytes are copied into out.
				if(ret == '1') {
					outlen[0] = PackageUtils.parseParamShort(recvParam);
					ByteUtils.memcpy(out, PackageUtils.parseParamBytesFixed(recvParam, outlen[0]));
				}
			} else {
				ret = recvLen;
			}
		} catch (Exception e) {
			Log.writeLog(e);
			ret = -1;
		}
		return ret;
	}

	public static int MagReadTrackDES_Api(byte[] out, short[] outlen, byte ch1, byte ch2, byte ch3, byte mode, byte flag) {
		int ret = 0;
		byte[] sendBytes = new byte[2048];
		byte[] recvBytes = new byte[2048];
		try {
			PackageUtils.addStart(sendBytes);
			PackageUtils.addCmd(sendBytes, 'P', 3);
			// The five caller bytes fill sendBytes[5] through sendBytes[9], so the length and end
			// positions shift by five: the end goes at 11 (3 + 1 + 5 + 2) and 12 bytes are sent.
			sendBytes[3+2] = ch1;
			sendBytes[3+3] = ch2;
			sendBytes[3+4] = ch3;
			sendBytes[3+5] = mode;
			sendBytes[3+6] = flag;
			PackageUtils.addLen(sendBytes, 1, 3+5);
			PackageUtils.addEnd(sendBytes, 3 + 1 + 5 + 2);
			int recvLen = TranProc.MposSendRecvPacket(sendBytes, 3 + 1 + 5 + 3, recvBytes, 120);
			if (recvLen > 0) {
				byte[] recvParam = ByteUtils.subBytes(recvBytes, 3 + 2);
				ret = PackageUtils.parseParamByte(recvParam);
				// Follows the same data path as MagRead_Api: on status '1', outlen[0] and out are
				// filled from the reply.
				if(ret == '1') {
					outlen[0] = PackageUtils.parseParamShort(recvParam);
					ByteUtils.memcpy(out, PackageUtils.parseParamBytesFixed(recvParam, outlen[0]));
				}
			} else {
				ret = recvLen;
			}
		} catch (Exception e) {
			Log.writeLog(e);
			ret = -1;
		}
		return ret;
	}
}
