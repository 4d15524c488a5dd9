/*
 * Runs AMEX card-payment commands on an attached terminal, with one request-and-reply exchange per
 * call through TranProc.MposSendRecvPacket. Each method builds a frame in a fresh 2048-byte
 * buffer: STX, LEN at index 1, a command code at index 3 (0x0259 to 0x0272, one per method),
 * optional parameters, then the trailer from addEnd. It skips the reply's header and reads a
 * result code, followed by any outputs that go into caller-supplied one-element arrays or structs.
 * The class keeps no state besides constants. Call order, such as the transaction steps from
 * Init_Api to Amex_TermActAnalyse_Api, is left to the caller and to the result codes the device
 * returns.
 */
package com.melmerio.vm20sdk.api;

import com.melmerio.mispos.component.TranProc;
import com.melmerio.vm20sdk.struct.AMEX_APPLIST;
import com.melmerio.vm20sdk.struct.AMEX_SETS_DYNLIMITS;
import com.melmerio.vm20sdk.struct.AMEX_TERM_PARAM;
import com.melmerio.vm20sdk.struct.COMMON_PPSE_STATUS;
import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.PackageUtils;

/**
 * 本API主要对SDK进行初始化操作、参数设置
 * APP注册和查询、并提供某些数据获取、交易等操作 
 * 
 * 此api适用于AMEX支付。
 */
public class AmexApi {
	
	/**动态数据授权(DDA)类型，EI*/
	public static final int DD_TYPE_EI = 0;
	/**动态数据授权(DDA)类型，FULL*/
	public static final int DD_TYPE_FULL = 1;
	
	/**CVM模式，无CVM*/
	public static final int PAYPASS_CVM_NO_CVM 		= 0x00;
	/**CVM模式，Signature*/
	public static final int PAYPASS_CVM_SIGNATURE 	= 0x01;
	/**CVM模式，Online pin*/
	public static final int PAYPASS_CVM_ONLINE_PIN 	= 0x02;
	/**CVM模式，ccv*/
	public static final int PAYPASS_CVM_CCV			= 0x03;
	/**CVM模式，N/A*/
	public static final int PAYPASS_CVM_NA 			= 0x0F;
	/**交易路径，M/Chip*/
	public static final int PAYPASS_PATH_MCHIP 		= 0x01;
	/**交易路径，磁条*/
	public static final int PAYPASS_PATH_MAGSTRIPE 	= 0x02;
	
    /**
    * (GetVersion) 此函数用于获取smartpos基本版本号。
    *
    * 成功返回版本号
    * 失败返回null
    */
	public static String GetVersion_Api(){
		// Parameterless frame. With no payload sLen stays 5, so LEN is 3 (5 - 3 + 1), the trailer
		// goes at index 6 and 7 bytes are sent. Every fixed 3/6/7 frame in this class is this case
		// of the general arithmetic used by the methods that take parameters.
		try{
			byte[] sendBuf = new byte[2048];	//请求数据
			byte[]   recvBuf = new byte[2048]; 	//返回数据	
			// STX goes first, at index 0. The LEN field written next starts at index 1 and leaves
			// indexes 1 to 2 for it, so the command code must go at index 3.
			PackageUtils.addStart(sendBuf);                                //添加STX字节
            PackageUtils.addCmd(sendBuf, 0x0259, 3);                       //添加CMD字节
            PackageUtils.addLen(sendBuf, 1, 3);                         //添加LEN字节
            // The trailer at index 6 follows the command bytes at 3 to 4 and the check byte at 5.
            PackageUtils.addEnd(sendBuf, 6);
			int recvLen = TranProc.MposSendRecvPacket(sendBuf, 7, recvBuf, 120);//发送并接收返回数据
			// A reply length of zero or less means the exchange failed. This method turns that
			// into null, while the int-returning methods pass the value back unchanged.
			if (recvLen <= 0) {
				return null;
			}
            byte[] data;           	  //LEN与DATA数据
			// Skips five reply bytes, the same header size that requests use for STX, LEN and the
			// command, so data starts at the first reply field.
			data = ByteUtils.subBytes(recvBuf, 5);//按照规则返回ACK字节分解
			
			// The first reply field is taken as the byte length of the version text that follows.
			int len = PackageUtils.parseParamInt(data);
			
            // A null from parseParamBytesFixed yields null. Otherwise the bytes are decoded with
            // the platform default charset.
            if(PackageUtils.parseParamBytesFixed(data,len) != null ){
            	return new String(PackageUtils.parseParamBytesFixed(data,len));
			}
            return null;
		}catch(Exception e){
			// Any exception thrown while framing or parsing is printed to standard output, and the
			// method ends in null.
			System.out.println(e);
		}
		return null;
	}
	

