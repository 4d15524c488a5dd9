/*
 * Sends card-detection commands to the attached terminal and, when the device reports a detected
 * card, copies the event record into the caller's buffer. Both detect methods frame trackOut and
 * timeout as two parameters and skip the reply header as AmexApi does. DetectCardSupCancel_Api
 * uses the cancellable exchange, and CancelDetCard_Api sends abort command 0x00A2 without reading
 * any reply.
 */
package com.melmerio.vm20sdk.api;

import com.melmerio.mispos.component.TranProc;
import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.Log;
import com.melmerio.vm20sdk.utils.PackageUtils;

/**
 * 提供对磁卡，CPU卡相关操作指令，eg：检测磁卡，读取磁卡数据，检测卡复位，发送APDU指令等
 */

public class CardApi {

	/**
	 * (DetectCardEvent) 卡检测，根据一个参数 timeout，如果某种卡检测到则响应卡检测事件，
	 * 该事件包括三种：磁卡事件，CPU卡事件，RF卡事件。其参数包括卡类型字和卡号，若为RF事件则包括CID和它的卡片数据。
	 * 
	 * @param trackOut 	    表示磁道信息输出模式
	 * @param timeout 检测卡的超时时间
	 * @param out	卡检测事件：Structure format：TAG(1 byte)+LEN(1 byte)+EVENTINFO
	 * @return
	 * 	0x08：检测到卡片，事件数据写入out
	 *  other：其他结果
	 */
	public static int DetectCardEvent_Api(int trackOut, int timeout, byte[] out) {
		try {
			byte[] sendBuf = new byte[2048];// 请求数据
			byte[] recvBuf = new byte[2048]; // 返回数据
			int sLen, len;
			sLen = 5;
			PackageUtils.addStart(sendBuf); // 添加STX字节
			PackageUtils.addCmd(sendBuf, 0x00A0, 3); // 添加CMD字节
			sLen += PackageUtils.addParam(sendBuf, trackOut, sLen); // 磁道信息输出模式
			sLen += PackageUtils.addParam(sendBuf, timeout, sLen); // 检测卡的超时时间
			// sLen is not incremented before addEnd here. Writing the trailer at sLen + 1 and
			// sending sLen + 2 bytes gives the same frame as the AmexApi builders.
			len = sLen - 1;
			len = len - 2; // 减去STX和LEN字节，为需要LRC的长度
			PackageUtils.addLen(sendBuf, 1, len + 1); // 添加LEN字节
			PackageUtils.addEnd(sendBuf, sLen + 1);
			int recvLen = TranProc.MposSendRecvPacket(sendBuf, sLen + 2,
					recvBuf, 120);// 发送并接收返回数据
			if (recvLen <= 0) {
				return recvLen;
			}
			byte[] data; // LEN与DATA数据
			data = ByteUtils.subBytes(recvBuf, 5);// 按照规则返回ACK字节分解
			int iRet = PackageUtils.parseParamInt(data);
			// Only result 0x08 carries event data. For other codes, out is left unchanged and the
			// code is returned.
			if (iRet == 0x08) {
				// 事件数据长度：TAG、LEN之后的第三字节加上头部3字节
				int iLen = data[2];
				byte[] pData;
				// For example, a value of 16 at data[2] fetches 19 bytes for out.
				pData = PackageUtils.parseParamBytesFixed(data, iLen + 3);

				ByteUtils.memcpy(out, pData);
			}
			return iRet;
		} catch (Exception e) {
			// Exceptions go to Log.writeLog rather than to standard output, and -1 is returned.
			Log.writeLog(e);
		}
		return -1;
	}

	/**
	 * (DetectCardSupCancel) 卡检测，支持通过CancelDetCard_Api取消检测。
	 * 
	 * @param trackOut	表示磁道信息输出模式
	 * @param timeout 检测卡的超时时间
	 * @param out	卡检测事件数据
	 */
	public static int DetectCardSupCancel_Api(int trackOut, int timeout,
			byte[] out) {
		try {
			byte[] sendBuf = new byte[2048];// 请求数据
			byte[] recvBuf = new byte[2048]; // 返回数据
			int sLen, len;
			sLen = 5;
			PackageUtils.addStart(sendBuf); // 添加STX字节
			PackageUtils.addCmd(sendBuf, 0x00A1, 3); // 添加CMD字节
			sLen += PackageUtils.addParam(sendBuf, trackOut, sLen); // 磁道信息输出模式
			sLen += PackageUtils.addParam(sendBuf, timeout, sLen); // 检测卡的超时时间
			len = sLen - 1;
			len = len - 2; // 减去STX和LEN字节，为需要LRC的长度
			PackageUtils.addLen(sendBuf, 1, len + 1); // 添加LEN字节
			PackageUtils.addEnd(sendBuf, sLen + 1);
			// Uses the cancellable exchange so that CancelDetCard_Api can end detection early. The
			// rest matches DetectCardEvent_Api.
			int recvLen = TranProc.MposSendRecvPacketCancle(sendBuf, sLen + 2,
					recvBuf, 120);// 发送并接收返回数据
			if (recvLen <= 0) {
				return recvLen;
			}
			byte[] data; // LEN与DATA数据
			data = ByteUtils.subBytes(recvBuf, 5);// 按照规则返回ACK字节分解
			int iRet = PackageUtils.parseParamInt(data);
			if (iRet == 0x08) {
				// 事件数据长度：TAG、LEN之后的第三字节加上头部3字节
				int iLen = data[2];
				byte[] pData;
				pData = PackageUtils.parseParamBytesFixed(data, iLen + 3);

				ByteUtils.memcpy(out, pData);
			}
			return iRet;
		} catch (Exception e) {
			Log.writeLog(e);
		}
		return -1;
	}

	/**
	 * (CancelDetCard) 取消正在进行的卡检测。
	 */
	public static void CancelDetCard_Api() {
		try {
			byte[] sendBuf = new byte[2048];// 请求数据
			PackageUtils.addStart(sendBuf); // 添加STX字节
			PackageUtils.addCmd(sendBuf, 0x00A2, 3); // 添加CMD字节
			PackageUtils.addLen(sendBuf, 1, 3); // 添加LEN字节
			PackageUtils.addEnd(sendBuf, 6);
			// Only sends the 7-byte abort frame. No reply buffer is allocated or read.
			TranProc.MposSendCanclePacket(sendBuf, 6 + 1);// 发送取消数据包
			return;
		} catch (Exception e) {
			Log.writeLog(e);
		}
		return;
	}
}
