/*
 * Wraps a device-side contactless kernel behind static calls, one per command code from 0x0352 to
 * 0x0367. Each method fills a fresh 2048-byte frame through PackageUtils: a start marker, the
 * command at offset 3, optional parameters from offset 5, a length at offset 1 and an end marker.
 * It exchanges the frame with TranProc.MposSendRecvPacket and decodes the reply from offset 5 on.
 * Results come back as an int status, through one-element arrays the caller supplies, or by
 * filling a struct passed in. A non-positive exchange result is passed back unchanged, and any
 * exception is printed and turned into -1, null or a plain return.
 */
package com.melmerio.vm20sdk.api;

import com.melmerio.mispos.component.TranProc;
import com.melmerio.vm20sdk.struct.COMMON_PPSE_STATUS;
import com.melmerio.vm20sdk.struct.PURE_APPLIST;
import com.melmerio.vm20sdk.struct.PURE_OUTCOME;
import com.melmerio.vm20sdk.struct.PURE_TERM_PARAM;
import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.PackageUtils;

public class PureApi
{  
	/**
	 * 获取sdk版本号
	 * @return 版本号，失败返回null
	 */
	public static String getVersion_Api()
	{
		String str = null;
		try
		{	
			// Each call allocates its own send and receive buffers, so this class keeps no state
			// between calls; every frame built here must fit in 2048 bytes.
			byte[] bPackSend = new byte[2048];
			byte[] bPackRecv = new byte[2048];
			byte[] data;
			/*组发送数据包*/
			PackageUtils.addStart(bPackSend);
			PackageUtils.addCmd(bPackSend, 0x0352, 3);				
			// For a command with no parameters the frame is fixed. The length field at offset 1 is
			// 3, covering offsets 3 through 5, the end marker goes at offset 6, and 7 bytes are
			// sent. Every parameterless method below repeats this shape with only the command code
			// changed.
			PackageUtils.addLen(bPackSend, 1, 3);
			PackageUtils.addEnd(bPackSend, 6);															
			// A result of zero or less means the exchange itself failed, and the reply buffer is
			// not read; only a positive result leads to decoding.
			int iRet = TranProc.MposSendRecvPacket(bPackSend, 7, bPackRecv, 120);										
			if (iRet <=0 )
			{															
				str = null;
			}
			else
			{
				// Dropping the first 5 reply bytes matches the 5-byte request header, so the next
				// read returns the payload's first field.
				data = ByteUtils.subBytes(bPackRecv, 5);
				// The reply holds a byte count followed by that many bytes. new String uses the
				// platform default charset, so the result is that decoded text, or null on link
				// failure.
				int len = PackageUtils.parseParamInt(data);
				str = new String(PackageUtils.parseParamBytesFixed(data, len));
			}
			return str;
		}
		catch(Exception e)
		{
			// The exception is only printed; the caller gets null, the same as for a link failure.
			System.out.println(e);					
			return null;
		}
	}
	
	/**
	 * 非接触交易初始化接口
	 * @return 0：成功；非0：失败
	 */
	public static int PURE_Init_Api()
	{
		try
		{	
			byte[] bPackSend = new byte[2048];
			byte[] bPackRecv = new byte[2048];
			byte[] data;
			/*组发送数据包*/
			PackageUtils.addStart(bPackSend);
			PackageUtils.addCmd(bPackSend, 0x0353, 3);				
			PackageUtils.addLen(bPackSend, 1, 3);
			PackageUtils.addEnd(bPackSend, 6);															
			int iRet = TranProc.MposSendRecvPacket(bPackSend, 7, bPackRecv, 120);										
			if (iRet <=0 )
			{															
				// The non-positive exchange result goes back to the caller as it is, not mapped to
				// -1.
				return iRet;
			}
			else
			{
				data = ByteUtils.subBytes(bPackRecv, 5);
				// The reply's first field is the device status and is returned unchanged.
				return PackageUtils.parseParamInt(data);
			}
		}
		catch(Exception e)
		{
			System.out.println(e);							
			return -1;
		}
	}
	
