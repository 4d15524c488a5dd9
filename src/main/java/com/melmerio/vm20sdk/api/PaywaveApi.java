/*
 * Wraps each payWave kernel step and each application, parameter and PID table operation as one
 * synchronous request/reply exchange with the connected device through
 * TranProc.MposSendRecvPacket. Every method builds a fresh 2048-byte packet with the same layout:
 * a start marker, the command code at index 3, parameters from index 5, the length at index 1 once
 * the parameters are in place, then the end marker. Most replies are read from byte 5 onward as a
 * status int followed by result fields, using PackageUtils parse calls in reply order. No state is
 * kept between calls, so any order of steps the device needs is left to the caller.
 */
package com.melmerio.vm20sdk.api;

import com.melmerio.mispos.component.TranProc;
import com.melmerio.vm20sdk.struct.COMMON_PPSE_STATUS;
import com.melmerio.vm20sdk.struct.PAYWAVE_APPLIST;
import com.melmerio.vm20sdk.struct.PAYWAVE_PID_PARAM;
import com.melmerio.vm20sdk.struct.PAYWAVE_TERM_PARAM;
import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.PackageUtils;

/**
 * Has only static constants and static methods and no fields, so concurrent callers share no Java
 * state, only the device link.
 */
public class PaywaveApi {
	/** QVSDC */
	public static final int PAYWAVE_PATH_QVSDC = 0x01;
	/** MSD */
	public static final int PAYWAVE_PATH_MSD = 0x02;
	
	/** No CVM */
	public static final int PAYWAVE_CVM_NO_CVM	=	0x00;
	/** Signature */
	public static final int PAYWAVE_CVM_SIGNATURE		=	0x01;
	/** Online PIN */
	public static final int PAYWAVE_CVM_ONLINE_PIN		=	0x02;
	
	/**
	 * Asks for the version with command 0x140 and no parameters. The reply holds a byte count
	 * followed by that many bytes; the count is parsed first and passed straight into
	 * parseParamBytesFixed, so these two reads must stay nested in this order. Returns null when
	 * the exchange yields zero or fewer bytes or when anything throws.
	 */
	public static byte[] PayWave_GetVersion_Api() {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset,ret;
			
			// packet layout: start, length at 1, command at 3, parameters from 5
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x140, 3);
			Offset = 5;
			// The length is Offset-2. It is written only after all parameters are added, so it
			// uses the final Offset; with no parameters it is 5-1-2+1 = 3.
			PackageUtils.addLen(send,1,Offset-1-2+1);
			// Skips one byte after the last parameter, so addEnd gets the next index and Offset+1
			// is the byte count handed to the send. With no parameters that is index 6 and 7
			// bytes.
			Offset++;
			PackageUtils.addEnd(send,Offset);