    /**
    * (GetCheckSum) 此函数用于获取checksum，应用可以根据情况是否需要验证checksum.
    *
    * 成功返回checksum 
    * 否则，返回null
    */
	public static String GetCheckSum_Api(){
		// Same exchange and decoding as GetVersion_Api, but with command 0x025A. The checksum
		// comes back as length-prefixed text the same way.
		try{
			byte[] sendBuf = new byte[2048];	//请求数据
			byte[]   recvBuf = new byte[2048]; 	//返回数据	
			PackageUtils.addStart(sendBuf);                             //添加STX字节
            PackageUtils.addCmd(sendBuf, 0x025A, 3);                    //添加CMD字节
            PackageUtils.addLen(sendBuf, 1, 3);                         //添加LEN字节
            PackageUtils.addEnd(sendBuf, 6);
			int recvLen = TranProc.MposSendRecvPacket(sendBuf, 7, recvBuf, 120);//发送并接收返回数据
			if (recvLen <= 0) {
				return null;
			}
            byte[] data;           	  //LEN与DATA数据
			data = ByteUtils.subBytes(recvBuf, 5);//按照规则返回ACK字节分解
			
			int len = PackageUtils.parseParamInt(data);
			
            if(PackageUtils.parseParamBytesFixed(data,len) != null ){
            	return new String(PackageUtils.parseParamBytesFixed(data,len));
			}
            return null;
		}catch(Exception e){
			System.out.println(e);
		}
		// Null covers both a failed exchange and an exception, so callers cannot tell them apart
		// from the return value.
		return null;
		
	}
    /**
    * (Init) 此函数用于初始化SDK.
    * 
    * @return 
    * 0：成功
    * ITEM_NOT_FOUND：文件终端配置文件失败
    * PARAM_ERROR：参数有误
    * AMEX_TIMEOUT：进行提卡操作时，卡片多久没有插入或者移除。
    */
	public static int Init_Api(){
		// Returns a non-positive transport result unchanged, otherwise the first parsed reply
		// field. After an exception it returns -1, so a device code of -1 and a local failure look
		// the same.
		try{
			byte[] sendBuf = new byte[2048];	//请求数据
			byte[]   recvBuf = new byte[2048]; 	//返回数据	
			PackageUtils.addStart(sendBuf);                             //添加STX字节
            PackageUtils.addCmd(sendBuf, 0x025B, 3);                    //添加CMD字节
            PackageUtils.addLen(sendBuf, 1, 3);                         //添加LEN字节
            PackageUtils.addEnd(sendBuf, 6);
			int recvLen = TranProc.MposSendRecvPacket(sendBuf, 7, recvBuf, 120);//发送并接收返回数据
			if (recvLen <= 0) {
				return recvLen;
			}
            byte[] data;           	  //LEN与DATA数据
			data = ByteUtils.subBytes(recvBuf, 5);//按照规则返回ACK字节分解
			
			return PackageUtils.parseParamInt(data);
		}catch(Exception e){
			System.out.println(e);
		}
		return -1;
	}
	
    /**
    * (PreProcess) 此函数用于进行预处理，设定amount和other amount.
    * 
    * @param inAmount  amount，指定由应用程序买方交易输入的数量
    * @param inOtherAmount other amount,指定由应用程序买方交易输入的其他数量
    *
    * 返回 0：成功
    *      PARAM_ERROR：参数有误
    */
	public static int PreProcess_Api(byte[] inAmount, byte[] inOtherAmount){
		try{
			byte[] sendBuf = new byte[2048];	//请求数据
			byte[]   recvBuf = new byte[2048]; 	//返回数据	
			int sLen, len;
			sLen = 5;
			
	        PackageUtils.addStart(sendBuf);                             //添加STX字节
            PackageUtils.addCmd(sendBuf, 0x025C, 3);                    //添加CMD字节
            
	        // Both amounts are written as fixed 6-byte fields, amount first. Each addParamFixed
	        // return is added to sLen, so the next field and the LEN arithmetic begin after it.
	        sLen += PackageUtils.addParamFixed(sendBuf, inAmount, sLen, 6);
	        sLen += PackageUtils.addParamFixed(sendBuf, inOtherAmount, sLen, 6);
            // Worked example: two 6-byte amounts give sLen = 17, len = 14, LEN field = 15 and,
            // with the check byte, a total frame of 19 bytes.
            len = sLen - 1;
            len = len - 2;                              //减去STX和LEN字节，为需要LRC的长度
            PackageUtils.addLen(sendBuf, 1, len + 1);                  //添加LEN字节
            sLen++;
            // sLen now counts the check byte that TranProc fills; addEnd writes at index sLen, so
            // the frame covers indexes 0 to sLen and is sent with length sLen + 1.
            PackageUtils.addEnd(sendBuf, sLen);
			int recvLen = TranProc.MposSendRecvPacket(sendBuf, sLen+1, recvBuf, 120);//发送并接收返回数据
			if (recvLen <= 0) {
				return recvLen;
			}
            byte[] data;           	  //LEN与DATA数据
			data = ByteUtils.subBytes(recvBuf, 5);//按照规则返回ACK字节分解
			
			// Only the result code is read back. The amounts are not echoed.
			return PackageUtils.parseParamInt(data);
		}catch(Exception e){
			System.out.println(e);
		}
		return -1;

	}
    /**
    * (SelectApp) 此函数用于选择应用.
    * 
    * @param Log  COMMON_PPSE_STATUS结构体，可为null
    *
    * @return 返回0：成功
    *      NO_MATCHING_APP：没有匹配的AID
    *      AMEX_TIMEOUT：进行提卡操作时，卡片多久没有插入或者移除。
    *      USER_CANCEL：取消操作
    *      MULTI_SEL：有多个AID未选择
    */
	public static int SelectApp_Api(COMMON_PPSE_STATUS Log){
		try{
			byte[] sendBuf = new byte[2048];	//请求数据
			byte[]   recvBuf = new byte[2048]; 	//返回数据	
			int sLen, len;
			sLen = 5;
			
	        PackageUtils.addStart(sendBuf);                             //添加STX字节
            PackageUtils.addCmd(sendBuf, 0x025D, 3);                    //添加CMD字节
            
            // With no struct, only a zero length field is sent, so the payload is a single
            // parameter.
            if(Log == null)
			{
	            sLen += PackageUtils.addParam(sendBuf,0,sLen);
			}
			else
			{
				// Log.size() is used both as the length field and as the fixed width of the struct
				// bytes, so the two always agree.
				sLen += PackageUtils.addParam(sendBuf,Log.size(),sLen);
				sLen += PackageUtils.addParamFixed(sendBuf, Log.toBytes(),sLen, Log.size());
			}
            len = sLen - 1;
            len = len - 2;                              //减去STX和LEN字节，为需要LRC的长度
            PackageUtils.addLen(sendBuf, 1, len + 1);                  //添加LEN字节
            sLen++;
            PackageUtils.addEnd(sendBuf, sLen);
			int recvLen = TranProc.MposSendRecvPacket(sendBuf, sLen+1, recvBuf, 120);//发送并接收返回数据
			if (recvLen <= 0) {
				return recvLen;
			}
            byte[] data;           	  //LEN与DATA数据
			data = ByteUtils.subBytes(recvBuf, 5);//按照规则返回ACK字节分解
			
			// The multiple-AID and cancel outcomes in the doc arrive here as plain result codes.
			// No AID list is returned.
			return PackageUtils.parseParamInt(data);
		}catch(Exception e){
			System.out.println(e);
		}
		return -1;

	}

	
    /**
    * (InitApp) 此函数用于进行终端初始设定.
    * 
    * @param ProcList  将指定出处理路径列表的指针
    *
    * @return 返回0：成功
    *      ITEM_NOT_FOUND：找不到配置文件
    *      AMEX_TIMEOUT：进行提卡操作时，卡片多久没有插入或者移除。
    *      SYSTEM_ERROR: 初始化终端设定失败，没有合适的AID
    */
	public static int InitApp_Api(int[]  ProcList){
		try{
			byte[] sendBuf = new byte[2048];	//请求数据
			byte[]   recvBuf = new byte[2048]; 	//返回数据	
			
	        PackageUtils.addStart(sendBuf);                             //添加STX字节
            PackageUtils.addCmd(sendBuf, 0x025E, 3);                    //添加CMD字节
            PackageUtils.addLen(sendBuf, 1, 3);                         //添加LEN字节
            PackageUtils.addEnd(sendBuf, 6);
			// Fixed 7-byte frame with no inputs. The processing path comes back in the reply.
			int recvLen = TranProc.MposSendRecvPacket(sendBuf, 7, recvBuf, 120);//发送并接收返回数据
			if (recvLen <= 0) {
				return recvLen;
			}
            byte[] data;           	  //LEN与DATA数据
			data = ByteUtils.subBytes(recvBuf, 5);//按照规则返回ACK字节分解
			
			// ProcList[0] is written only when the result is 0, from a second parseParamInt call
			// on the same reply data. For any other code the caller's array keeps its old
			// contents.
			int iRet = PackageUtils.parseParamInt(data);
			if(iRet == 0)
			{
				// A null or empty ProcList throws at this assignment. The exception is caught
				// below and the method returns -1 even though the device reported success.
				ProcList[0] = PackageUtils.parseParamInt(data);
			}
			
			return iRet;
		}catch(Exception e){
			System.out.println(e);
		}
		return -1;
		
	}
	