	/**
	 * 获取非接触EMV交易前置处理接口
	 * @param kernel
	 * @param amount
	 * @return 0：成功
			   其他：失败，或者其他错误信息
	 */
	public static int PURE_PreProcess_Api(byte[] kernel, byte[] amount)
	{
		try
		{	
			byte[] bPackSend = new byte[2048];
			byte[] bPackRecv = new byte[2048];
			byte[] data;
			// dataPos tracks the next free byte in bPackSend. Each add call returns how many bytes
			// it wrote, and that count is added on.
			int dataPos = 0;
			int len = 0;
					
			/*组发送数据包*/
			PackageUtils.addStart(bPackSend);
			PackageUtils.addCmd(bPackSend, 0x0354, 3);				
			// kernel and amount are each written as a fixed 6-byte field. The first starts right
			// after the command at offset 5, so dataPos becomes 5 plus the bytes written and
			// amount follows kernel directly.
			len = PackageUtils.addParamFixed(bPackSend, kernel, 5, 6);
			dataPos += (len + 5);
			len = PackageUtils.addParamFixed(bPackSend, amount, dataPos, 6);
			dataPos += len;
			// The length counts from offset 3 through the byte at dataPos. With two fields writing
			// n bytes each, dataPos is 5+2n, giving 5+2n-3+1 = 2n+3. With no fields it is 3,
			// matching the parameterless methods.
			PackageUtils.addLen(bPackSend, 1, dataPos-3+1);
			// The byte at dataPos stays inside the counted span. The end marker goes one byte
			// further, and dataPos+1 bytes are sent in total.
			dataPos++;
			PackageUtils.addEnd(bPackSend, dataPos);										
			int iRet = TranProc.MposSendRecvPacket(bPackSend, dataPos+1, bPackRecv, 120);										
			if (iRet <=0 )
			{															
				return iRet;
			}
			else
			{
				data = ByteUtils.subBytes(bPackRecv, 5);
				return PackageUtils.parseParamInt(data);
			}
		}
		catch(Exception e)
		{
			System.out.println(e);						
			return -1;
		}
	}
	
	/**
	 * 非接触交易应用选择接口
	 * @param status
	 * @return 0：成功
			   其他：失败，或者其他错误信息
	 */
	public static int PURE_SelectApp_Api(COMMON_PPSE_STATUS status)
	{
		try
		{	
			byte[] bPackSend = new byte[2048];
			byte[] bPackRecv = new byte[2048];
			byte[] data;
			int dataPos = 0;
			int len = 0;
					
			/*组发送数据包*/
			PackageUtils.addStart(bPackSend);
			PackageUtils.addCmd(bPackSend, 0x0355, 3);	
			// A null status is encoded as a size of 0 with no body. A non-null one is sent as its
			// size followed by exactly size() bytes from toBytes().
			if (status == null) {
				len = PackageUtils.addParam(bPackSend, 0, 5);
				dataPos += (5 + len);
			}
			else {
				len = PackageUtils.addParam(bPackSend, status.size(), 5);
				dataPos += (5+len);
				len = PackageUtils.addParamFixed(bPackSend, status.toBytes(), dataPos, status.size());
				dataPos += len;
			}			
			PackageUtils.addLen(bPackSend, 1, dataPos-3+1);
			dataPos++;
			PackageUtils.addEnd(bPackSend, dataPos);
			int iRet = TranProc.MposSendRecvPacket(bPackSend, dataPos+1, bPackRecv, 120);										
			if (iRet <=0 )
			{															
				return iRet;
			}
			else
			{
				data = ByteUtils.subBytes(bPackRecv, 5);
				return PackageUtils.parseParamInt(data);
			}
		}
		catch(Exception e)
		{
			System.out.println(e);					
			return -1;
		}
	}
	
