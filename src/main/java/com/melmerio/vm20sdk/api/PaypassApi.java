/*
 * Exposes a device-side PayPass kernel as static methods, one per command code from 0x010E to
 * 0x0128, each doing a single request/reply exchange through TranProc.MposSendRecvPacket. Each
 * method builds a frame in a fresh 2048-byte buffer with PackageUtils: start bytes, the command
 * code at offset 3, any parameters from offset 5, the length field at offset 1 and an end marker,
 * and sends it. Replies are stripped of their first 5 bytes and then read as a result code,
 * decoded into a struct passed by the caller, or ignored. The class keeps no state between calls,
 * so the order of kernel steps is left entirely to the caller. Int-returning methods give the
 * device result code, pass through 0 or a negative receive result unchanged, and return -1 when an
 * exception is thrown.
 */
package com.melmerio.vm20sdk.api;

import com.melmerio.mispos.component.TranProc;
import com.melmerio.vm20sdk.struct.COMMON_PPSE_STATUS;
import com.melmerio.vm20sdk.struct.PAYPASS_APPLIST;
import com.melmerio.vm20sdk.struct.PAYPASS_DE_PARAM;
import com.melmerio.vm20sdk.struct.PAYPASS_OUTCOME;
import com.melmerio.vm20sdk.struct.PAYPASS_TERM_PARAM;
import com.melmerio.vm20sdk.struct.PAYPASS_TORN_RECORD;
import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.PackageUtils;

public class PaypassApi {
	/**
	 * Path and DD type codes; no method in this class refers to these values.
	 */
	public static final int PAYPASS_PATH_MCHIP = 0x01;
	public static final int PAYPASS_PATH_MAGSTRIPE = 0x02;
	public static final int DD_TYPE_EI = 0x00;
	public static final int DD_TYPE_FULL = 0x01;
	
	/**
	 * CVM codes, not numbered in declaration order: signature is 1 and online PIN is 2; no method
	 * in this class refers to them.
	 */
	public static final int PAYPASS_CVM_NO_CVM = 0x00;
	public static final int PAYPASS_CVM_ONLINE_PIN = 0x02;
	public static final int PAYPASS_CVM_SIGNATURE = 0x01;
	public static final int PAYPASS_CVM_CCV = 0x03;
	public static final int PAYPASS_CVM_NA = 0x0F;
	
	/**
	 * Returns the version bytes, or null when the exchange yields no bytes or throws. The frame
	 * has no parameters: length field 3, end marker at offset 6, 7 bytes sent.
	 */
	public static byte[] PayPass_GetVersion_Api() {
		try {
			// Each call allocates its own send and receive buffers, so concurrent or repeated
			// calls share no buffer, and a frame or reply is bounded by 2048 bytes.
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			// Arguments are the command code and its offset; the code sits after the start bytes
			// written by addStart.
			PackageUtils.addCmd(bCommand, 0x010E, 3);
			// The length value is 1 + 2 + parameter bytes, so with no parameters it is 3.
			PackageUtils.addLen(bCommand, 1, 3);
			PackageUtils.addEnd(bCommand, 6);
			// A result of 0 or below means no usable reply, which is why the test is <= 0 rather
			// than < 0.
			int resp_len = TranProc.MposSendRecvPacket(bCommand, 7, bCommandResponse, 120);
			if (resp_len <= 0) {
				return null;
			} else {
				// the response payload follows a 5-byte header
				byte[] retResp = ByteUtils.subBytes(bCommandResponse, 5);
				// The int parsed from the payload is passed as the byte count for
				// parseParamBytesFixed on the same payload.
				return PackageUtils.parseParamBytesFixed(retResp, PackageUtils.parseParamInt(retResp));
			}
		} catch (Exception e) {
			// Exceptions are printed and mapped to null, the same value as a missing reply, so a
			// caller cannot tell the two apart.
			System.out.println(e);
			return null;
		}
	}
	