    /**
    * (ReadAppData) 此函数指示开始了，用于向IC卡号发送读取记录命令。
    * 
    *
    * @return 返回0：成功
    *      ILLEGAL_TAG_VALUE 		：读取直到SFI结束，但最低限度有此功能。例如::PAN未出现在应用程序
    *      APP_BLOCKED 			：终端上的AID被阻止
    *      CARD_BLOCKED  			：卡方块
    */
	public static int ReadAppData_Api(){
		// Command 0x025F has no parameters, and only the result code is returned. Any records the
		// device reads stay on the device.
		try{
			byte[] sendBuf = new byte[2048];	//请求数据
			byte[]   recvBuf = new byte[2048]; 	//返回数据	
			
	        PackageUtils.addStart(sendBuf);                             //添加STX字节
            PackageUtils.addCmd(sendBuf, 0x025F, 3);                    //添加CMD字节
            PackageUtils.addLen(sendBuf, 1, 3);                         //添加LEN字节
            PackageUtils.addEnd(sendBuf, 6);
			int recvLen = TranProc.MposSendRecvPacket(sendBuf, 7, recvBuf, 120);//发送并接收返回数据
			if (recvLen <= 0) {
				return recvLen;
			}
            byte[] data;           	  //LEN与DATA数据
			data = ByteUtils.subBytes(recvBuf, 5);//按照规则返回ACK字节分解
			
			return PackageUtils.parseParamInt(data);
		}catch(Exception e){
			System.out.println(e);
		}
		return -1;

	}
	
    /**
    * (ProcRestrictions) 函数用于终端行为分析命令。
    * 
    *
    * @return 返回0：成功
    *      PROC_AMEX_ILLEGAL_CALL : Amex 不断调用流程。使用Amex EMV功能，应用程序必须等待FNC ID发送ACTIOn INFO，而不是用所有流程呼叫API。
    * 				一旦SDK返回到预处理流程FNC ID，应用程序可以重新调用所有流程。
    *      no return:APP_BLOCKED 			：终端上的AID被阻止  
    *      		推荐用户终止交易
    *     no return:CARD_BLOCKED  			：卡方块
    *      		推荐用户终止交易
    */
	public static int ProcRestrictions_Api(){
			// Same fixed frame as ReadAppData_Api, but with command 0x0260. The illegal-call code
			// in the doc reaches the caller only through this return value.
			try{
				byte[] sendBuf = new byte[2048];	//请求数据
				byte[]   recvBuf = new byte[2048]; 	//返回数据	
			
		        PackageUtils.addStart(sendBuf);                             //添加STX字节
	            PackageUtils.addCmd(sendBuf, 0x0260, 3);                    //添加CMD字节
	            PackageUtils.addLen(sendBuf, 1, 3);                         //添加LEN字节
	            PackageUtils.addEnd(sendBuf, 6);
				int recvLen = TranProc.MposSendRecvPacket(sendBuf, 7, recvBuf, 120);//发送并接收返回数据
				if (recvLen <= 0) {
					return recvLen;
				}
	            byte[] data;           	  //LEN与DATA数据
				data = ByteUtils.subBytes(recvBuf, 5);//按照规则返回ACK字节分解
				
				return PackageUtils.parseParamInt(data);
			}catch(Exception e){
				System.out.println(e);
			}
			return -1;
	}