	/**
	 * 非接触交易选择应用成功后的初始化
	 * @param appendStatus
	 * @return 0：成功
			   其他：失败，或者其他错误信息
	 */
	public static int PURE_InitApp_Api(int[] appendStatus)
	{
		try
		{	
			byte[] bPackSend = new byte[2048];
			byte[] bPackRecv = new byte[2048];
			byte[] data;
			/*组发送数据包*/
			PackageUtils.addStart(bPackSend);
			PackageUtils.addCmd(bPackSend, 0x0356, 3);				
			PackageUtils.addLen(bPackSend, 1, 3);
			PackageUtils.addEnd(bPackSend, 6);															
			int iRet = TranProc.MposSendRecvPacket(bPackSend, 7, bPackRecv, 120);										
			if (iRet <=0 )
			{															
				return iRet;
			}
			else
			{
				data = ByteUtils.subBytes(bPackRecv, 5);
				iRet = PackageUtils.parseParamInt(data);
				// appendStatus[0] is written from the next reply field only when the status is 0.
				// On any other status or on a link failure it keeps its old value. A null or empty
				// array makes the write throw, which the catch turns into -1.
				if (iRet == 0) {
					appendStatus[0] = PackageUtils.parseParamInt(data);
				}
				return iRet;
			}
		}
		catch(Exception e)
		{
			System.out.println(e);					
			return -1;
		}
	}
	
	/**
	 * 读取记录数据接口
	 * @return 0：成功
			   其他：失败，或者其他错误信息
	 */
	public static int PURE_ReadAppData_Api()
	{
		try
		{	
			byte[] bPackSend = new byte[2048];
			byte[] bPackRecv = new byte[2048];
			byte[] data;
			/*组发送数据包*/
			PackageUtils.addStart(bPackSend);
			// This uses the same parameterless frame as PURE_Init_Api, with command 0x0357, and
			// the reply carries only a status.
			PackageUtils.addCmd(bPackSend, 0x0357, 3);				
			PackageUtils.addLen(bPackSend, 1, 3);
			PackageUtils.addEnd(bPackSend, 6);															
			int iRet = TranProc.MposSendRecvPacket(bPackSend, 7, bPackRecv, 120);										
			if (iRet <=0 )
			{															
				return iRet;
			}
			else
			{
				data = ByteUtils.subBytes(bPackRecv, 5);
				return PackageUtils.parseParamInt(data);
			}
		}
		catch(Exception e)
		{
			System.out.println(e);					
			return -1;
		} 
	}
	
	/**
	 * 脱机数据认证接口
	 * @return 0：成功
			   其他：失败，或者其他错误信息
	 */
	public static int PURE_OfflineDataAuth_Api()
	{
		try
		{	
			byte[] bPackSend = new byte[2048];
			byte[] bPackRecv = new byte[2048];
			byte[] data;
			/*组发送数据包*/
			PackageUtils.addStart(bPackSend);
			// The frame is the parameterless one with command 0x0358. Only the status field of the
			// reply is read.
			PackageUtils.addCmd(bPackSend, 0x0358, 3);				
			PackageUtils.addLen(bPackSend, 1, 3);
			PackageUtils.addEnd(bPackSend, 6);															
			int iRet = TranProc.MposSendRecvPacket(bPackSend, 7, bPackRecv, 120);										
			if (iRet <=0 )
			{															
				return iRet;
			}
			else
			{
				data = ByteUtils.subBytes(bPackRecv, 5);
				return PackageUtils.parseParamInt(data);
			}
		}
		catch(Exception e)
		{
			System.out.println(e);					
			return -1;
		}
	}
	
	/**
	 * 处理限制接口
	 * @return 0：成功
			   其他：失败，或者其他错误信息
	 */
	public static int PURE_ProcRestrictions_Api()
	{
		try
		{	
			byte[] bPackSend = new byte[2048];
			byte[] bPackRecv = new byte[2048];
			byte[] data;
			/*组发送数据包*/
			PackageUtils.addStart(bPackSend);
			// The frame is the parameterless one with command 0x0359, and the status is returned
			// with no output arguments.
			PackageUtils.addCmd(bPackSend, 0x0359, 3);				
			PackageUtils.addLen(bPackSend, 1, 3);
			PackageUtils.addEnd(bPackSend, 6);															
			int iRet = TranProc.MposSendRecvPacket(bPackSend, 7, bPackRecv, 120);										
			if (iRet <=0 )
			{															
				return iRet;
			}
			else
			{
				data = ByteUtils.subBytes(bPackRecv, 5);
				return PackageUtils.parseParamInt(data);
			}
		}
		catch(Exception e)
		{
			System.out.println(e);					
			return -1;
		}
	}