	/**
	 * Returns the device result code. It returns resp_len itself (0 or negative) when no reply
	 * arrives, and -1 on an exception. The other int-returning commands use the same convention.
	 */
	public static int PayPass_Init_Api() {
		try {
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x010F, 3);
			PackageUtils.addLen(bCommand, 1, 3);
			PackageUtils.addEnd(bCommand, 6);
			int resp_len = TranProc.MposSendRecvPacket(bCommand, 7, bCommandResponse, 120);
			if (resp_len <= 0) {
				return resp_len;
			} else {
				byte[] retResp = ByteUtils.subBytes(bCommandResponse, 5);
				return PackageUtils.parseParamInt(retResp);
			}
		} catch (Exception e) {
			System.out.println(e);
			return -1;
		}
		
	}
	
	/**
	 * Sends the terminal and DE parameter arrays in that order as two fixed-length parameters and
	 * returns the device result code.
	 */
	public static int PayPass_PreProcess_Api(byte[] TermParam, byte[] DEParam) {
		try {
			int cmd_offset = 0, datasize = 0,offset_out_data = 0;
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x0110, 3);
			// Parameters start at offset 5, right after the command code.
			offset_out_data = 5;
			// addParamFixed is given 6 as the length for both arrays, whatever their actual size.
			// Its return value is the number of frame bytes it wrote, which advances both the
			// write offset and datasize.
			int TermParamlen = PackageUtils.addParamFixed(bCommand, TermParam, offset_out_data, 6);
			datasize += TermParamlen;
			offset_out_data += TermParamlen;
			int DEParamlen = PackageUtils.addParamFixed(bCommand, DEParam, offset_out_data, 6);
			datasize += DEParamlen;
			offset_out_data += DEParamlen;
			// Example: if the two calls wrote a and b bytes, the length field holds 3 + a + b and
			// the end marker goes at 5 + a + b + 1.
			PackageUtils.addLen(bCommand, 1, 1 + 2 + datasize);
			// One byte after the last parameter byte is skipped before the end marker. With no
			// parameters this gives 6, the same position the bare commands use.
			cmd_offset = offset_out_data + 1;
			PackageUtils.addEnd(bCommand, cmd_offset);
			// The sent length is cmd_offset + 1, covering bytes 0 through the end marker.
			int resp_len = TranProc.MposSendRecvPacket(bCommand, cmd_offset + 1, bCommandResponse, 120);
			if (resp_len <= 0) {
				return resp_len;
			} else {
				byte[] retResp = ByteUtils.subBytes(bCommandResponse, 5);
				return PackageUtils.parseParamInt(retResp);
			}
		} catch (Exception e) {
			System.out.println(e);
			return -1;
		}
	}
	
	/**
	 * Sends the status struct serialised by toBytes, with its own size() as the fixed length, and
	 * returns the device result code.
	 */
	public static int PayPass_SelectApp_Api(COMMON_PPSE_STATUS Status) {
		try {
			int cmd_offset = 0, datasize = 0,offset_out_data = 0;
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x0111, 3);
			offset_out_data = 5;
			int Statuslen = PackageUtils.addParamFixed(bCommand, Status.toBytes(), offset_out_data, Status.size());
			datasize += Statuslen;
			offset_out_data += Statuslen;
			PackageUtils.addLen(bCommand, 1, 1 + 2 + datasize);
			cmd_offset = offset_out_data + 1;
			PackageUtils.addEnd(bCommand, cmd_offset);
			int resp_len = TranProc.MposSendRecvPacket(bCommand, cmd_offset + 1, bCommandResponse, 120);
			if (resp_len <= 0) {
				return resp_len;
			} else {
				byte[] retResp = ByteUtils.subBytes(bCommandResponse, 5);
				return PackageUtils.parseParamInt(retResp);
			}
		} catch (Exception e) {
			System.out.println(e);
			return -1;
		}
	}
	
	/**
	 * pdoltype needs at least one element. It is written only when the result code is 0, from a
	 * second parseParamInt call on the same payload; otherwise it keeps its old value.
	 */
	public static int PayPass_InitApp_Api(int[] pdoltype) {
		try {
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x0112, 3);
			PackageUtils.addLen(bCommand, 1, 3);
			PackageUtils.addEnd(bCommand, 6);
			int resp_len = TranProc.MposSendRecvPacket(bCommand, 7, bCommandResponse, 120);
			if (resp_len <= 0) {
				return resp_len;
			} else {
				byte[] retResp = ByteUtils.subBytes(bCommandResponse, 5);
				int iResult = PackageUtils.parseParamInt(retResp);
				if (iResult == 0) {
					pdoltype[0]  = PackageUtils.parseParamInt(retResp);
				}
				return iResult;
			}
		} catch (Exception e) {
			System.out.println(e);
			return -1;
		}
	}
	
	/**
	 * Bare command 0x0113 with no parameters; only the device result code comes back.
	 */
	public static int PayPass_ReadAppData_Api() {
		try {
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x0113, 3);
			PackageUtils.addLen(bCommand, 1, 3);
			PackageUtils.addEnd(bCommand, 6);
			int resp_len = TranProc.MposSendRecvPacket(bCommand, 7, bCommandResponse, 120);
			if (resp_len <= 0) {
				return resp_len;
			} else {
				byte[] retResp = ByteUtils.subBytes(bCommandResponse, 5);
				return PackageUtils.parseParamInt(retResp);
			}
		} catch (Exception e) {
			System.out.println(e);
			return -1;
		}
	}

	/**
	 * Same bare frame as the other parameterless commands, differing only in command code 0x0114.
	 */
	public static int PayPass_ProcRestrictions_Api() {
		try {
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x0114, 3);
			PackageUtils.addLen(bCommand, 1, 3);
			PackageUtils.addEnd(bCommand, 6);
			int resp_len = TranProc.MposSendRecvPacket(bCommand, 7, bCommandResponse, 120);
			if (resp_len <= 0) {
				return resp_len;
			} else {
				byte[] retResp = ByteUtils.subBytes(bCommandResponse, 5);
				return PackageUtils.parseParamInt(retResp);
			}
		} catch (Exception e) {
			System.out.println(e);
			return -1;
		}
	}
	
	/**
	 * CVM[0] is set only on a zero result, from a second parseParamInt call on the same payload.
	 * On any other result, no reply or an exception, it is left unchanged.
	 */
	public static int PayPass_VerifyCardholder_Api(int[] CVM) {
		try {
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x0115, 3);
			PackageUtils.addLen(bCommand, 1, 3);
			PackageUtils.addEnd(bCommand, 6);
			int resp_len = TranProc.MposSendRecvPacket(bCommand, 7, bCommandResponse, 120);
			if (resp_len <= 0) {
				return resp_len;
			} else {
				byte[] retResp = ByteUtils.subBytes(bCommandResponse, 5);
				int iResult = PackageUtils.parseParamInt(retResp);
				if (iResult == 0) {
					CVM[0]  = PackageUtils.parseParamInt(retResp);
				}
				return iResult;
			}
		} catch (Exception e) {
			System.out.println(e);
			return -1;
		}
	}
	
	/**
	 * Bare command 0x0116; returns the device result code with no out-parameter.
	 */
	public static int PayPass_TermActAnalyse_Api() {
		try {
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x0116, 3);
			PackageUtils.addLen(bCommand, 1, 3);
			PackageUtils.addEnd(bCommand, 6);
			int resp_len = TranProc.MposSendRecvPacket(bCommand, 7, bCommandResponse, 120);
			if (resp_len <= 0) {
				return resp_len;
			} else {
				byte[] retResp = ByteUtils.subBytes(bCommandResponse, 5);
				return PackageUtils.parseParamInt(retResp);
			}
		} catch (Exception e) {
			System.out.println(e);
			return -1;
		}
	}
	
	/**
	 * Same out-parameter pattern as the cardholder-verification call, with code 0x0117; CVM[0] is
	 * untouched unless the result is 0.
	 */
	public static int PayPass_CardActAnalyse_Api(int[] CVM) {
		try {
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x0117, 3);
			PackageUtils.addLen(bCommand, 1, 3);
			PackageUtils.addEnd(bCommand, 6);
			int resp_len = TranProc.MposSendRecvPacket(bCommand, 7, bCommandResponse, 120);
			if (resp_len <= 0) {
				return resp_len;
			} else {
				byte[] retResp = ByteUtils.subBytes(bCommandResponse, 5);
				int iResult = PackageUtils.parseParamInt(retResp);
				if (iResult == 0) {
					CVM[0]  = PackageUtils.parseParamInt(retResp);
				}
				return iResult;
			}
		} catch (Exception e) {
			System.out.println(e);
			return -1;
		}
	}
	
	/**
	 * Outcome[0] is written only when the result code is 0 and otherwise keeps its previous value.
	 */
	public static int PayPass_CompleteTrans_Api(int[] Outcome) {
		try {
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x0118, 3);
			PackageUtils.addLen(bCommand, 1, 3);
			PackageUtils.addEnd(bCommand, 6);
			int resp_len = TranProc.MposSendRecvPacket(bCommand, 7, bCommandResponse, 120);
			if (resp_len <= 0) {
				return resp_len;
			} else {
				byte[] retResp = ByteUtils.subBytes(bCommandResponse, 5);
				int iResult = PackageUtils.parseParamInt(retResp);
				if (iResult == 0) {
					Outcome[0]  = PackageUtils.parseParamInt(retResp);
				}
				return iResult;
			}
		} catch (Exception e) {
			System.out.println(e);
			return -1;
		}
	}
	
	/**
	 * Bare command 0x0119 returning only the device result code.
	 */
	public static int PayPass_ProcMSTrans_Api() {
		try {
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x0119, 3);
			PackageUtils.addLen(bCommand, 1, 3);
			PackageUtils.addEnd(bCommand, 6);
			int resp_len = TranProc.MposSendRecvPacket(bCommand, 7, bCommandResponse, 120);
			if (resp_len <= 0) {
				return resp_len;
			} else {
				byte[] retResp = ByteUtils.subBytes(bCommandResponse, 5);
				return PackageUtils.parseParamInt(retResp);
			}
		} catch (Exception e) {
			System.out.println(e);
			return -1;
		}
	}
	
	/**
	 * Same pattern as the chip completion call, with code 0x011A; Outcome[0] changes only on a
	 * zero result.
	 */
	public static int PayPass_CompleteMSTrans_Api(int[] Outcome) {
		try {
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x011A, 3);
			PackageUtils.addLen(bCommand, 1, 3);
			PackageUtils.addEnd(bCommand, 6);
			int resp_len = TranProc.MposSendRecvPacket(bCommand, 7, bCommandResponse, 120);
			if (resp_len <= 0) {
				return resp_len;
			} else {
				byte[] retResp = ByteUtils.subBytes(bCommandResponse, 5);
				int iResult = PackageUtils.parseParamInt(retResp);
				if (iResult == 0) {
					Outcome[0]  = PackageUtils.parseParamInt(retResp);
				}
				return iResult;
			}
		} catch (Exception e) {
			System.out.println(e);
			return -1;
		}
	}
	
	/**
	 * Returns 0 when Outcome is filled. When no response arrives or an exception is thrown,
	 * Outcome keeps its previous contents and a non-zero value is returned.
	 */
	public static int PayPass_GetOutcome_Api(PAYPASS_OUTCOME Outcome) {
		// Unlike most reply handlers here, this one hands the whole payload to Outcome.toBean
		// without first reading a result code. It returns 0 whenever any reply bytes arrive.
		try {
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x011B, 3);
			PackageUtils.addLen(bCommand, 1, 3);
			PackageUtils.addEnd(bCommand, 6);
			int resp_len = TranProc.MposSendRecvPacket(bCommand, 7, bCommandResponse, 120);
			if (resp_len <= 0) {
				return resp_len;
			} else {
				byte[] retResp = ByteUtils.subBytes(bCommandResponse, 5);
				Outcome.toBean(retResp);
				return 0;
			}
		} catch (Exception e) {
			System.out.println(e);
			return -1;
		}
	}
	
	/**
	 * The reply is received into the buffer but never read, and errors are only printed, so the
	 * caller gets no confirmation that the list was cleared.
	 */
	public static void PayPass_ClearApp_Api() {
		try {
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x011C, 3);
			PackageUtils.addLen(bCommand, 1, 3);
			PackageUtils.addEnd(bCommand, 6);
			TranProc.MposSendRecvPacket(bCommand, 7, bCommandResponse, 120);
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Serialises App with toBytes and sends it at App.size() bytes; returns the device result
	 * code.
	 */
	public static int PayPass_AddApp_Api(PAYPASS_APPLIST App) {
		try {
			int cmd_offset = 0, datasize = 0,offset_out_data = 0;
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x011D, 3);
			offset_out_data = 5;
			int Statuslen = PackageUtils.addParamFixed(bCommand, App.toBytes(), offset_out_data, App.size());
			datasize += Statuslen;
			offset_out_data += Statuslen;
			PackageUtils.addLen(bCommand, 1, 1 + 2 + datasize);
			cmd_offset = offset_out_data + 1;
			PackageUtils.addEnd(bCommand, cmd_offset);
			int resp_len = TranProc.MposSendRecvPacket(bCommand, cmd_offset + 1, bCommandResponse, 120);
			if (resp_len <= 0) {
				return resp_len;
			} else {
				byte[] retResp = ByteUtils.subBytes(bCommandResponse, 5);
				return PackageUtils.parseParamInt(retResp);
			}
		} catch (Exception e) {
			System.out.println(e);
			return -1;
		}
	}
	
	/**
	 * index is sent as a plain int parameter through addParam. App is filled only when the result
	 * code is 0, and toBean receives the whole payload, including the result code.
	 */
	public static int PayPass_GetApp_Api(int index, PAYPASS_APPLIST App) {
		try {
			int cmd_offset = 0, datasize = 0,offset_out_data = 0;
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x011E, 3);
			offset_out_data = 5;
			int indexlen = PackageUtils.addParam(bCommand, index, offset_out_data);
			datasize += indexlen;
			offset_out_data += indexlen;
			PackageUtils.addLen(bCommand, 1, 1 + 2 + datasize);
			cmd_offset = offset_out_data + 1;
			PackageUtils.addEnd(bCommand, cmd_offset);
			int resp_len = TranProc.MposSendRecvPacket(bCommand, cmd_offset + 1, bCommandResponse, 120);
			if (resp_len <= 0) {
				return resp_len;
			} else {
				byte[] retResp = ByteUtils.subBytes(bCommandResponse, 5);
				int iResult = PackageUtils.parseParamInt(retResp);
				if (iResult == 0) {
					App.toBean(retResp);
				}
				return iResult;
			}
		} catch (Exception e) {
			System.out.println(e);
			return -1;
		}
	}

	/**
	 * AIDlen is sent first as an int, then AID as a fixed parameter of exactly AIDlen bytes. For
	 * example, a 7-byte AID goes out as the int 7 followed by a 7-byte fixed parameter.
	 */
	public static int PayPass_DelApp_Api(byte[] AID, int AIDlen) {
		try {
			int cmd_offset = 0, datasize = 0,offset_out_data = 0;
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x011F, 3);
			offset_out_data = 5;
			int Alidlenlen = PackageUtils.addParam(bCommand, AIDlen, offset_out_data);
			datasize += Alidlenlen;
			offset_out_data += Alidlenlen;
			int AIDlen2 = PackageUtils.addParamFixed(bCommand,AID, offset_out_data, AIDlen);
			datasize += AIDlen2;
			offset_out_data += AIDlen2;
			PackageUtils.addLen(bCommand, 1, 1 + 2 + datasize);
			cmd_offset = offset_out_data + 1;
			PackageUtils.addEnd(bCommand, cmd_offset);
			int resp_len = TranProc.MposSendRecvPacket(bCommand, cmd_offset + 1, bCommandResponse, 120);
			if (resp_len <= 0) {
				return resp_len;
			} else {
				byte[] retResp = ByteUtils.subBytes(bCommandResponse, 5);
				return PackageUtils.parseParamInt(retResp);
			}
		} catch (Exception e) {
			System.out.println(e);
			return -1;
		}
	}
	
	/**
	 * Param is filled from the reply payload whenever bytes arrive. With no reply or an exception
	 * it keeps its old contents, and the void return gives the caller no way to tell which
	 * happened.
	 */
	public static void PayPass_GetParam_Api(PAYPASS_TERM_PARAM Param) {
		try {
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x0120, 3);
			PackageUtils.addLen(bCommand, 1, 3);
			PackageUtils.addEnd(bCommand, 6);
			int resp_len = TranProc.MposSendRecvPacket(bCommand, 7, bCommandResponse, 120);
			if (resp_len <= 0) {
				return;
			} else {
				byte[] retResp = ByteUtils.subBytes(bCommandResponse, 5);
				Param.toBean(retResp);
				return;
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Sends Param at its own size(); the reply, including any result code, is discarded.
	 */
	public static void PayPass_SetParam_Api(PAYPASS_TERM_PARAM Param) {
		try {
			int cmd_offset = 0, datasize = 0,offset_out_data = 0;
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x0121, 3);
			offset_out_data = 5;
			int paramlen = PackageUtils.addParamFixed(bCommand, Param.toBytes(), offset_out_data, Param.size());
			datasize += paramlen;
			offset_out_data += paramlen;
			PackageUtils.addLen(bCommand, 1, 1 + 2 + datasize);
			cmd_offset = offset_out_data + 1;
			PackageUtils.addEnd(bCommand, cmd_offset);
			TranProc.MposSendRecvPacket(bCommand, cmd_offset + 1, bCommandResponse, 120);
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * The frame is byte for byte the set-parameter frame, except that it uses command code 0x0122
	 * instead of 0x0121.
	 */
	public static void PayPass_SaveParam_Api(PAYPASS_TERM_PARAM Param) {
		try {
			int cmd_offset = 0, datasize = 0,offset_out_data = 0;
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x0122, 3);
			offset_out_data = 5;
			int paramlen = PackageUtils.addParamFixed(bCommand, Param.toBytes(), offset_out_data, Param.size());
			datasize += paramlen;
			offset_out_data += paramlen;
			PackageUtils.addLen(bCommand, 1, 1 + 2 + datasize);
			cmd_offset = offset_out_data + 1;
			PackageUtils.addEnd(bCommand, cmd_offset);
			TranProc.MposSendRecvPacket(bCommand, cmd_offset + 1, bCommandResponse, 120);
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Same flow as the terminal-parameter getter, with code 0x0123: DEParam changes only when
	 * reply bytes arrive, and no result code is checked first.
	 */
	public static void PayPass_GetDEParam_Api(PAYPASS_DE_PARAM DEParam) {
		try {
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x0123, 3);
			PackageUtils.addLen(bCommand, 1, 3);
			PackageUtils.addEnd(bCommand, 6);
			int resp_len = TranProc.MposSendRecvPacket(bCommand, 7, bCommandResponse, 120);
			if (resp_len <= 0) {
				return;
			} else {
				byte[] retResp = ByteUtils.subBytes(bCommandResponse, 5);
				DEParam.toBean(retResp);
				return;
			}
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Same layout as the terminal-parameter setter, with code 0x0124 and the DE struct; the reply
	 * is not read.
	 */
	public static void PayPass_SetDEParam_Api(PAYPASS_DE_PARAM Param) {
		try {
			int cmd_offset = 0, datasize = 0,offset_out_data = 0;
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x0124, 3);
			offset_out_data = 5;
			int paramlen = PackageUtils.addParamFixed(bCommand, Param.toBytes(), offset_out_data, Param.size());
			datasize += paramlen;
			offset_out_data += paramlen;
			PackageUtils.addLen(bCommand, 1, 1 + 2 + datasize);
			cmd_offset = offset_out_data + 1;
			PackageUtils.addEnd(bCommand, cmd_offset);
			TranProc.MposSendRecvPacket(bCommand, cmd_offset + 1, bCommandResponse, 120);
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Differs from the DE setter only in command code 0x0125.
	 */
	public static void PayPass_SaveDEParam_Api(PAYPASS_DE_PARAM Param) {
		try {
			int cmd_offset = 0, datasize = 0,offset_out_data = 0;
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x0125, 3);
			offset_out_data = 5;
			int paramlen = PackageUtils.addParamFixed(bCommand, Param.toBytes(), offset_out_data, Param.size());
			datasize += paramlen;
			offset_out_data += paramlen;
			PackageUtils.addLen(bCommand, 1, 1 + 2 + datasize);
			cmd_offset = offset_out_data + 1;
			PackageUtils.addEnd(bCommand, cmd_offset);
			TranProc.MposSendRecvPacket(bCommand, cmd_offset + 1, bCommandResponse, 120);
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Sends inlen as an int, then indata as a fixed parameter of exactly inlen bytes. For example,
	 * inlen 4 gives an int parameter followed by a 4-byte fixed parameter. The reply is discarded.
	 */
	public static void PayPass_DET_Api(int inlen, byte[] indata) {
		try {
			int cmd_offset = 0, datasize = 0,offset_out_data = 0;
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x0126, 3);
			offset_out_data = 5;
			int inlenlen = PackageUtils.addParam(bCommand, inlen, offset_out_data);
			datasize += inlenlen;
			offset_out_data += inlenlen;
			
			int indatalen = PackageUtils.addParamFixed(bCommand, indata, offset_out_data, inlen);
			datasize += indatalen;
			offset_out_data += indatalen;
			PackageUtils.addLen(bCommand, 1, 1 + 2 + datasize);
			cmd_offset = offset_out_data + 1;
			PackageUtils.addEnd(bCommand, cmd_offset);
			TranProc.MposSendRecvPacket(bCommand, cmd_offset + 1, bCommandResponse, 120);
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Returns a new torn record built from the reply payload, or null on no reply or an exception.
	 * No result code is checked before toBean.
	 */
	public static PAYPASS_TORN_RECORD PayPass_CleanTornRecord_Api() {
		try {
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x0127, 3);
			PackageUtils.addLen(bCommand, 1, 3);
			PackageUtils.addEnd(bCommand, 6);
			int resp_len = TranProc.MposSendRecvPacket(bCommand, 7, bCommandResponse, 120);
			if (resp_len <= 0) {
				return null;
			} else {
				byte[] retResp = ByteUtils.subBytes(bCommandResponse, 5);
				PAYPASS_TORN_RECORD TornRecord = new PAYPASS_TORN_RECORD();
				TornRecord.toBean(retResp);
				return TornRecord;
			}
		} catch (Exception e) {
			System.out.println(e);
			return null;
		}
	}
	
	/**
	 * Same bare frame, with code 0x0128. Nothing is returned, and failures are only printed.
	 */
	public static void PayPass_CleanAllTornRecord_Api() {
		try {
			byte[] bCommand = new byte[2048];
			byte[] bCommandResponse = new byte[2048];
			PackageUtils.addStart(bCommand);
			PackageUtils.addCmd(bCommand, 0x0128, 3);
			PackageUtils.addLen(bCommand, 1, 3);
			PackageUtils.addEnd(bCommand, 6);
			TranProc.MposSendRecvPacket(bCommand, 7, bCommandResponse, 120);
		} catch (Exception e) {
			System.out.println(e);
		}
	}
}