   /**
    * (OfflineDataAuth) 该函数验证IC卡的真实性，执行相应的交易类型的数据认证.
    * 
    *
    * @return 返回0：成功
    *      CDA_FAILURE ：CDA未通过验证
    *		no return:AMEX_TIMEOUT：PIN输入超时、
    *      		补卡
    *      DDA 脱机卡认证失败
    *      	补卡
    *      PIN 输入失败
    *      	补脱机卡认证失败
    */
    public static int OfflineDataAuth_Api(){
			// Command 0x0261 sends no parameters. The outcome of card authentication is reported
			// only through the returned code.
			try{
				byte[] sendBuf = new byte[2048];	//请求数据
				byte[]   recvBuf = new byte[2048]; 	//返回数据	
			
		        PackageUtils.addStart(sendBuf);                             //添加STX字节
	            PackageUtils.addCmd(sendBuf, 0x0261, 3);                    //添加CMD字节
	            PackageUtils.addLen(sendBuf, 1, 3);                         //添加LEN字节
	            PackageUtils.addEnd(sendBuf, 6);
				int recvLen = TranProc.MposSendRecvPacket(sendBuf, 7, recvBuf, 120);//发送并接收返回数据
				if (recvLen <= 0) {
					return recvLen;
				}
	            byte[] data;           	  //LEN与DATA数据
				data = ByteUtils.subBytes(recvBuf, 5);//按照规则返回ACK字节分解
				
				return PackageUtils.parseParamInt(data);
			}catch(Exception e){
				System.out.println(e);
			}
	    	return -1;

	}
	
   /**
    * (VerifyCardholder) 该功能完成卡片持有人的依据。
    * 
    * @param Method  成功时输出CVM模式
    * 				PAYPASS_CVM_NO_CVM：无CVM
    *				PAYPASS_CVM_SIGNATURE：签名验证
    *				PAYPASS_CVM_ONLINE_PIN：联机PIN
    *				PAYPASS_CVM_CCV：ccv(消费者证书验证)
    *				PAYPASS_CVM_NA：不适用
    * @return  返回0：ARQC 成功
    * 		   no return:AMEX_TIMEOUT：PIN输入超时。选择以离线验证认证代码为参数的函数或中止事务！
    * 		   COF_FAILURE_GENAC2
	*		   PIN失败
    *		   PIN_INCORRECT：英国联机PIN
	*		   PIN_TRY_LIMITEXCEED:英国联机PIN
	*		   PAYPASS_NOT_CAPABLE： terminal not capable of processing an M/Chip transaction 
	* 		   		CISA的要求。CVMlist不适用于Maestro交易。这是所有路径的错误！
	*		   No return:ARPC_FAILURE 
	*				地址卡未验证
	*		   no return:CDA_FAILURE 
	*				调用Generate AC2时，CDA未通过验证
	*		   no return:NO_SCRIPT 
	*				决定交易路径和执行ARQC或TC方案
    */
	public static int VerifyCardholder_Api(int[]  Method){
			try{
				byte[] sendBuf = new byte[2048];	//请求数据
				byte[]   recvBuf = new byte[2048]; 	//返回数据	
			
		        PackageUtils.addStart(sendBuf);                             //添加STX字节
	            PackageUtils.addCmd(sendBuf, 0x0262, 3);                    //添加CMD字节
	            PackageUtils.addLen(sendBuf, 1, 3);                         //添加LEN字节
	            PackageUtils.addEnd(sendBuf, 6);
				int recvLen = TranProc.MposSendRecvPacket(sendBuf, 7, recvBuf, 120);//发送并接收返回数据
				if (recvLen <= 0) {
					return recvLen;
				}
	            byte[] data;           	  //LEN与DATA数据
				data = ByteUtils.subBytes(recvBuf, 5);//按照规则返回ACK字节分解
				
				// The CVM mode follows the result field and is read only on success.
				int iRet = PackageUtils.parseParamInt(data);
				if(iRet == 0)
				{
					// On result 0, Method[0] takes a value comparable with the PAYPASS_CVM_*
					// constants above; for example, 0x02 maps to PAYPASS_CVM_ONLINE_PIN. A null or
					// empty Method makes the method return -1 even after a successful exchange.
					Method[0] = PackageUtils.parseParamInt(data);
				}
				
				return iRet;
			}catch(Exception e){
				System.out.println(e);
			}
		    	return -1;

	}
    /**
    * (RiskManagement) 终端风险管理应用交易指定执行。
    * 
    * @return 返回0：成功
    */
    public static int RiskManagement_Api(){
			// Command 0x0263 with no inputs or outputs. The result code is all the caller
			// receives.
			try{
				byte[] sendBuf = new byte[2048];	//请求数据
				byte[]   recvBuf = new byte[2048]; 	//返回数据	
			
		        PackageUtils.addStart(sendBuf);                             //添加STX字节
	            PackageUtils.addCmd(sendBuf, 0x0263, 3);                    //添加CMD字节
	            PackageUtils.addLen(sendBuf, 1, 3);                         //添加LEN字节
	            PackageUtils.addEnd(sendBuf, 6);
				int recvLen = TranProc.MposSendRecvPacket(sendBuf, 7, recvBuf, 120);//发送并接收返回数据
				if (recvLen <= 0) {
					return recvLen;
				}
	            byte[] data;           	  //LEN与DATA数据
				data = ByteUtils.subBytes(recvBuf, 5);//按照规则返回ACK字节分解
				
				return PackageUtils.parseParamInt(data);
			}catch(Exception e){
				System.out.println(e);
			}
		    	return -1;
	}