	/**
	 * 持卡人验证
	 * @param cvm 成功时返回cvm结果
	 * @return 0：成功
			   其他：失败，或者其他错误信息
	 */
	public static int PURE_VerifyCardholder_Api(int[] cvm)
	{
		try
		{	
			byte[] bPackSend = new byte[2048];
			byte[] bPackRecv = new byte[2048];
			byte[] data;
			/*组发送数据包*/
			PackageUtils.addStart(bPackSend);
			PackageUtils.addCmd(bPackSend, 0x035A, 3);				
			PackageUtils.addLen(bPackSend, 1, 3);
			PackageUtils.addEnd(bPackSend, 6);															
			int iRet = TranProc.MposSendRecvPacket(bPackSend, 7, bPackRecv, 120);										
			if (iRet <=0 )
			{															
				return iRet;
			}
			else
			{
				data = ByteUtils.subBytes(bPackRecv, 5);
				// Here len holds the reply's status field, not a length. cvm[0] takes the
				// following field only when that status is 0.
				int len = PackageUtils.parseParamInt(data);
				if (len == 0) {
					cvm[0] = PackageUtils.parseParamInt(data);
				}
				return len;
			}
			
		}
		catch(Exception e)
		{
			System.out.println(e);					
			return -1;
		}
	}
	
	/**
	 * 风险管理接口
	 * @return 0：成功
			   其他：失败，或者其他错误信息
	 */
	public static int PURE_RiskManagement_Api()
	{
		try
		{	
			byte[] bPackSend = new byte[2048];
			byte[] bPackRecv = new byte[2048];
			byte[] data;
			/*组发送数据包*/
			PackageUtils.addStart(bPackSend);
			// The frame is the parameterless one with command 0x035B, and the reply status is
			// returned as is.
			PackageUtils.addCmd(bPackSend, 0x035B, 3);				
			PackageUtils.addLen(bPackSend, 1, 3);
			PackageUtils.addEnd(bPackSend, 6);															
			int iRet = TranProc.MposSendRecvPacket(bPackSend, 7, bPackRecv, 120);										
			if (iRet <=0 )
			{															
				return iRet;
			}
			else
			{
				data = ByteUtils.subBytes(bPackRecv, 5);
				return PackageUtils.parseParamInt(data);
			}
		}
		catch(Exception e)
		{
			System.out.println(e);					
			return -1;
		}
	}
	
	/**
	 * 交易分析接口
	 * @param action
	 * @param isOnline
	 * @return 0：成功
			   其他：失败，或者其他错误信息
	 */
	public static int PURE_ActAnalyse_Api(int[] action, int[] isOnline)
	{
		try
		{	
			byte[] bPackSend = new byte[2048];
			byte[] bPackRecv = new byte[2048];
			byte[] data;
			/*组发送数据包*/
			PackageUtils.addStart(bPackSend);
			PackageUtils.addCmd(bPackSend, 0x035C, 3);				
			PackageUtils.addLen(bPackSend, 1, 3);
			PackageUtils.addEnd(bPackSend, 6);															
			int iRet = TranProc.MposSendRecvPacket(bPackSend, 7, bPackRecv, 120);										
			if (iRet <=0 )
			{															
				return iRet;
			}
			else
			{
				data = ByteUtils.subBytes(bPackRecv, 5);
				// The code relies on each parseParamInt call on data returning the next field. On
				// status 0, the two fields after it go to action[0] and then isOnline[0], so
				// swapping these lines would swap the outputs.
				iRet = PackageUtils.parseParamInt(data);
				if (iRet == 0) {
					action[0] = PackageUtils.parseParamInt(data);
					isOnline[0] = PackageUtils.parseParamInt(data);
				}
				return iRet;
			}
		}
		catch(Exception e)
		{		
			System.out.println(e);					
			return -1;
		}
	}
	
