/*
 * Wraps each RuPay kernel operation as one request and reply exchange with the attached device
 * through TranProc.MposSendRecvPacket, each method building a fresh frame in a 2048-byte buffer. A
 * frame holds a start marker, a length field at offset 1, a command code at offset 3, parameters
 * from offset 5, one extra byte and an end marker; the reply is parsed from offset 5, where the
 * first integer is the device status. Methods returning int pass back a zero or negative transport
 * result unchanged, otherwise that status, and -1 after a caught exception. Output arrays and
 * structs are filled only when the status is 0, except in RUPAY_GetParam_Api, which fills its
 * struct whenever the transport result is positive.
 */
package com.melmerio.vm20sdk.api;

import com.melmerio.mispos.component.TranProc;
import com.melmerio.vm20sdk.struct.COMMON_PPSE_STATUS;
import com.melmerio.vm20sdk.struct.RUPAY_APPLIST;
import com.melmerio.vm20sdk.struct.RUPAY_TERM_PARAM;
import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.PackageUtils;

public class RupayApi {
	
	/**
	 * Returns the version bytes, whose count is the first integer of the reply, or null when the
	 * exchange fails, that count is zero or negative, or an exception is caught; here the first
	 * reply field is a length, not a status.
	 */
	public static byte[] RUPAY_GetVersion_Api() {
		int ret;
		try {
			byte[] sendbuffer = new byte[2048];
			byte[] recvbuffer = new byte[2048];
			int  sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x320, 3); 
			// With no parameters the length field is 3, the end marker lands at offset 6 and 7
			// bytes are sent; the general formula lenlen - 1 - 2 + 1 with lenlen 5 gives the same
			// 3.
			PackageUtils.addLen(sendbuffer, 1,3);
			PackageUtils.addEnd(sendbuffer, 6);
			sendLen = 7;
			ret = TranProc.MposSendRecvPacket(sendbuffer, sendLen, recvbuffer, 120);
			if(ret <= 0) return null;
			// Skips the five header bytes of the reply so parsing starts at its first field.
			byte[] tempRecv = ByteUtils.subBytes(recvbuffer, 5);
			int verLen = PackageUtils.parseParamInt(tempRecv);
			if(verLen <= 0) return null;
			byte[] version = PackageUtils.parseParamBytesFixed(tempRecv, verLen);
			return version;
		} catch (Exception e) {
			System.out.println(e);
			return null;
		}
		
	}
	
	public static int  RUPAY_Init_Api(){

		int ret;
		try {
			byte[] sendbuffer = new byte[2048];
			byte[] recvbuffer = new byte[2048];
			int sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x323, 3); 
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
	 * Sends two path values, each written with a fixed length of 6, and returns the device status.
	 */
	public static int  RUPAY_PreProcess_Api(byte[] path, byte[] ppse_path){

		int ret;
		try {
			byte[] sendbuffer = new byte[2048];
			byte[] recvbuffer = new byte[2048];
			int  sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x325, 3);
			int lenlen = 5;
			lenlen +=PackageUtils.addParamFixed(sendbuffer,path, lenlen, 6);
			lenlen +=PackageUtils.addParamFixed(sendbuffer, ppse_path, lenlen, 6);
			// lenlen is the offset just past the last parameter; the length field counts from the
			// command at offset 3 through the byte before the end marker, which is lenlen - 2.
			PackageUtils.addLen(sendbuffer, 1, lenlen -1 - 2 + 1);
			// one byte sits between the parameters and the end marker
			lenlen += 1;
			PackageUtils.addEnd(sendbuffer, lenlen);
			// The frame runs from offset 0 through the end marker, so its size is one more than
			// the marker's offset.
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

	/**
	 * Sends the selection value and then the serialized PPSE status struct, ppse.size() bytes
	 * long; a null ppse raises a NullPointerException that is caught, so -1 is returned.
	 */
	public static int  RUPAY_SelectApp_Api(long app_sel, COMMON_PPSE_STATUS ppse){

		int ret;
		try {
			byte[] sendbuffer = new byte[2048];
			byte[] recvbuffer = new byte[2048];
			int sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x326, 3);
			int lenlen = 5;
			lenlen +=PackageUtils.addParam(sendbuffer, app_sel, lenlen);
			lenlen +=PackageUtils.addParamFixed(sendbuffer,ppse.toBytes(), lenlen,ppse.size());

			PackageUtils.addLen(sendbuffer, 1, lenlen -1 - 2 + 1);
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

	public static int  RUPAY_InitApp_Api(){

		int ret;
		try {
			byte[] sendbuffer = new byte[2048];
			byte[] recvbuffer = new byte[2048];
			int  sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x327, 3); 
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

	public static int  RUPAY_ReadAppData_Api(){

		int ret;
		try {
			byte[] sendbuffer = new byte[2048];
			byte[] recvbuffer = new byte[2048];
			int sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x328, 3); 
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

	public static int  RUPAY_OfflineDataAuth_Api(){

		int ret;
		try {
			byte[] sendbuffer = new byte[2048];
			byte[] recvbuffer = new byte[2048];
			int  sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x329, 3); 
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

	public static int  RUPAY_ProcRestrictions_Api(){

		int ret;
		try {
			byte[] sendbuffer = new byte[2048];
			byte[] recvbuffer = new byte[2048];
			int sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x32A, 3); 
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
	 * On status 0 the next reply integer is stored in cvm[0]; cvm needs at least one element and
	 * is left untouched on any other status.
	 */
	public static int  RUPAY_VerifyCardholder_Api(int[] cvm){

		int ret;
		try {
			byte[] sendbuffer = new byte[2048];
			byte[] recvbuffer = new byte[2048];
			int  sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x32B, 3); 
			PackageUtils.addLen(sendbuffer, 1,3);
			PackageUtils.addEnd(sendbuffer, 6);
			sendLen = 7;
			ret = TranProc.MposSendRecvPacket(sendbuffer, sendLen, recvbuffer, 120);
			if(ret <= 0) return ret;
			byte[] tempRecv = ByteUtils.subBytes(recvbuffer, 5);
			int r =PackageUtils.parseParamInt(tempRecv);
			if(r==0)
			{
				// Reads the field that follows the status in the same reply buffer.
				cvm[0] = PackageUtils.parseParamInt(tempRecv);//cvm
			}
			return r;
		} catch (Exception e) {
			System.out.println(e);
			return -1;

		}

	}

	public static int  RUPAY_RiskManagement_Api(){

		int ret;
		try {
			byte[] sendbuffer = new byte[2048];
			byte[] recvbuffer = new byte[2048];
			int  sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x32C, 3); 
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
	 * On status 0, status[0] and cardStatus[0] receive, in that order, the two integers that
	 * follow the status; both arrays need one element and stay unchanged otherwise.
	 */
	public static int  RUPAY_TermActAnalyse_Api(int[] status, int[] cardStatus) {

		int ret;
		try {
			byte[] sendbuffer = new byte[2048];
			byte[] recvbuffer = new byte[2048];
			int  sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x32D, 3); 
			PackageUtils.addLen(sendbuffer, 1,3);
			PackageUtils.addEnd(sendbuffer, 6);
			sendLen = 7;
			ret = TranProc.MposSendRecvPacket(sendbuffer, sendLen, recvbuffer, 120);
			if(ret <= 0) return ret;
			byte[] tempRecv = ByteUtils.subBytes(recvbuffer, 5);
			int r =PackageUtils.parseParamInt(tempRecv);
			if(r==0)
			{
				status[0] = PackageUtils.parseParamInt(tempRecv);//status
				cardStatus[0] = PackageUtils.parseParamInt(tempRecv);//cardStatus
			}
			return r;
		} catch (Exception e) {
			System.out.println(e);
			return -1;

		}

	}

	/**
	 * Sends flag, then result_len, then result_len bytes of result, so the count goes out ahead of
	 * the bytes it measures.
	 */
	public static int  RUPAY_chkIf2ndTap_Api(int flag, int result_len, byte[] result){

		int ret;
		try {
			byte[] sendbuffer = new byte[2048];
			byte[] recvbuffer = new byte[2048];
			int  sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x32E, 3);
			int lenlen = 5;
			lenlen +=PackageUtils.addParam(sendbuffer, flag, lenlen);
			lenlen +=PackageUtils.addParam(sendbuffer, result_len, lenlen);
			lenlen +=PackageUtils.addParamFixed(sendbuffer, result, lenlen,result_len);
			PackageUtils.addLen(sendbuffer, 1, lenlen -1 - 2 + 1);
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

	/**
	 * Parameters go out in this order: pool_index, two fixed bytes of sz_Track1, then track-1
	 * data, track 2 and track-2 data, each as a length followed by that many bytes; reordering
	 * them changes what the device reads, and the whole frame must fit in the 2048-byte buffer.
	 */
	public static int  RUPAY_Complete_Api(byte pool_index, byte[] sz_Track1, byte[] sz_Track1Data, int iszTrack1DataLen, byte[] sz_Track2, int iszTrack2Len, byte[] sz_Track2Data, int iszTrack2DataLen){

		int ret;
		try {

			byte[] sendbuffer = new byte[2048];
			byte[] recvbuffer = new byte[2048];
			int  sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x32F, 3);
			int lenlen = 5;

			lenlen +=PackageUtils.addParam(sendbuffer, pool_index, lenlen);
			// sz_Track1 always takes exactly two bytes, with no length sent ahead of it.
			lenlen +=PackageUtils.addParamFixed(sendbuffer, sz_Track1, lenlen, 2);
			lenlen +=PackageUtils.addParam(sendbuffer, iszTrack1DataLen, lenlen);
			lenlen +=PackageUtils.addParamFixed(sendbuffer, sz_Track1Data, lenlen, iszTrack1DataLen);
			lenlen +=PackageUtils.addParam(sendbuffer, iszTrack2Len, lenlen);
			lenlen +=PackageUtils.addParamFixed(sendbuffer,sz_Track2, lenlen,iszTrack2Len);
			lenlen +=PackageUtils.addParam(sendbuffer, iszTrack2DataLen, lenlen);
			lenlen +=PackageUtils.addParamFixed(sendbuffer, sz_Track2Data, lenlen, iszTrack2DataLen);
			PackageUtils.addLen(sendbuffer, 1, lenlen -1 - 2 + 1);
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

	/**
	 * Fills TermParam from the reply whenever the transport result is positive; no status integer
	 * is read first, so toBean receives the payload from offset 5. Nothing is returned, and on
	 * failure TermParam keeps its earlier contents.
	 */
	public static  void RUPAY_GetParam_Api(RUPAY_TERM_PARAM TermParam){
		try {
			byte[] sendbuffer = new byte[2048];
			byte[] recvbuffer = new byte[2048];
			int  sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x333, 3); 
			PackageUtils.addLen(sendbuffer, 1,3);
			PackageUtils.addEnd(sendbuffer, 6);
			sendLen = 7;
			int ret = TranProc.MposSendRecvPacket(sendbuffer, sendLen, recvbuffer, 120);
			if(ret > 0) {
				byte[] tempRecv = ByteUtils.subBytes(recvbuffer, 5);
				TermParam.toBean(tempRecv);

			}
		} catch (Exception e) {
			System.out.println(e);

		}


	}

	/**
	 * Sends the whole serialized TermParam, TermParam.size() bytes, as the only parameter; the
	 * reply is received but not parsed, so the caller gets no status.
	 */
	public static void RUPAY_SetParam_Api(RUPAY_TERM_PARAM TermParam){


		try {
			byte[] sendbuffer = new byte[2048];
			byte[] recvbuffer = new byte[2048];
			int  sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x334, 3); 
			int lenlen = 5;
			lenlen +=PackageUtils.addParamFixed(sendbuffer,TermParam.toBytes(),lenlen,TermParam.size());
			PackageUtils.addLen(sendbuffer, 1, lenlen - 1 - 2 + 1);
			lenlen += 1;
			PackageUtils.addEnd(sendbuffer, lenlen);
			sendLen = lenlen + 1;
			TranProc.MposSendRecvPacket(sendbuffer, sendLen, recvbuffer, 120); 

		} catch (Exception e) {
			System.out.println(e);

		}


	}


	/**
	 * Builds the same frame as RUPAY_SetParam_Api under command 0x335 instead of 0x334; this reply
	 * is not parsed either.
	 */
	public static void RUPAY_SaveParam_Api(RUPAY_TERM_PARAM TermParam){


		try {
			byte[] sendbuffer = new byte[2048];
			byte[] recvbuffer = new byte[2048];
			int  sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x335, 3); 
			int lenlen = 5;
			lenlen +=PackageUtils.addParamFixed(sendbuffer,TermParam.toBytes(),lenlen,TermParam.size());
			PackageUtils.addLen(sendbuffer, 1, lenlen - 1 - 2 + 1);
			lenlen += 1;
			PackageUtils.addEnd(sendbuffer, lenlen);
			sendLen = lenlen + 1;
			TranProc.MposSendRecvPacket(sendbuffer, sendLen, recvbuffer, 120); 
		} catch (Exception e) {
			System.out.println(e);

		}
	}

	/**
	 * Sends one serialized application entry of App.size() bytes and returns the device status.
	 */
	public static int  RUPAY_AddApp_Api(RUPAY_APPLIST App){
		int ret;
		try {
			byte[] sendbuffer = new byte[2048];
			byte[] recvbuffer = new byte[2048];
			int sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x336, 3); 
			int lenlen = 5;
			lenlen +=PackageUtils.addParamFixed(sendbuffer,App.toBytes(),lenlen,App.size());
			PackageUtils.addLen(sendbuffer, 1, lenlen - 1 - 2 + 1);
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

	/**
	 * Requests the entry at index; on status 0, App is filled by toBean from the same reply buffer
	 * after the status has been parsed, otherwise App is left unchanged.
	 */
	public static int  RUPAY_GetApp_Api(int index, RUPAY_APPLIST App) {
		int ret;
		try {

			byte[] sendbuffer = new byte[2048];
			byte[] recvbuffer = new byte[2048];
			int  sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x337, 3);
			int lenlen = 5;
			lenlen +=PackageUtils.addParam(sendbuffer, index, lenlen);
			PackageUtils.addLen(sendbuffer, 1, lenlen - 1 - 2 + 1);
			lenlen += 1;
			PackageUtils.addEnd(sendbuffer, lenlen);
			sendLen = lenlen + 1;
			ret = TranProc.MposSendRecvPacket(sendbuffer, sendLen, recvbuffer, 120);
			if(ret <= 0) return ret;
			byte[] tempRecv = ByteUtils.subBytes(recvbuffer, 5);
			int r =PackageUtils.parseParamInt(tempRecv);
			if(r==0)
			{
				App.toBean(tempRecv);
			}
			return r;
		} catch (Exception e) {
			System.out.println(e);
			return -1;

		}
	}

	/**
	 * Names the entry to delete by sending len first and then len bytes of aid.
	 */
	public static int  RUPAY_DelApp_Api(byte[] aid, int len){
		int ret;
		try {
			byte[] sendbuffer = new byte[2048];
			byte[] recvbuffer = new byte[2048];
			int  sendLen = 0;
			PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x338, 3); 
			int lenlen = 5;
			lenlen +=PackageUtils.addParam(sendbuffer, len, lenlen);
			lenlen +=PackageUtils.addParamFixed(sendbuffer,aid, lenlen,len);
			PackageUtils.addLen(sendbuffer, 1, lenlen - 1 - 2 + 1);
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

	/**
	 * Sends a request with no parameters and discards both the transport result and the reply;
	 * exceptions are only printed.
	 */
	public static void RUPAY_ClearApp_Api(){

		try {

			byte[] sendbuffer = new byte[2048];
			byte[] recvbuffer = new byte[2048];
			int  sendLen = 0;PackageUtils.addStart(sendbuffer);
			PackageUtils.addCmd(sendbuffer, 0x339, 3); 
			PackageUtils.addLen(sendbuffer, 1,3);
			PackageUtils.addEnd(sendbuffer, 6);
			sendLen = 7;
			TranProc.MposSendRecvPacket(sendbuffer, sendLen, recvbuffer, 120);

		} catch (Exception e) {
			System.out.println(e);
		}
	}

}