   /**
    * (Amex_TermActAnalyse) 终端操作分析和第一次生成交流用于指定在此终端的IC卡交易分析和操作的听声信号发送。
    * 
    * @return 返回0：TC成功
    * 		 no return:ARQC成功
    */
    public static int Amex_TermActAnalyse_Api(int[]  type){
			try{
				byte[] sendBuf = new byte[2048];	//请求数据
				byte[]   recvBuf = new byte[2048]; 	//返回数据	
			
		        PackageUtils.addStart(sendBuf);                             //添加STX字节
	            PackageUtils.addCmd(sendBuf, 0x0264, 3);                    //添加CMD字节
	            PackageUtils.addLen(sendBuf, 1, 3);                         //添加LEN字节
	            PackageUtils.addEnd(sendBuf, 6);
				int recvLen = TranProc.MposSendRecvPacket(sendBuf, 7, recvBuf, 120);//发送并接收返回数据
				if (recvLen <= 0) {
					return recvLen;
				}
	            byte[] data;           	  //LEN与DATA数据
				data = ByteUtils.subBytes(recvBuf, 5);//按照规则返回ACK字节分解
				
				// type[0] is set only for result 0. With any other code its previous content
				// stays, so callers should check the return before reading it.
				int iRet = PackageUtils.parseParamInt(data);
				if(iRet == 0)
				{	
					type[0] = PackageUtils.parseParamInt(data);
				}
				
				return iRet;
			}catch(Exception e){
				System.out.println(e);
			}
		    	return -1;

	}
	
   /**
    * (GetParam) 此函数用于获取当前smartpos参数。.
    * 
    * @param param  通过此参数返回值
    *
    * 返回空
    */
    public static void GetParam_Api(AMEX_TERM_PARAM param){
			// No parameters are sent. The full terminal parameter struct comes back in the reply.
			try{
				byte[] sendBuf = new byte[2048];	//请求数据
				byte[]   recvBuf = new byte[2048]; 	//返回数据	
			
		        PackageUtils.addStart(sendBuf);                             //添加STX字节
	            PackageUtils.addCmd(sendBuf, 0x0265, 3);                    //添加CMD字节
	            PackageUtils.addLen(sendBuf, 1, 3);                         //添加LEN字节
	            PackageUtils.addEnd(sendBuf, 6);
				int recvLen = TranProc.MposSendRecvPacket(sendBuf, 7, recvBuf, 120);//发送并接收返回数据
				// On a non-positive reply length, param is not touched, and the void return gives
				// the caller no sign of the failure.
				if (recvLen <= 0) {
					return;
				}
	            byte[] data;           	  //LEN与DATA数据
				data = ByteUtils.subBytes(recvBuf, 5);//按照规则返回ACK字节分解
				
				// The whole reply body goes to toBean without a result-code check first, so param
				// reflects whatever layout the device sent.
				param.toBean(data);
			}catch(Exception e){
				System.out.println(e);
			}
	    	return;

	}
	
   /**
    * (SetParam) 此函数用于设置当前smartpos参数。.
    * 
    * @param param  新参数
    *
    * 返回空
    */
    public static void SetParam_Api(AMEX_TERM_PARAM param){
			try{
				byte[] sendBuf = new byte[2048];	//请求数据
				byte[]   recvBuf = new byte[2048]; 	//返回数据	
				int sLen, len;
				sLen = 5;
			
		        PackageUtils.addStart(sendBuf);                             //添加STX字节
	            PackageUtils.addCmd(sendBuf, 0x0266, 3);                    //添加CMD字节
	            
		        // The struct is serialised at its declared size. If addParamFixed returns S, sLen
		        // becomes 5 + S, LEN is S + 3 and the frame sent is S + 7 bytes.
		        sLen += PackageUtils.addParamFixed(sendBuf, param.toBytes(), sLen, param.size());
	            len = sLen - 1;
	            len = len - 2;                              //减去STX和LEN字节，为需要LRC的长度
	            PackageUtils.addLen(sendBuf, 1, len + 1);                  //添加LEN字节
	            sLen++;
	            PackageUtils.addEnd(sendBuf, sLen);
				// The reply is received but not inspected, so a rejected parameter set is not
				// reported to the caller.
				TranProc.MposSendRecvPacket(sendBuf, sLen+1, recvBuf, 120);//发送并接收返回数据
				return;
			}catch(Exception e){
				System.out.println(e);
			}
	    	return;

	}
	
   /**
    * (SaveParam) 此函数将参数保存到文件中。
    * 
    * @param param  新参数
    *
    * 返回空
    */
    public static void SaveParam_Api(AMEX_TERM_PARAM param){
			try{
				byte[] sendBuf = new byte[2048];	//请求数据
				byte[]   recvBuf = new byte[2048]; 	//返回数据	
				int sLen, len;
				sLen = 5;
			
		        PackageUtils.addStart(sendBuf);                             //添加STX字节
	            PackageUtils.addCmd(sendBuf, 0x0267, 3);                    //添加CMD字节
	            
		        // Built exactly like SetParam_Api, with command 0x0267 as the only difference. The
		        // device tells saving from setting by that code.
		        sLen += PackageUtils.addParamFixed(sendBuf, param.toBytes(), sLen, param.size());
	            len = sLen - 1;
	            len = len - 2;                              //减去STX和LEN字节，为需要LRC的长度
	            PackageUtils.addLen(sendBuf, 1, len + 1);                  //添加LEN字节
	            sLen++;
	            PackageUtils.addEnd(sendBuf, sLen);
				// As in SetParam_Api, the reply and the transport result are ignored.
				TranProc.MposSendRecvPacket(sendBuf, sLen+1, recvBuf, 120);//发送并接收返回数据
				return;
			}catch(Exception e){
				System.out.println(e);
			}
	    	return;

	}
	