	/**
	 * 完成内核流程
	 * 0: 成功
	 * 其他：失败，或者其他错误信息
	 * @param success
	 * @param isScript
	 * @param trans9f03
	 * @return
	 */
	public static int PURE_Complete_Kernel_Api(int[] success, int[]isScript, int[]trans9f03)
	{
		try
		{	
			byte[] bPackSend = new byte[2048];
			byte[] bPackRecv = new byte[2048];
			byte[] data;
			/*组发送数据包*/
			PackageUtils.addStart(bPackSend);
			PackageUtils.addCmd(bPackSend, 0x035D, 3);				
			PackageUtils.addLen(bPackSend, 1, 3);
			PackageUtils.addEnd(bPackSend, 6);															
			int iRet = TranProc.MposSendRecvPacket(bPackSend, 7, bPackRecv, 120);										
			if (iRet <=0 )
			{															
				return iRet;
			}
			else
			{
				data = ByteUtils.subBytes(bPackRecv, 5);
				iRet = PackageUtils.parseParamInt(data);
				// The three outputs follow the status in the order success, isScript, trans9f03.
				// All three are left untouched unless the status is 0.
				if (iRet == 0) {
					success[0] = PackageUtils.parseParamInt(data);
					isScript[0] = PackageUtils.parseParamInt(data);
					trans9f03[0] = PackageUtils.parseParamInt(data);
				}
				return iRet;
			}
		}
		catch(Exception e)
		{
			System.out.println(e);					
			return -1;
		}
	}
	
	/**
	 * 下发联机响应数据
	 * @return 0：成功
			   其他：失败，或者其他错误信息
	 */
	public static int PURE_OnlineResponse_Api(byte respCode, byte hasRespData, byte[] respDate, int respDateLen,
			byte[] issuerAuthData, byte[] script71, byte[] authCode, byte[] posTexData, int posTexDataLen,
			byte[] script72, int script72Len)
	{
		try
		{	
			byte[] bPackSend = new byte[2048];
			byte[] bPackRecv = new byte[2048];
			byte[] data;
			int dataPos = 0;
			int len = 0;
					
			/*组发送数据包*/
			PackageUtils.addStart(bPackSend);
			PackageUtils.addCmd(bPackSend, 0x035E, 3);	
			// The payload order is respCode, hasRespData, respDate, the respDateLen count,
			// issuerAuthData, script71, authCode, then posTexData and script72, each after its own
			// count. The device reads fields in this order, so it must not change.
			len = PackageUtils.addParam(bPackSend, respCode, 5);
			dataPos += (5+len);
			len = PackageUtils.addParam(bPackSend, hasRespData, dataPos);
			dataPos += len;
			// respDate always takes a fixed 2-byte field, whatever length the array has.
			len = PackageUtils.addParamFixed(bPackSend, respDate, dataPos, 2);
			dataPos += len;
			// respDateLen is sent as a count and then also sizes the issuerAuthData block that
			// follows it.
			len = PackageUtils.addParam(bPackSend, respDateLen, dataPos);
			dataPos += len;
			len = PackageUtils.addParamFixed(bPackSend, issuerAuthData, dataPos, respDateLen);
			dataPos += len;
			// script71 and authCode are fixed 4-byte and 2-byte fields with no count sent before
			// them.
			len = PackageUtils.addParamFixed(bPackSend, script71, dataPos, 4);
			dataPos += len;
			len = PackageUtils.addParamFixed(bPackSend, authCode, dataPos, 2);
			dataPos += len;
			// posTexData and script72 each go out as a caller-given count followed by a block of
			// that size. These counts are not checked against the array lengths here.
			len = PackageUtils.addParam(bPackSend, posTexDataLen, dataPos);
			dataPos += len;
			len = PackageUtils.addParamFixed(bPackSend, posTexData, dataPos, posTexDataLen);
			dataPos += len;
			len = PackageUtils.addParam(bPackSend, script72Len, dataPos);
			dataPos += len;
			len = PackageUtils.addParamFixed(bPackSend, script72, dataPos, script72Len);
			dataPos += len;
			// All fields together, plus the header and end marker, must fit in the 2048-byte send
			// buffer, so large posTexDataLen or script72Len values bound the frame.
			PackageUtils.addLen(bPackSend, 1, dataPos-3+1);
			dataPos++;
			PackageUtils.addEnd(bPackSend, dataPos);										
			int iRet = TranProc.MposSendRecvPacket(bPackSend, dataPos+1, bPackRecv, 120);										
			if (iRet <=0 )
			{															
				return iRet;
			}
			else
			{
				data = ByteUtils.subBytes(bPackRecv, 5);
				return PackageUtils.parseParamInt(data);
			}
		}
		catch(Exception e)
		{
			System.out.println(e);					
			return -1;
		}
	}
	