			// recv is only read when this returns a positive value; zero or a negative value skips
			// all parsing.
			ret = TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			if(ret<=0) return null;
			// The reply payload starts at the same offset as request parameters, index 5.
			byte sData[] = ByteUtils.subBytes(recv, 5);
			byte version[] = PackageUtils.parseParamBytesFixed(sData, PackageUtils.parseParamInt(sData));
			return version;
			
		}catch(Exception e){
			System.out.println(e);
			return null;
		}		
	}
	/**
	 * Sends command 0x141 with no parameters and returns the first int of the reply. Returns the
	 * exchange result itself when it is zero or less, and -1 on an exception.
	 */
	public static int PayWave_Init_Api() {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset,ret;
			
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x141, 3);
			Offset = 5;
			PackageUtils.addLen(send,1,Offset-1-2+1);
			Offset++;
			PackageUtils.addEnd(send,Offset);

			ret = TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			if(ret<=0) return ret;
			byte sData[] = ByteUtils.subBytes(recv, 5);
			
			return PackageUtils.parseParamInt(sData);
			
		}catch(Exception e){
			System.out.println(e);
			return -1;
		}
		
	}
	/**
	 * Sends sTrack2 then sPan, each as a fixed 6-byte parameter, under command 0x142, and returns
	 * the device status.
	 */
	public static int PayWave_PreProcess_Api(byte sTrack2[], byte sPan[]) {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset,ret;
			
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x142, 3);
			Offset = 5;
			Offset+= PackageUtils.addParamFixed(send,sTrack2, Offset, 6);
			Offset+= PackageUtils.addParamFixed(send,sPan, Offset, 6);
			PackageUtils.addLen(send,1,Offset-1-2+1);
			Offset++;
			PackageUtils.addEnd(send,Offset);

			ret = TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			if(ret<=0) return ret;
			byte sData[] = ByteUtils.subBytes(recv, 5);
			
			return PackageUtils.parseParamInt(sData);
			
		}catch(Exception e){
			System.out.println(e);
			return -1;
		}
	}
	/**
	 * Serializes the PPSE status struct with toBytes and sends exactly size() bytes of it under
	 * command 0x143.
	 */
	public static int PayWave_SelectApp_Api(COMMON_PPSE_STATUS common_ppse_status) {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset,ret;
			
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x143, 3);
			Offset = 5;
			Offset+= PackageUtils.addParamFixed(send,common_ppse_status.toBytes(), Offset, common_ppse_status.size());
			PackageUtils.addLen(send,1,Offset-1-2+1);
			Offset++;
			PackageUtils.addEnd(send,Offset);

			ret = TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			if(ret<=0) return ret;
			byte sData[] = ByteUtils.subBytes(recv, 5);
			
			return PackageUtils.parseParamInt(sData);
			
		}catch(Exception e){
			System.out.println(e);
			return -1;
		}
	}
	/**
	 * Sends command 0x144. On a device status of 0 it also stores the next reply int in result[0];
	 * on any other status result is left as the caller set it.
	 */
	public static int PayWave_InitApp_Api(int result[]) {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset,ret;
			
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x144, 3);
			Offset = 5;
			PackageUtils.addLen(send,1,Offset-1-2+1);
			Offset++;
			PackageUtils.addEnd(send,Offset);

			ret = TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			if(ret<=0) return ret;
			byte sData[] = ByteUtils.subBytes(recv, 5);
			
			ret = PackageUtils.parseParamInt(sData);
			// Relies on each parseParamInt call on sData returning the next field, so this reads
			// the int after the status. An empty result array throws and is reported as -1.
			if(ret==0) result[0] = PackageUtils.parseParamInt(sData);
			return ret;
			
		}catch(Exception e){
			System.out.println(e);
			return -1;
		}
		
	}
	/**
	 * Command 0x145 with no parameters; returns the device status.
	 */
	public static int PayWave_ReadAppData_Api() {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset,ret;
			
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x145, 3);
			Offset = 5;
			PackageUtils.addLen(send,1,Offset-1-2+1);
			Offset++;
			PackageUtils.addEnd(send,Offset);

			ret = TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			if(ret<=0) return ret;
			byte sData[] = ByteUtils.subBytes(recv, 5);
			
			return PackageUtils.parseParamInt(sData);
			
		}catch(Exception e){
			System.out.println(e);
			return -1;
		}
	}
	/**
	 * Command 0x146 with no parameters; returns the device status.
	 */
	public static int PayWave_ProcRestrictions_Api() {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset,ret;
			
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x146, 3);
			Offset = 5;
			PackageUtils.addLen(send,1,Offset-1-2+1);
			Offset++;
			PackageUtils.addEnd(send,Offset);

			ret = TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			if(ret<=0) return ret;
			byte sData[] = ByteUtils.subBytes(recv, 5);
			
			return PackageUtils.parseParamInt(sData);
			
		}catch(Exception e){
			System.out.println(e);
			return -1;
		}
	}
	/**
	 * Command 0x147 with no parameters; returns the device status.
	 */
	public static int PayWave_OfflineDataAuth_Api() {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset,ret;
			
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x147, 3);
			Offset = 5;
			PackageUtils.addLen(send,1,Offset-1-2+1);
			Offset++;
			PackageUtils.addEnd(send,Offset);

			ret = TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			if(ret<=0) return ret;
			byte sData[] = ByteUtils.subBytes(recv, 5);
			
			return PackageUtils.parseParamInt(sData);
			
		}catch(Exception e){
			System.out.println(e);
			return -1;
		}
	}
	/**
	 * Sends command 0x148. When the device status is 0, the two ints after it are stored in
	 * pathType[0] and cvmType[0], in that order. Both arrays need at least one element; otherwise
	 * the write throws and the method returns -1.
	 */
	public static int PayWave_VerifyCardholder_Api(int pathType[], int cvmType[]) {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset,ret;
			
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x148, 3);
			Offset = 5;
			PackageUtils.addLen(send,1,Offset-1-2+1);
			Offset++;
			PackageUtils.addEnd(send,Offset);

			ret = TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			// A zero-byte exchange becomes -1 here, so a return of 0 always comes from a parsed
			// device status. For example, 0 from the send gives -1 and -3 gives -3.
			if(ret<=0) return ret<0 ? ret : -1;
			byte sData[] = ByteUtils.subBytes(recv, 5);
			
			ret = PackageUtils.parseParamInt(sData);
			if(ret==0){
				pathType[0] = PackageUtils.parseParamInt(sData);
				cvmType[0] = PackageUtils.parseParamInt(sData);
			}
			return ret;
			
		}catch(Exception e){
			System.out.println(e);
			return -1;
		}
	}
	/**
	 * Sends limit_check, term_ra_check and first_gac_def as three int parameters in that order
	 * under command 0x149. On a status of 0, the next reply int goes into back[0]. Zero-byte
	 * exchanges map to -1 as in PayWave_VerifyCardholder_Api.
	 */
	public static int PayWave_Completion_Api(int limit_check, int term_ra_check, int first_gac_def, int back[]) {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset,ret;
			
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x149, 3);
			Offset = 5;
			Offset+= PackageUtils.addParam(send, limit_check, Offset);
			Offset+= PackageUtils.addParam(send, term_ra_check, Offset);
			Offset+= PackageUtils.addParam(send, first_gac_def, Offset);
			PackageUtils.addLen(send,1,Offset-1-2+1);
			Offset++;
			PackageUtils.addEnd(send,Offset);

			ret = TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			if(ret<=0) return ret<0 ? ret : -1;
			byte sData[] = ByteUtils.subBytes(recv, 5);
			ret = PackageUtils.parseParamInt(sData);
			if(ret==0){
				back[0] = PackageUtils.parseParamInt(sData);
			}
			
			return ret;
			
		}catch(Exception e){
			System.out.println(e);
			return -1;
		}
	}
	/**
	 * Sends two data blocks under command 0x14a, each as a length int followed by exactly that
	 * many bytes from the matching array. For example, data1_len 5 adds the int 5 and then the
	 * first 5 bytes of data1.
	 */
	public static int PayWave_ProcIssuerUpdate_Api(int data1_len, byte data1[], int data2_len, byte data2[]) {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset,ret;
			
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x14a, 3);
			Offset = 5;
			Offset+= PackageUtils.addParam(send,data1_len, Offset);
			Offset+= PackageUtils.addParamFixed(send, data1, Offset, data1_len);
			Offset+= PackageUtils.addParam(send, data2_len, Offset);
			Offset+= PackageUtils.addParamFixed(send, data2, Offset, data2_len);
			PackageUtils.addLen(send,1,Offset-1-2+1);
			Offset++;
			PackageUtils.addEnd(send,Offset);

			ret = TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			if(ret<=0) return ret;
			byte sData[] = ByteUtils.subBytes(recv, 5);
			
			return PackageUtils.parseParamInt(sData);
			
		}catch(Exception e){
			System.out.println(e);
			return -1;
		}
	}
	/**
	 * Command 0x14b. The first reply int is stored as the result length, and that many bytes are
	 * copied into data. If the exchange fails or throws, dataLen[0] keeps its previous value.
	 */
	public static void PayWave_GetScriptResult_Api(int dataLen[], byte data[]) {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset,ret;
			
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x14b, 3);
			Offset = 5;
			PackageUtils.addLen(send,1,Offset-1-2+1);
			Offset++;
			PackageUtils.addEnd(send,Offset);

			ret = TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			if(ret<=0) return;
			byte sData[] = ByteUtils.subBytes(recv, 5);
			
			dataLen[0] = PackageUtils.parseParamInt(sData); 
			// With a length of zero or less, data is not touched and no further bytes are parsed.
			if(dataLen[0]>0){
				ByteUtils.memcpy(data, PackageUtils.parseParamBytesFixed(sData, dataLen[0]));
			}
			return;
			
		}catch(Exception e){
			System.out.println(e);
			return;
		}
	}
	/**
	 * Sends command 0x14c with no parameters and discards the reply, so the caller gets no sign of
	 * success or failure.
	 */
	public static void PayWave_ClearApp_Api() {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset;
			
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x14c, 3);
			Offset = 5;
			PackageUtils.addLen(send,1,Offset-1-2+1);
			Offset++;
			PackageUtils.addEnd(send,Offset);

			TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			return;
			
		}catch(Exception e){
			System.out.println(e);
			return;
		}
	}
	/**
	 * Adds one application entry: the struct's toBytes output, exactly size() bytes, is sent under
	 * command 0x14d. Returns the device status.
	 */
	public static int PayWave_AddApp_Api(PAYWAVE_APPLIST paywave_applist) {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset,ret;
			
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x14d, 3);
			Offset = 5;
			Offset+= PackageUtils.addParamFixed(send,paywave_applist.toBytes(), Offset, paywave_applist.size());
			PackageUtils.addLen(send,1,Offset-1-2+1);
			Offset++;
			PackageUtils.addEnd(send,Offset);

			ret = TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			if(ret<=0) return ret;
			byte sData[] = ByteUtils.subBytes(recv, 5);
			
			return PackageUtils.parseParamInt(sData);
			
		}catch(Exception e){
			System.out.println(e);
			return -1;
		}
	}
	/**
	 * Requests the application entry at index offset with command 0x14e. The struct is filled by
	 * toBean only on status 0, so it keeps its old contents otherwise.
	 */
	public static int PayWave_GetApp_Api(int offset, PAYWAVE_APPLIST paywave_applist) {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset,ret;
			
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x14e, 3);
			Offset = 5;
			Offset+= PackageUtils.addParam(send, offset, Offset);
			PackageUtils.addLen(send,1,Offset-1-2+1);
			Offset++;
			PackageUtils.addEnd(send,Offset);

			ret = TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			if(ret<=0) return ret;
			byte sData[] = ByteUtils.subBytes(recv, 5);
			ret = PackageUtils.parseParamInt(sData);
			if(ret==0){
				// toBean gets the same sData whose status was just parsed, so it reads the fields
				// after the status.
				paywave_applist.toBean(sData);
			}
			
			return ret;
			
		}catch(Exception e){
			System.out.println(e);
			return -1;
		}
	}
	
	/**
	 * Deletes by AID under command 0x14f: aid_len is sent as an int, then exactly aid_len bytes of
	 * aid.
	 */
	public static int PayWave_DelApp_Api(byte aid[], int aid_len) {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset,ret;
			
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x14f, 3);
			Offset = 5;
			Offset+= PackageUtils.addParam(send, aid_len, Offset);
			Offset+= PackageUtils.addParamFixed(send, aid, Offset, aid_len);
			PackageUtils.addLen(send,1,Offset-1-2+1);
			Offset++;
			PackageUtils.addEnd(send,Offset);

			ret = TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			if(ret<=0) return ret;
			byte sData[] = ByteUtils.subBytes(recv, 5);
			
			return PackageUtils.parseParamInt(sData);
			
		}catch(Exception e){
			System.out.println(e);
			return -1;
		}
	}
	
	/**
	 * Sends command 0x150 and fills the struct from the whole reply payload. Unlike the table
	 * getters, no status int is parsed first. On a failed exchange the struct is left unchanged,
	 * and the caller cannot tell this from a success.
	 */
	public static void PayWave_GetParam_Api(PAYWAVE_TERM_PARAM paywave_term_param) {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset,ret;
			
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x150, 3);
			Offset = 5;
			PackageUtils.addLen(send,1,Offset-1-2+1);
			Offset++;
			PackageUtils.addEnd(send,Offset);

			ret = TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			if(ret<=0) return;
			byte sData[] = ByteUtils.subBytes(recv, 5);
			paywave_term_param.toBean(sData);
			
			return;
			
		}catch(Exception e){
			System.out.println(e);
			return;
		}
	}
	
	/**
	 * Sends the struct as exactly size() bytes under command 0x151. The reply is ignored.
	 */
	public static void PayWave_SetParam_Api(PAYWAVE_TERM_PARAM paywave_term_param) {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset;
			
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x151, 3);
			Offset = 5;
			Offset+= PackageUtils.addParamFixed(send,paywave_term_param.toBytes(), Offset, paywave_term_param.size());
			PackageUtils.addLen(send,1,Offset-1-2+1);
			Offset++;
			PackageUtils.addEnd(send,Offset);

			TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			return;
			
		}catch(Exception e){
			System.out.println(e);
			return;
		}
	}
	
	/**
	 * Same packet as PayWave_SetParam_Api but with command 0x152. The reply is likewise ignored.
	 */
	public static void PayWave_SaveParam_Api(PAYWAVE_TERM_PARAM paywave_term_param) {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset;
			
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x152, 3);
			Offset = 5;
			Offset+= PackageUtils.addParamFixed(send,paywave_term_param.toBytes(), Offset, paywave_term_param.size());
			PackageUtils.addLen(send,1,Offset-1-2+1);
			Offset++;
			PackageUtils.addEnd(send,Offset);

			TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			return;
			
		}catch(Exception e){
			System.out.println(e);
			return;
		}
	}
	
	/**
	 * Sends command 0x153 with no parameters and ignores the reply.
	 */
	public static void PayWave_ClearPID_Api() {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset;
			
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x153, 3);
			Offset = 5;
			PackageUtils.addLen(send,1,Offset-1-2+1);
			Offset++;
			PackageUtils.addEnd(send,Offset);

			TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			return;
			
		}catch(Exception e){
			System.out.println(e);
			return;
		}
	}
	
	/**
	 * Adds one PID entry: the struct's toBytes output, exactly size() bytes, is sent under command
	 * 0x154. Returns the device status.
	 */
	public static int PayWave_AddPID_Api(PAYWAVE_PID_PARAM paywave_pid_param) {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset,ret;
			
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x154, 3);
			Offset = 5;
			Offset+= PackageUtils.addParamFixed(send,paywave_pid_param.toBytes(), Offset, paywave_pid_param.size());
			PackageUtils.addLen(send,1,Offset-1-2+1);
			Offset++;
			PackageUtils.addEnd(send,Offset);

			ret = TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			if(ret<=0) return ret;
			byte sData[] = ByteUtils.subBytes(recv, 5);
			
			return PackageUtils.parseParamInt(sData);
			
		}catch(Exception e){
			System.out.println(e);
			return -1;
		}
	}
	
	/**
	 * Requests the PID entry at index pos with command 0x155. The struct is filled from the fields
	 * after the status only when that status is 0.
	 */
	public static int PayWave_GetPID_Api(int pos, PAYWAVE_PID_PARAM paywave_pid_param) {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset,ret;
			
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x155, 3);
			Offset = 5;
			Offset+= PackageUtils.addParam(send, pos, Offset);
			PackageUtils.addLen(send,1,Offset-1-2+1);
			Offset++;
			PackageUtils.addEnd(send,Offset);

			ret = TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			if(ret<=0) return ret;
			byte sData[] = ByteUtils.subBytes(recv, 5);
			ret = PackageUtils.parseParamInt(sData);
			if(ret==0){
				paywave_pid_param.toBean(sData);
			}
			
			return ret;
			
		}catch(Exception e){
			System.out.println(e);
			return -1;
		}
	}
	/**
	 * Deletes a PID entry by AID under command 0x156, sending the length int and then aid_len
	 * bytes, as in PayWave_DelApp_Api.
	 */
	public static int PayWave_DelPID_Api(byte aid[], int aid_len) {
		try{
			byte send[] = new byte[2048];
			byte recv[] = new byte[2048];
			int Offset,ret;
			
			PackageUtils.addStart(send);
			PackageUtils.addCmd(send, 0x156, 3);
			Offset = 5;
			Offset+= PackageUtils.addParam(send, aid_len, Offset);
			Offset+= PackageUtils.addParamFixed(send, aid, Offset, aid_len);
			PackageUtils.addLen(send,1,Offset-1-2+1);
			Offset++;
			PackageUtils.addEnd(send,Offset);

			ret = TranProc.MposSendRecvPacket(send, Offset+1, recv, 120);
			if(ret<=0) return ret;
			byte sData[] = ByteUtils.subBytes(recv, 5);
			
			return PackageUtils.parseParamInt(sData);
			
		}catch(Exception e){
			System.out.println(e);
			return -1;
		}
	}
	
}