   /**
    * (AddDynLimit) 功能将增加动态阈值。.
    * 
    * @param AIDindex  Aid索引
    * @param dynlimits 动态限制设置
    *
    * 返回 >=0:成功
    */
   public static int AddDynLimit_Api(int AIDindex, AMEX_SETS_DYNLIMITS dynlimits    ){
		try{
			byte[] sendBuf = new byte[2048];	//请求数据
			byte[]   recvBuf = new byte[2048]; 	//返回数据	
			int sLen, len;
			sLen = 5;
		
	        PackageUtils.addStart(sendBuf);                             //添加STX字节
            PackageUtils.addCmd(sendBuf, 0x0268, 3);                    //添加CMD字节
            
            // The AID index goes before the limit struct. The device reads the fields in that
            // order.
            sLen += PackageUtils.addParam(sendBuf, AIDindex, sLen);
	        sLen += PackageUtils.addParamFixed(sendBuf, dynlimits.toBytes(), sLen, dynlimits.size());
            len = sLen - 1;
            len = len - 2;                              //减去STX和LEN字节，为需要LRC的长度
            PackageUtils.addLen(sendBuf, 1, len + 1);                  //添加LEN字节
            sLen++;
            PackageUtils.addEnd(sendBuf, sLen);
			// Returns MposSendRecvPacket's value itself, so a positive number is the reply length.
			// No result code is parsed from the reply.
			return TranProc.MposSendRecvPacket(sendBuf, sLen+1, recvBuf, 120);//发送并接收返回数据
		}catch(Exception e){
			System.out.println(e);
		}
	    	return -1;
	}
	// 设置默认AID动态限制。
   /**
    * (AddDefaultDynLimit) 设置默认AID动态限制 .
    * 
    * @param dynlimits 动态限制设置
    *
    * 返回>=0: 成功
    */
    public static int AddDefaultDynLimit_Api(AMEX_SETS_DYNLIMITS dynlimits    ){
		try{
			byte[] sendBuf = new byte[2048];	//请求数据
			byte[]   recvBuf = new byte[2048]; 	//返回数据	
			int sLen, len;
			sLen = 5;
		
	        PackageUtils.addStart(sendBuf);                             //添加STX字节
	        PackageUtils.addCmd(sendBuf, 0x0269, 3);                    //添加CMD字节
            
	        // Same layout as AddDynLimit_Api, but without the index field. The limits apply to the
	        // default AID entry.
	        sLen += PackageUtils.addParamFixed(sendBuf, dynlimits.toBytes(), sLen, dynlimits.size());
            len = sLen - 1;
            len = len - 2;                              //减去STX和LEN字节，为需要LRC的长度
            PackageUtils.addLen(sendBuf, 1, len + 1);                  //添加LEN字节
            sLen++;
            PackageUtils.addEnd(sendBuf, sLen);
			// As with AddDynLimit_Api, the return value is the transport result, not a device
			// status.
			return TranProc.MposSendRecvPacket(sendBuf, sLen+1, recvBuf, 120);//发送并接收返回数据
		}catch(Exception e){
			System.out.println(e);
		}
	    	return -1;
	}
	
   /**
    * (GetDynLimit) 获取AID动态限额 .
    * 
    * @param AIDindex aid索引
    * @param dynlimits 动态限制结构，随请求发送，并通过此参数返回
    *
    * @return >=0：成功
    */
    public static int GetDynLimit_Api(int AIDindex, AMEX_SETS_DYNLIMITS dynlimits    ){
		try{
			byte[] sendBuf = new byte[2048];	//请求数据
			byte[]   recvBuf = new byte[2048]; 	//返回数据	
			int sLen, len;
			sLen = 5;
		
	        PackageUtils.addStart(sendBuf);                             //添加STX字节
	        PackageUtils.addCmd(sendBuf, 0x026A, 3);                    //添加CMD字节
            
	        // The index comes first, as in AddDynLimit_Api.
	        sLen += PackageUtils.addParam(sendBuf, AIDindex, sLen);
	        // The struct is sent with the request; dynlimits is filled from the reply when its
	        // result is 0.
	        sLen += PackageUtils.addParamFixed(sendBuf, dynlimits.toBytes(), sLen, dynlimits.size());
            len = sLen - 1;
            len = len - 2;                              //减去STX和LEN字节，为需要LRC的长度
            PackageUtils.addLen(sendBuf, 1, len + 1);                  //添加LEN字节
            sLen++;
            PackageUtils.addEnd(sendBuf, sLen);
			int recvLen = TranProc.MposSendRecvPacket(sendBuf, sLen+1, recvBuf, 120);//发送并接收返回数据
			if (recvLen <= 0) {
				return recvLen;
			}
            byte[] data = ByteUtils.subBytes(recvBuf, 5);//按照规则返回ACK字节分解
			int iRet = PackageUtils.parseParamInt(data);
			// dynlimits is refilled only when the result is 0. Otherwise it still holds the values
			// that were sent.
			if(iRet == 0)
			{
				dynlimits.toBean(data);
			}
			return iRet;
		}catch(Exception e){
			System.out.println(e);
		}
	    	return -1;

	}
	
   /**
    * (DelDynLimit) 此功能删除每个AID动态限额.
    * 
    * @param AIDindex 是AIDindex(短AID)。
    *
    * @return >=0: 成功
    */
    public static int DelDynLimit_Api(int AIDindex){
		try{
			byte[] sendBuf = new byte[2048];	//请求数据
			byte[]   recvBuf = new byte[2048]; 	//返回数据	
			int sLen, len;
			sLen = 5;
		
	        PackageUtils.addStart(sendBuf);                             //添加STX字节
	        PackageUtils.addCmd(sendBuf, 0x026B, 3);                    //添加CMD字节
            
	        // Only the index is sent. For example, a 4-byte field would give sLen 9, LEN 7 and an
	        // 11-byte frame.
	        sLen += PackageUtils.addParam(sendBuf, AIDindex, sLen);
            len = sLen - 1;
            len = len - 2;                              //减去STX和LEN字节，为需要LRC的长度
            PackageUtils.addLen(sendBuf, 1, len + 1);                  //添加LEN字节
            sLen++;
            PackageUtils.addEnd(sendBuf, sLen);
			// The transport result is returned without parsing the reply.
			return TranProc.MposSendRecvPacket(sendBuf, sLen+1, recvBuf,120);//发送并接收返回数据
		}catch(Exception e){
			System.out.println(e);
		}
	    	return -1;

	}
	