	/**
	 * 获取EMV ic脚本数据
	 * @param len
	 * @param data
	 */
	public static void PURE_GetScriptResult_Api(int[] len, byte[] data)
	{
		try
		{	
			byte[] bPackSend = new byte[2048];
			byte[] bPackRecv = new byte[2048];
			byte[] recvData;
			/*组发送数据包*/
			PackageUtils.addStart(bPackSend);
			PackageUtils.addCmd(bPackSend, 0x035F, 3);				
			PackageUtils.addLen(bPackSend, 1, 3);
			PackageUtils.addEnd(bPackSend, 6);															
			int iRet = TranProc.MposSendRecvPacket(bPackSend, 7, bPackRecv, 120);										
			// Nothing is written on a link failure or exception, so len[0] keeps whatever the
			// caller stored there before the call.
			if (iRet <=0 )
			{															
				return;
			}
			else
			{
				recvData = ByteUtils.subBytes(bPackRecv, 5);
				// The reply's first field is the script byte count and is stored directly, with no
				// separate status. Bytes are copied into data only when the count is positive, so
				// a count of 0 leaves data untouched.
				len[0] = PackageUtils.parseParamInt(recvData);
				if (len[0] > 0) {
					ByteUtils.memcpy(data, PackageUtils.parseParamBytesFixed(recvData, len[0]));
				}				
				return;
			}
		}
		catch(Exception e)
		{
			System.out.println(e);					
			return;
		}
	}
	
	/**
	 * 获取非接交易结果结构体
	 * @return 0：成功；非0：失败
	 */
	public static int PURE_GetOutcome_Api(PURE_OUTCOME outcome)
	{
		try
		{	
			byte[] bPackSend = new byte[2048];
			byte[] bPackRecv = new byte[2048];
			/*组发送数据包*/
			PackageUtils.addStart(bPackSend);
			PackageUtils.addCmd(bPackSend, 0x0360, 3);				
			PackageUtils.addLen(bPackSend, 1, 3);
			PackageUtils.addEnd(bPackSend, 6);															
			int iRet = TranProc.MposSendRecvPacket(bPackSend, 7, bPackRecv, 120);										
			if (iRet <=0 )
			{															
				return iRet;
			}
			else
			{
				// No status field is read. The whole payload after the 5-byte header goes to
				// outcome.toBean, and 0 is returned whenever the exchange succeeded.
				outcome.toBean(ByteUtils.subBytes(bPackRecv, 5));						
				return 0;
			}
		}
		catch(Exception e)
		{
			System.out.println(e);					
			return -1;
		}
	}
	