   /**
    * (ClearDynLimit) 清空所有AIDdynlimit .
    * 
    * @return >=0: 成功
    */
    public static int ClearDynLimit_Api(){
		try{
			byte[] sendBuf = new byte[2048];	//请求数据
			byte[]   recvBuf = new byte[2048]; 	//返回数据	
			
	        PackageUtils.addStart(sendBuf);                             //添加STX字节
            PackageUtils.addCmd(sendBuf, 0x026C, 3);                    //添加CMD字节
            PackageUtils.addLen(sendBuf, 1, 3);                         //添加LEN字节
            PackageUtils.addEnd(sendBuf, 6);
			// Fixed 7-byte frame. The transport result is returned unparsed, as in the other
			// dynamic-limit commands.
			return TranProc.MposSendRecvPacket(sendBuf, 7, recvBuf, 120);//发送并接收返回数据
		}catch(Exception e){
			System.out.println(e);
		}
	    	return -1;

	}
    /**
    * (ClearApp) 删除终端中注册的所有AID。.
    */
    public static void ClearApp_Api(){
		try{
			byte[] sendBuf = new byte[2048];	//请求数据
			byte[]   recvBuf = new byte[2048]; 	//返回数据	
			
	        PackageUtils.addStart(sendBuf);                             //添加STX字节
	        
            PackageUtils.addCmd(sendBuf, 0x026D, 3);                    //添加CMD字节
            PackageUtils.addLen(sendBuf, 1, 3);                         //添加LEN字节
            PackageUtils.addEnd(sendBuf, 6);
			// The reply is read into recvBuf and discarded. The void return reports neither
			// success nor failure.
			TranProc.MposSendRecvPacket(sendBuf, 7, recvBuf, 120);//发送并接收返回数据
            return;
		}catch(Exception e){
			System.out.println(e);
		}
		return;
	}
	
	
   /**
    * (AddApp) 增加一个AID.
    * 
    * @param Log AMEX_APPLIST 结构
    *
    * @return >=0:成功
    * 		<0:失败
    */
    public static int AddApp_Api(AMEX_APPLIST Log){
		try{
			byte[] sendBuf = new byte[2048];	//请求数据
			byte[]   recvBuf = new byte[2048]; 	//返回数据	
			int sLen, len;
			sLen = 5;
			
	        PackageUtils.addStart(sendBuf);                             //添加STX字节
            PackageUtils.addCmd(sendBuf, 0x026E, 3);                    //添加CMD字节
            
	        // The whole AMEX_APPLIST struct is sent at its declared size, with no separate length
	        // field before it.
	        sLen += PackageUtils.addParamFixed(sendBuf, Log.toBytes(), sLen, Log.size());
            len = sLen - 1;
            len = len - 2;                              //减去STX和LEN字节，为需要LRC的长度
            PackageUtils.addLen(sendBuf, 1, len + 1);                  //添加LEN字节
            sLen++;
            PackageUtils.addEnd(sendBuf, sLen);
			int recvLen = TranProc.MposSendRecvPacket(sendBuf, sLen+1, recvBuf, 120);//发送并接收返回数据
			if (recvLen <= 0) {
				return recvLen;
			}
            byte[] data;           	  //LEN与DATA数据
			data = ByteUtils.subBytes(recvBuf, 5);//按照规则返回ACK字节分解
			
			// Unlike AddDynLimit_Api, this parses and returns the device's result code.
			return PackageUtils.parseParamInt(data);
		}catch(Exception e){
			System.out.println(e);
		}
		return -1;
	}
	
   /**
    * (GetApp) 获取一个AID .
    * 
    * @param index  是index
    * @param Log 	AMEX_APPLIST 结构，并通过此参数返回
    *
    * @return >=0:成功
    * 		<0:其他
    */
   public static int GetApp_Api(int index, AMEX_APPLIST Log){
		try{
			byte[] sendBuf = new byte[2048];	//请求数据
			byte[]   recvBuf = new byte[2048]; 	//返回数据	
			int sLen, len;
			sLen = 5;
		
	        PackageUtils.addStart(sendBuf);                             //添加STX字节
	        PackageUtils.addCmd(sendBuf, 0x026F, 3);                    //添加CMD字节
            
	        // The index is the only parameter, and the struct comes back only in the reply.
	        sLen += PackageUtils.addParam(sendBuf, index, sLen);
            len = sLen - 1;
            len = len - 2;                              //减去STX和LEN字节，为需要LRC的长度
            PackageUtils.addLen(sendBuf, 1, len + 1);                  //添加LEN字节
            sLen++;
            PackageUtils.addEnd(sendBuf, sLen);
			int recvLen = TranProc.MposSendRecvPacket(sendBuf, sLen+1, recvBuf, 120);//发送并接收返回数据
			if (recvLen <= 0) {
				return recvLen;
			}
            byte[] data;           	  //LEN与DATA数据
			data = ByteUtils.subBytes(recvBuf, 5);//按照规则返回ACK字节分解
			
			int iRet = PackageUtils.parseParamInt(data);
			// Log is filled only when the result is 0. A failed lookup leaves the caller's struct
			// unchanged.
			if(iRet == 0)
			{
				Log.toBean(data);
			}
			
			return iRet;
		}catch(Exception e){
			System.out.println(e);
		}
		return -1;
	}
	