	/**
	 * 添加AID码表
	 * @param applist
	 * @return
	 */
	public static int PURE_AddApp_Api(PURE_APPLIST applist)
	{
		try
		{	
			byte[] bPackSend = new byte[2048];
			byte[] bPackRecv = new byte[2048];
			byte[] data;
			int dataPos = 0;
			int len = 0;
					
			/*组发送数据包*/
			PackageUtils.addStart(bPackSend);
			PackageUtils.addCmd(bPackSend, 0x0361, 3);	
			// The list is serialised by toBytes() and written as one fixed block of size() bytes
			// at offset 5, with no count in front.
			len = PackageUtils.addParamFixed(bPackSend, applist.toBytes(), 5, applist.size());
			dataPos += (len+5);
			
			PackageUtils.addLen(bPackSend, 1, dataPos-3+1);
			dataPos++;
			PackageUtils.addEnd(bPackSend, dataPos);										
			int iRet = TranProc.MposSendRecvPacket(bPackSend, dataPos+1, bPackRecv, 120);										
			if (iRet <=0 )
			{															
				return iRet;
			}
			else
			{
				data = ByteUtils.subBytes(bPackRecv, 5);
				iRet = PackageUtils.parseParamInt(data);
				return iRet;
			}
		}
		catch(Exception e)
		{
			System.out.println(e);					
			return -1;
		}
	}
	
	/**
	 * 获取相应index码表
	 * @param index
	 * @param applist
	 * @return
	 */
	public static int PURE_GetApp_Api(int index, PURE_APPLIST applist)
	{
		try
		{	
			byte[] bPackSend = new byte[2048];
			byte[] bPackRecv = new byte[2048];
			byte[] data;
			int dataPos = 0;
			int len = 0;
					
			/*组发送数据包*/
			PackageUtils.addStart(bPackSend);
			PackageUtils.addCmd(bPackSend, 0x0362, 3);	
			// index is the only parameter. With its bytes written, dataPos becomes 5 plus that
			// count before the length and end marker are added.
			len = PackageUtils.addParam(bPackSend, index, 5);
			dataPos += (len+5);
			
			PackageUtils.addLen(bPackSend, 1, dataPos-3+1);
			dataPos++;
			PackageUtils.addEnd(bPackSend, dataPos);										
			int iRet = TranProc.MposSendRecvPacket(bPackSend, dataPos+1, bPackRecv, 120);										
			if (iRet <=0 )
			{															
				return iRet;
			}
			else
			{
				data = ByteUtils.subBytes(bPackRecv, 5);
				iRet = PackageUtils.parseParamInt(data);
				// applist is filled only on status 0, from the same data array the status was just
				// read from.
				if (iRet == 0) {
					applist.toBean(data);
				}
				return iRet;
			}
		}
		catch(Exception e)
		{
			System.out.println(e);					
			return -1;
		}
	}
	
	/**
	 * 删除相应码表
	 * @param data
	 * @param len
	 * @return
	 */
	public static int PURE_DelApp_Api(byte[] data,int  len)
	{
		try
		{	
			byte[] bPackSend = new byte[2048];
			byte[] bPackRecv = new byte[2048];
			byte[] recvData;
			int dataPos = 0;
			int packLen = 0;
					
			/*组发送数据包*/
			PackageUtils.addStart(bPackSend);
			PackageUtils.addCmd(bPackSend, 0x0363, 3);	
			// The caller's len is sent as the count and then sizes the block taken from data;
			// data.length itself is never consulted.
			packLen = PackageUtils.addParam(bPackSend, len, 5);
			dataPos += (packLen+5);
			packLen = PackageUtils.addParamFixed(bPackSend, data, dataPos, len);
			dataPos += packLen;
			
			PackageUtils.addLen(bPackSend, 1, dataPos-3+1);
			dataPos++;
			PackageUtils.addEnd(bPackSend, dataPos);										
			int iRet = TranProc.MposSendRecvPacket(bPackSend, dataPos+1, bPackRecv, 120);										
			if (iRet <=0 )
			{															
				return iRet;
			}
			else
			{
				recvData = ByteUtils.subBytes(bPackRecv, 5);
				iRet = PackageUtils.parseParamInt(recvData);
				return iRet;
			}
		}
		catch(Exception e)
		{
			System.out.println(e);					
			return -1;
		}	
	}
	
	/**
	 * 清空所有码表
	 */
	public static void PURE_ClearApp_Api()
	{
		try
		{	
			byte[] bPackSend = new byte[2048];
			byte[] bPackRecv = new byte[2048];
			/*组发送数据包*/
			PackageUtils.addStart(bPackSend);
			PackageUtils.addCmd(bPackSend, 0x0364, 3);				
			PackageUtils.addLen(bPackSend, 1, 3);
			PackageUtils.addEnd(bPackSend, 6);															
			// The exchange result is discarded, so the caller gets no sign of whether the command
			// reached the device or what it answered.
			TranProc.MposSendRecvPacket(bPackSend, 7, bPackRecv, 120);
		}
		catch(Exception e)
		{
			System.out.println(e);					
			return;
		}
	}
	
	/**
	 * 获取非接触终端参数
	 * @param param
	 */
	public static void PURE_GetParam_Api(PURE_TERM_PARAM param)
	{
		try
		{	
			byte[] bPackSend = new byte[2048];
			byte[] bPackRecv = new byte[2048];
			/*组发送数据包*/
			PackageUtils.addStart(bPackSend);
			PackageUtils.addCmd(bPackSend, 0x0365, 3);				
			PackageUtils.addLen(bPackSend, 1, 3);
			PackageUtils.addEnd(bPackSend, 6);															
			int iRet = TranProc.MposSendRecvPacket(bPackSend, 7, bPackRecv, 120);										
			if (iRet <=0 )
			{															
				// On failure param keeps its previous contents. On success it is refilled from the
				// whole payload after offset 5, with no status check.
				return;
			}
			else
			{
				param.toBean(ByteUtils.subBytes(bPackRecv, 5));						
				return;
			}
		}
		catch(Exception e)
		{
			System.out.println(e);					
			return;
		}
	}
	
	/**
	 * 设置非接触终端参数
	 * @param param
	 */
	public static void PURE_SetParam_Api(PURE_TERM_PARAM param) {
		try
		{	
			byte[] bPackSend = new byte[2048];
			byte[] bPackRecv = new byte[2048];
			/*组发送数据包*/
			PackageUtils.addStart(bPackSend);
			PackageUtils.addCmd(bPackSend, 0x0366, 3);	
			// dataPos starts at 5 and grows by the bytes written. This is the same arithmetic as
			// the other parameter methods, done in one step.
			int dataPos = 5;
			dataPos += PackageUtils.addParamFixed(bPackSend, param.toBytes(), dataPos, param.size());
			
			PackageUtils.addLen(bPackSend, 1, dataPos-3+1);
			dataPos++;
			PackageUtils.addEnd(bPackSend, dataPos);										
			// The reply is received but never read, so a device-side rejection goes unnoticed by
			// the caller.
			TranProc.MposSendRecvPacket(bPackSend, dataPos+1, bPackRecv, 120);										
			
			return;
		}
		catch(Exception e)
		{
			System.out.println(e);					
			return;
		}
	}
	
	/**
	 * 保存非接触终端参数
	 * @param param
	 */
	public static void PURE_SaveParam_Api(PURE_TERM_PARAM param)
	{
		try
		{	
			byte[] bPackSend = new byte[2048];
			byte[] bPackRecv = new byte[2048];

			/*组发送数据包*/
			PackageUtils.addStart(bPackSend);
			// The frame is identical to PURE_SetParam_Api's apart from command 0x0367 in place of
			// 0x0366, and its result is likewise discarded.
			PackageUtils.addCmd(bPackSend, 0x0367, 3);	
			int dataPos = 5;
			dataPos += PackageUtils.addParamFixed(bPackSend, param.toBytes(), dataPos, param.size());
			
			PackageUtils.addLen(bPackSend, 1, dataPos-3+1);
			dataPos++;
			PackageUtils.addEnd(bPackSend, dataPos);										
			TranProc.MposSendRecvPacket(bPackSend, dataPos+1, bPackRecv, 120);										
			return;
		}
		catch(Exception e)
		{
			System.out.println(e);					
			return;
		}	
	}
}