   /**
    * (DelApp) 此函数删除SDK的AID.
    * 
    * @param Appid  aid
    * @param len 	AID长度
    *
    * @return >=0：成功
    *         <0：其他
    */
   public static int DelApp_Api(byte[] Appid, int len){
		try{
			byte[] sendBuf = new byte[2048];	//请求数据
			byte[]   recvBuf = new byte[2048]; 	//返回数据	
			int sLen, Len;
			sLen = 5;
		
	        PackageUtils.addStart(sendBuf);                             //添加STX字节
	        PackageUtils.addCmd(sendBuf, 0x0270, 3);                    //添加CMD字节
            
	        // len is sent before the AID and is also the fixed width given to addParamFixed, so
	        // the length field and the AID bytes agree.
	        sLen += PackageUtils.addParam(sendBuf, len, sLen);
	        sLen += PackageUtils.addParamFixed(sendBuf, Appid, sLen, len);
            // Len (capital L) holds the frame-length value. It is separate from the AID length
            // parameter len.
            Len = sLen - 1;
            Len = Len - 2;                              //减去STX和LEN字节，为需要LRC的长度
            PackageUtils.addLen(sendBuf, 1, Len + 1);                  //添加LEN字节
            sLen++;
            PackageUtils.addEnd(sendBuf, sLen);
			int recvLen = TranProc.MposSendRecvPacket(sendBuf, sLen+1, recvBuf, 120);//发送并接收返回数据
			if (recvLen <= 0) {
				return recvLen;
			}
            byte[] data;           	  //LEN与DATA数据
			data = ByteUtils.subBytes(recvBuf, 5);//按照规则返回ACK字节分解
			
			return PackageUtils.parseParamInt(data);
		}catch(Exception e){
			System.out.println(e);
		}
		return -1;

	}
   	/**
    * (GetTrack1) 函数获得在TRACK1 IC card DATA.
    * 
    * @param TrackData  track1数据数组支持最多76个字节
    * @param Size 		成功时输出轨道1数据长度
    *
    * @return 成功:>=0，失败:<0
    */
   	public static int GetTrack1_Api(byte[] TrackData, int[] Size){
		try{
			byte[] sendBuf = new byte[2048];	//请求数据
			byte[]   recvBuf = new byte[2048]; 	//返回数据	
			
	        PackageUtils.addStart(sendBuf);                             //添加STX字节
            PackageUtils.addCmd(sendBuf, 0x0271, 3);                    //添加CMD字节
            PackageUtils.addLen(sendBuf, 1, 3);                         //添加LEN字节
            PackageUtils.addEnd(sendBuf, 6);
			int recvLen = TranProc.MposSendRecvPacket(sendBuf, 7, recvBuf, 120);//发送并接收返回数据
			if (recvLen <= 0) {
				return recvLen;
			}
            byte[] data;           	  //LEN与DATA数据
			data = ByteUtils.subBytes(recvBuf, 5);//按照规则返回ACK字节分解
			
			// The result code comes first, then the track length, then the track bytes.
			int iRet = PackageUtils.parseParamInt(data);
			if(iRet == 0)
			{
				// Size[0] receives the track length. A length of 0 or less skips the copy but
				// still returns the success code.
				Size[0] = PackageUtils.parseParamInt(data);
				if(Size[0] > 0)
				{
					byte[] track = PackageUtils.parseParamBytesFixed(data, Size[0]);
					// A null TrackData is accepted, and only the length is reported.
					if(TrackData != null && track != null)
					{
						// Copies at most TrackData.length bytes. For example, a 76-byte track into
						// a 60-byte array copies 60 bytes, while Size[0] still reports 76.
						System.arraycopy(track, 0, TrackData, 0, Math.min(track.length, TrackData.length));
					}
				}

			}
			
			return iRet;
		}catch(Exception e){
			System.out.println(e);
		}
		return -1;

	}
	
	
	/**
    * (GetTrack2) 此功能从IC card获得轨道2数据。.
    * 
    * @param TrackData   track2数据数组支持最多38个字节
    * @param Size 		成功时输出轨道2数据长度
    *
    * @return 成功:>=0
    * 		  失败:<0
    *
    */
	public static int GetTrack2_Api(byte[] TrackData,int[] Size){
		try{
			byte[] sendBuf = new byte[2048];	//请求数据
			byte[]   recvBuf = new byte[2048]; 	//返回数据	
			
	        PackageUtils.addStart(sendBuf);                             //添加STX字节
            PackageUtils.addCmd(sendBuf, 0x0272, 3);                    //添加CMD字节
            PackageUtils.addLen(sendBuf, 1, 3);                         //添加LEN字节
            PackageUtils.addEnd(sendBuf, 6);
			int recvLen = TranProc.MposSendRecvPacket(sendBuf, 7, recvBuf, 120);//发送并接收返回数据
			if (recvLen <= 0) {
				return recvLen;
			}
            byte[] data;           	  //LEN与DATA数据
			data = ByteUtils.subBytes(recvBuf, 5);//按照规则返回ACK字节分解
			
			// Same decoding as GetTrack1_Api, but with command 0x0272. Callers sizing TrackData by
			// the 38-byte figure in the doc get the whole track, and a shorter array gets a
			// truncated copy.
			int iRet = PackageUtils.parseParamInt(data);
			if(iRet == 0)
			{
				Size[0] = PackageUtils.parseParamInt(data);
				if(Size[0] > 0)
				{
					byte[] track = PackageUtils.parseParamBytesFixed(data, Size[0]);
					if(TrackData != null && track != null)
					{
						// Truncates to the smaller array, as in GetTrack1_Api.
						System.arraycopy(track, 0, TrackData, 0, Math.min(track.length, TrackData.length));
					}
				}

			}
			
			return iRet;
		}catch(Exception e){
			System.out.println(e);
		}
		return -1;

	}
}
