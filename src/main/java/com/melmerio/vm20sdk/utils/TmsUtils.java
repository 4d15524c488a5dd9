/*
 * Runs a terminal-management update client over the socket streams held in TConstants. It builds a
 * signed JSON HTTP request, sends it, reads the reply and parses it, and steps through trade_type
 * states: 1 checks the version, 2 downloads files with HTTP Range requests, 3 notifies the result
 * and 4 updates the terminal files. Progress lives in the shared TConstants.TmsTrade record. That
 * record is serialized to "_tms_dinfo_" after state changes and after each successful written
 * chunk, so a later run can resume from curfindex and startPosi. Receivers call Tms_getContentLen
 * to learn when the header plus Content-Length bytes have all arrived. Status codes are plain
 * ints, and 0 means success.
 */
package com.melmerio.vm20sdk.utils;

import android.util.Log;

import com.melmerio.vm20sdk.api.FileApi;
import com.melmerio.vm20sdk.api.TmsApi;
import com.melmerio.vm20sdk.struct.CFileStruct;
import com.melmerio.vm20sdk.struct.CTmsStruct;
import com.melmerio.vm20sdk.struct.CTmsTrade;
import com.melmerio.vm20sdk.struct.TConstants;
import com.melmerio.vm20sdk.struct.TMSBINFILE;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TmsUtils {
	/**
	 * Log tag used by most Log.d calls in this class.
	 */
	static String Ttag = "test";

	/**
	 * Chunk size for Tms_AndroidWritefile; a 4000-byte file is copied as 1500, 1500 and 1000
	 * bytes.
	 */
	static int WriteFileLength = 1500;// TMS最大书写长度
	/**
	 * While this is 1, Tms_WriteFile keeps a completed file whose digest does not match instead of
	 * deleting it.
	 */
	static int flagnotDel = 1;// 测试用不删除下载的文件
	
	/** 1-不需要通知；0-需要通知 */
	static int nonotifyflag = 1;
	
	/** Socket发送数据并把收到的数据写入文件，测试用 */
	public static int TmsSendRecvPacket(String str_host)
	{
		CFileStruct file = new CFileStruct();
		ByteUtils.memcpy(file.name,"".getBytes());

		try {
			// Returns 1 without sending when any stream is missing, so a connection must already
			// have filled the TConstants streams.
			if (null == TConstants.SOutputStream || null == TConstants.SPrintWriter || null == TConstants.SInputStream) {
				return 1;
			}
			
			TConstants.SPrintWriter.write(str_host);
			TConstants.SPrintWriter.flush();
			
			int readoffset = 0;
			// tradeTimeoutValue is in seconds; a read blocking longer throws
			// SocketTimeoutException, an IOException, which ends in the catch below with return 0.
			TConstants.Ssocket.setSoTimeout(TConstants.TmsStruct.tradeTimeoutValue * 1000);
			while (true) {
				byte[] buf = new byte[1024];
				
				// Each chunk of up to 1024 bytes is written at readoffset; the loop stops at end
				// of stream or once readoffset reaches the fixed cap.
				int size = TConstants.SInputStream.read(buf, 0, buf.length);
				if (size < 0)
					break;

				FileUtils.GetFileSize(file.name);
				Tms_WriteFile(file, buf, readoffset, size);
				readoffset+=size;
				if(readoffset >= 38568)
					break;
			}

			Log.d(Ttag, "" + CommonConvert.bcdToASCString(md5File(CommonConvert.bytesToString(file.name, 0, ByteUtils.strlen(file.name)))));
			Log.d(Ttag, "");
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
		return 0;
	}

	/** 关闭网络 */
	public static void Tms_CommHangUp() {
		// Closes in the order input, writer, output, socket; an IOException on one close skips the
		// closes after it.
		try {
			if(TConstants.SInputStream!=null)
				TConstants.SInputStream.close();
			if(TConstants.SPrintWriter != null)
				TConstants.SPrintWriter.close();
			if(TConstants.SOutputStream != null)
				TConstants.SOutputStream.close();
			if(TConstants.Ssocket != null)
				TConstants.Ssocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/////////////////// 接收和发送函数 ///////////////////////

	/**
	 * socket接收数据，pktlen为接收到的数据长度
	 */
	public static int Tms_RecvPacket(byte[] pkt, int[] pktlen, int timeout) {
		// ret stays 0 on success; every failure path sets 7.
		int ret = 0;
		int tlen = 0;
		int[] clen = new int[1];
		int[] stlen = new int[1];

		try {
			TConstants.Ssocket.setSoTimeout(timeout * 1000);
			while (true) {
				// Each read is appended to pkt at tlen, so pkt must hold the whole reply;
				// Tms_Request passes 10 KB.
				byte[] buf = new byte[1024];
				int size = TConstants.SInputStream.read(buf, 0, buf.length);
				Log.d(Ttag, "size1:" + size);
				if (size < 0) {
					ret = 7;
					break;
				}
				ByteUtils.memcpy(pkt, tlen, buf, 0, size);
				tlen += size;
				// Once the header is complete, stlen is the header length plus 4 plus
				// Content-Length. With the header ending at offset 120 and Content-Length 300,
				// stlen is 424. Reading continues until tlen reaches 424, and overshooting is
				// error 7.
				if (0 == Tms_getContentLen(pkt, clen, stlen)) {
					if (tlen > stlen[0]) {
						ret = 7;
					} else if (tlen == stlen[0]) {
						pktlen[0] = tlen;
					} else {
						continue;
					}
					break;
				} else {
					Log.d("test", "get content length failed:");
					continue;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			ret = 7;
		}

		// Any failure closes the connection, so the caller must reconnect before the next
		// exchange.
		if (ret != 0) {
			Tms_CommHangUp();
		}
		return ret;
	}

	/**
	 * socket发送数据
	 */
	public static int CommTxd_Api(String data) {
		// Returns 1 when the writer or input stream is missing. Otherwise the whole string is
		// written and flushed, and 0 is returned; PrintWriter reports errors only through
		// checkError, which is not called here.
		if(null == TConstants.SPrintWriter || null == TConstants.SInputStream)
			return 1;
		TConstants.SPrintWriter.write(data);
		TConstants.SPrintWriter.flush();
		return 0;
	}

	public static int Tms_SendRecvPacket(String pkt, byte[] pktRecv,
			int[] pktRecvLen) {
		// Uses the trade timeout from TmsStruct for every request/response pair.
		return Tms_SendRecvData(pkt, pktRecv, pktRecvLen,
				TConstants.TmsStruct.tradeTimeoutValue);
	}

	/** 发送并接收数据 pktRecv:接收到的数据 ,pktRecvLen:接收到的数据长度 */
	public static int Tms_SendRecvData(String pkt, byte[] pktRecv, int[] pktRecvLen,
			int timeout) {
		int ret = 0;

		// A send failure is reported to the caller as 6.
		ret = CommTxd_Api(pkt);
		Log.d(Ttag, "CommTxd_Api:" + ret);
		if (0 != ret)
			return 6;
		
		//清除pktRecvLen[0]
		pktRecvLen[0] = 0;
		// 接收数据
		if (2 == TConstants.TmsTrade.trade_type) {
			ret = Tms_UrlRecvPacket(pktRecv, pktRecvLen, timeout);
		} else {
			ret = Tms_RecvPacket(pktRecv, pktRecvLen, timeout);
		}

		return ret;
	}

	/** 
	 * @brief 创建Http 报文
	 * 
	 * @return 
	 */
	public static String Tms_CreatePacket()
	{
		// On JSONException the partly built pkt is returned.
		String pkt = "";
		JSONObject jsonObject;
		String lineStr = "";

		String timestampStr;

		int contentlen = 0;
		byte md5str[] = new byte[50];
		String md5TotalPtr = "";
		int i;
		byte engleKey[] = new byte[50];

		try {
			jsonObject = new JSONObject();
			// Each TmsStruct byte field is cut at its first zero byte by strlen before it becomes
			// a JSON string.
			jsonObject.put("version", CommonConvert.bytesToString(TConstants.TmsStruct.version, 0, ByteUtils.strlen(TConstants.TmsStruct.version)));
			jsonObject.put("", CommonConvert.bytesToString(TConstants.TmsStruct.sn, 0, ByteUtils.strlen(TConstants.TmsStruct.sn)));
			jsonObject.put("manufacturer", CommonConvert.bytesToString(TConstants.TmsStruct.manufacturer, 0, ByteUtils.strlen(TConstants.TmsStruct.manufacturer)));
			jsonObject.put("deviceType", CommonConvert.bytesToString(TConstants.TmsStruct.deviceType, 0, ByteUtils.strlen(TConstants.TmsStruct.deviceType)));
			// Type 1 posts to checkVersion. Type 3 posts to resultNotify and adds upgradeResult
			// "00" when Tms_CheckDownloadOver finds every file done, else "99". Any other type
			// leaves the request line with no method or path.
			switch (TConstants.TmsTrade.trade_type) {
			case 1:
				Log.d("test","TYPE_CHECKVERSION:");
				lineStr += "POST /tms/checkVersion";
				break;	
			case 3:
				Log.d("test","TYPE_NOTIFY:");
				lineStr += "POST /tms/resultNotify";
				if(0 == Tms_CheckDownloadOver())
				{
					jsonObject.put("upgradeResult", "00");
				}
				else
				{
					jsonObject.put("upgradeResult", "99");
				}
				break;
			default:
				break;
			}
			String SContent = jsonObject.toString();
			// Content-Length is the character count of the body, which equals its byte count only
			// when every character is single-byte.
			contentlen = SContent.length();
			
			lineStr += " HTTP/1.1\r\n";
			pkt += lineStr;
			
			SimpleDateFormat     sDateFormat   =   new SimpleDateFormat("");
			String   timeStamp   =   sDateFormat.format(new   Date()); 
			timestampStr = timeStamp;
			// 签名原文：序列号与时间戳、MD5INIT依次异或
			ByteUtils.memset(md5str,' ',50);
			ByteUtils.memset(engleKey,' ',50);
			ByteUtils.memcpy(md5str,TConstants.TmsStruct.sn,ByteUtils.strlen(TConstants.TmsStruct.sn));
			ByteUtils.memcpy(engleKey,timeStamp.getBytes(),timeStamp.length());
			for(i=0;i<50;i++)
			{
				md5str[i] ^= engleKey[i];
			}
			ByteUtils.memset(engleKey,' ',50);
			ByteUtils.memcpy(engleKey,TConstants.MD5INIT,TConstants.MD5INIT.length());
			for(i=0;i<50;i++)
			{
				md5str[i] ^= engleKey[i];
			}
		
			// The signed text is the JSON body followed by CommonConvert.bcdToASCString of the
			// 50-byte seed.
			md5TotalPtr = SContent+CommonConvert.bcdToASCString(md5str);
			
			// md5String gives the digest as lowercase hex, two digits per byte.
			String signStr = md5String(md5TotalPtr);
			lineStr = "sign: " + signStr +"";
			pkt += lineStr;
			lineStr = "timestamp: " + timestampStr +"";
			pkt += lineStr;
			//报文消息体的长度
			lineStr = "Content-Length: " + contentlen +"";
			pkt += lineStr;
			lineStr = "Content-Type: application/json;charset=UTF-8\r\n";
			pkt += lineStr;
			lineStr = "Host: " + CommonConvert.bytesToString(TConstants.TmsStruct.hostDomainName, 0, ByteUtils.strlen(TConstants.TmsStruct.hostDomainName)) +"";
			pkt += lineStr;
			lineStr = "Connection: Keep-Alive\r\n";
			pkt += lineStr;
			lineStr = "User-Agent: Apache-HttpClient/4.3.5 (java 1.5)\r\n";
			pkt += lineStr;
			// The blank line ends the header, and the JSON body follows directly.
			lineStr = "Accept-Encoding: gzip,deflate\r\n\r\n";
			pkt += lineStr;
			pkt += SContent;
			Log.d(Ttag, " length:"+pkt.length()+" send:");
			Log.d(Ttag, pkt);
		} catch (JSONException e) {
			e.printStackTrace();
			return pkt;

		}
		return pkt;

	}

	
	/** 解析http头 */
	public static int Tms_HttpGetTranResult(byte[] pktRecv)
	{
		int firstLineLen = 0;
		int[] posRet = new int[1];
		// strchr finds the first '\n' and reports its position in posRet; a position that is not
		// positive returns 8.
		byte[] buf = ByteUtils.strchr(pktRecv,'\n',posRet);
		firstLineLen = posRet[0];
		if (firstLineLen<=0)
			return 8;

		// The search for "200" covers the whole buffer, not only the status line. When it is
		// absent, the text from the first newline on is copied to respMsg and 2 is returned.
		if (ByteUtils.strstr(pktRecv,"200")==null) {
			ByteUtils.memcpy(TConstants.TmsTrade.respMsg, buf, buf.length);
			return 2;
		}
		return 0;
	}
	
	/** 解析收到的http报文 */
	public static int Tms_ResolveHTTPPacket(byte[] pktRecv) {
		int ret = 0;

		// 解析http头 
		ret = Tms_HttpGetTranResult(pktRecv);
		if (ret != 0) {
			Log.d(Ttag, "Tms_HttpGetTranResult:" + ret);
			return ret;
		}

		//开始带"{"，认为是JSON
		byte[] jsonStart = ByteUtils.strstr(pktRecv,"{");
		if(null == jsonStart)
		{
			return 8;
		}
		String json = CommonConvert.bytesToString(jsonStart, 0, ByteUtils.strlen(jsonStart));

		// ret is 0 here, so Http_ret never forces code 2 on this path.
		ret = Tms_UnPackPacket(json, ret);
		return ret;
	}

	/** 服务器数据的响应，这里分析数据 */
	public static int Tms_UnPackPacket(String json,int Http_ret)
	{
		JSONObject jsonObject;
		JSONArray fileListJSONArray;

		// An empty body returns 8.
		if(json.length() <= 0)
			return 8;
		try {
			jsonObject = new JSONObject(json);

			// The reply must echo the terminal's own identity fields byte for byte, or the result
			// is 11.
			if(ByteUtils.strcmp(jsonObject.optString("version").getBytes(),TConstants.TmsStruct.version)!= 0)
				return 11;

			if(ByteUtils.strcmp(jsonObject.optString("").getBytes(),TConstants.TmsStruct.sn)!= 0)
				return 11;

			if(ByteUtils.strcmp(jsonObject.optString("manufacturer").getBytes(),TConstants.TmsStruct.manufacturer)!= 0)
				return 11;

			if(ByteUtils.strcmp(jsonObject.optString("deviceType").getBytes(),TConstants.TmsStruct.deviceType)!= 0)
				return 11;

			// respCode and respMsg are stored before the code is checked, so callers can show the
			// server message on failure.
			ByteUtils.memcpy(TConstants.TmsTrade.respCode,jsonObject.optString("respCode"));
			ByteUtils.memcpy(TConstants.TmsTrade.respMsg,jsonObject.optString("respMsg"));
			if((ByteUtils.strcmp(TConstants.TmsTrade.respCode, "00")!= 0)||(Http_ret != 0))
				return 2;	

			switch (TConstants.TmsTrade.trade_type) {

			case 1:
				//检查版本信息
				fileListJSONArray = jsonObject.optJSONArray("fileList");
				for(int nJsonIndex = 0;fileListJSONArray != null && nJsonIndex < fileListJSONArray.length();nJsonIndex++){
					JSONObject j1 = fileListJSONArray.getJSONObject(nJsonIndex);    
					if(j1 != null)
					{
						CTmsTrade trade = TConstants.TmsTrade;
						ByteUtils.memcpy(trade.file[trade.fnum].name, j1.optString("fileName").getBytes());
						ByteUtils.memcpy(trade.file[trade.fnum].type, j1.optString("fileType").getBytes());
						ByteUtils.memcpy(trade.file[trade.fnum].version, j1.optString("fileVersion").getBytes());
						trade.file[trade.fnum].fsize = j1.optInt("fileSize");
						ByteUtils.memcpy(trade.file[trade.fnum].filePath, j1.optString("filePath").getBytes());
						ByteUtils.memcpy(trade.file[trade.fnum].md5, CommonConvert.ascStringToBCD(j1.optString("")));

						if(0 == Tms_CheckNeedDownFile(trade.file[trade.fnum]))
						{
							trade.file[trade.fnum].NeedDownload = 1;
							trade.fnum++;
						}
						else
						{
							trade.file[trade.fnum] = new CFileStruct();
						}
						// More than 20 accepted entries stops parsing with 10.
						if(trade.fnum > 20)
							return 10;
					}
				}
				return 0;
			// A notify reply needs only the identity and response-code checks.
			case 3:
				break;
			default:
				return 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return 0;
	}

	/** url下载文件URL数据包	 */
	public static String Tms_CreateGFUrlPacket(CTmsStruct stTmsStruct) {
		// Builds a GET for the file at curfindex; the Host comes from the same filePath.
		CTmsTrade trade = TConstants.TmsTrade;
		String pkt;
		pkt = "";
		String packe = "GET "+ CommonConvert.bytesToString(trade.file[trade.curfindex].filePath, 0, ByteUtils.strlen(trade.file[trade.curfindex].filePath)) + " HTTP/1.1\r\n";

		pkt += packe;
		packe = "Accept: image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, */*\r\n";
		pkt += packe;
		packe = "User-Agent: Mozilla/4.0 (compatible; MSIE 5.5; Windows 98)\r\n";
		pkt += packe;
		int localSize = Tms_GetFileSize(trade.file[trade.curfindex]);
		// Resumes from the local size. With 4096 of 10000 bytes on disk it asks for
		// "bytes=4096-9999".
		if (localSize>0)
		{
			packe = "Range: bytes="+localSize+"-"+
					(trade.file[trade.curfindex].fsize-1)+"\r\n";
			pkt += packe;
		}

		byte[] domainNameBuf = new byte[128];
		Tms_getDomainName(trade.file[trade.curfindex].filePath, domainNameBuf);	
		packe = "Host: "+ CommonConvert.bytesToString(domainNameBuf,0,ByteUtils.strlen(domainNameBuf)) +"\r\n\r\n";
		pkt += packe;

		return pkt;

	}

	// 检查版本，获取需要下载的文件列表
	public static int Tms_Request() {
		int ret = 0;
		int pktRecvLen[] = new int[1];
		// 清空响应码
		ByteUtils.memset(TConstants.TmsTrade.respCode, 0, TConstants.TmsTrade.respCode.length);
		ByteUtils.memset(TConstants.TmsTrade.respMsg, 0, TConstants.TmsTrade.respMsg.length);

		// 交易前准备
		String pktSend = Tms_CreatePacket();
		int pktSend_len = pktSend.length();
		if (pktSend_len <= 0)
			return 0;

		// The 10 KB buffer must hold the whole check-version reply.
		byte[] pktRecv = new byte[1024*10];
		ret = Tms_SendRecvPacket(pktSend, pktRecv, pktRecvLen);
		Log.d(Ttag, "Tms_SendRecvPacket:" + ret);
		if (ret != 0) {
			Log.d(Ttag, "Tms_SendRecvPacket:" + ret);
			return ret;
		}

		ret = Tms_ResolveHTTPPacket(pktRecv);
		Log.d(Ttag, "Tms_ResolveHTTPPacket:" + ret);
		if (ret != 0) {
			Log.d(Ttag, "Tms_ResolveHTTPPacket:" + ret);
			return ret;
		}

		Log.d(Ttag, "TConstants.TmsTrade.fnum:" + TConstants.TmsTrade.fnum);
		// An empty file list ends the trade with 28 and clears the response fields.
		if (TConstants.TmsTrade.fnum <= 0) {
			//没有需要更新的文件
			ByteUtils.memset(TConstants.TmsTrade.respCode,0,TConstants.TmsTrade.respCode.length);
			ByteUtils.memset(TConstants.TmsTrade.respMsg,0,TConstants.TmsTrade.respMsg.length);
			return 28;
		}
		// 有上次的下载信息时，与之比较
		if (FileUtils.GetFileSize(("_tms_dinfo_").getBytes()) > 0) {
			Tms_CompareVersions(TConstants.TmsTrade);
		}
		return ret;
	}

	// 删除下载的文件和下载信息文件
	public static void Tms_DelAllDownloadAndroidInfo(CTmsTrade pstTmsTrade)
	{
		int i = 0;
		// Deletes the local copies for slots 0 through curfindex inclusive, then the progress
		// file.
		for(i = 0;i <= pstTmsTrade.curfindex;i++)
		{
			FileUtils.DeleteFile(pstTmsTrade.file[i].name);
		}
		FileUtils.DeleteFile(("_tms_dinfo_").getBytes());
	}

	// 删除终端上已写入的文件
	public static void Tms_DelAllDownloadTerInfo(CTmsTrade pstTmsTrade)
	{
		int i,iFileSysType;
		byte[] fileNameTmp = new byte[64];
		// Removes what was written to the terminal for slots 0 through curfindex. "APP" uses
		// DelFileTMS_Api with flag 1 and "DD" with flag 0. Other types build a name in fileNameTmp
		// for DelFile_Api.
		for(i = 0;i <= pstTmsTrade.curfindex;i++)
		{
			if(0 == ByteUtils.strcmp(pstTmsTrade.file[i].type,"APP"))
			{
				FileApi.DelFileTMS_Api(pstTmsTrade.file[i].name,1);
			}
			else if(0 == ByteUtils.strcmp(pstTmsTrade.file[i].type,"DD"))
			{
				FileApi.DelFileTMS_Api(pstTmsTrade.file[i].name,0);
			}
			else if(0 == ByteUtils.strcmp(pstTmsTrade.file[i].type,""))
			{
				// The device's file system type decides how fileNameTmp is formed from the stored
				// name.
				iFileSysType = Tms_GetFileSysType(pstTmsTrade.deviceType);
				switch(iFileSysType)
				{
				case 1:
					break;
				case 2:
					ByteUtils.memcpy(fileNameTmp,pstTmsTrade.file[i].name,ByteUtils.strlen(pstTmsTrade.file[i].name));
					ByteUtils.memcpy(fileNameTmp,ByteUtils.strlen(pstTmsTrade.file[i].name)-4,"".getBytes(),0,4);
					break;
				default:
					ByteUtils.memcpy(fileNameTmp,ByteUtils.strlen(pstTmsTrade.file[i].name),"".getBytes(),0,4);
					break;		
				}
				FileApi.DelFile_Api(fileNameTmp);
			}
			else if(0 == ByteUtils.strcmp(pstTmsTrade.file[i].type,""))
			{
				ByteUtils.memcpy(fileNameTmp,ByteUtils.strlen(pstTmsTrade.file[i].name),"".getBytes(),0,4);
				FileApi.DelFile_Api(fileNameTmp);
			}
		}
	}

	public static void Tms_DelAllDownloadInfo(CTmsTrade pstTmsTrade) {
		// Terminal copies are removed first, then local copies and the progress file.
		Tms_DelAllDownloadTerInfo(pstTmsTrade);
		Tms_DelAllDownloadAndroidInfo(pstTmsTrade);
	}

	/**
	 * 与上次保存的下载信息比较文件列表
	 * 返回值：0-相同，沿用上次的下载进度；1-不同，删除上次的下载信息
	 */
	public static int Tms_CompareVersions(CTmsTrade pstTmsTrade) {
		int k, ret;

		CTmsTrade earlierTrade = new CTmsTrade();
		// 从文件中读取上次的下载信息
		byte[] tempbuf = new byte[earlierTrade.size()];
		// A read failure deletes through an empty record and returns 1.
		ret = FileUtils.ReadFile(("_tms_dinfo_").getBytes(), tempbuf, 0L);
		if (0 != ret) {
			Tms_DelAllDownloadInfo(earlierTrade);
			return 1;
		}
		earlierTrade.toBean(tempbuf);
		// A different file count means a different list, so old progress is dropped.
		if (pstTmsTrade.fnum != earlierTrade.fnum) {
			Tms_DelAllDownloadInfo(earlierTrade);
			return 1;
		}
		// Compares name, type, version and fsize slot by slot; the first mismatch breaks out with
		// k still within range.
		for (k = 0; k <= earlierTrade.fnum; k++) {
			if ((0 != ByteUtils.strcmp(earlierTrade.file[k].name ,pstTmsTrade.file[k].name))
					|| (0 != ByteUtils.strcmp(earlierTrade.file[k].type ,pstTmsTrade.file[k].type)) 
					|| (0 != ByteUtils.strcmp(earlierTrade.file[k].version ,pstTmsTrade.file[k].version)) 
					|| (earlierTrade.file[k].fsize != pstTmsTrade.file[k].fsize)) {
				break;
			}
		}

		if (k <= earlierTrade.fnum) {
			Tms_DelAllDownloadInfo(earlierTrade);
			return 1;
		}

		// curfindex 和 startPosi 重置到停留位置
		TConstants.TmsTrade.toBean(earlierTrade.toBytes());
		return 0;
	}

	public static int Tms_Notify() {
		int ret = 0;
		byte[] pktRecv = new byte[1024*6];
		int pktRecvLen[] = new int[1];
		String pktSend;
		int pktSend_len;
		int i = 0;
		boolean firstflag = false;
		//无需通知
		if(nonotifyflag == 1)
		{
			return 0;
		}
		// Any file still at status 0 returns 15 before anything is sent.
		for(i = 0;i < TConstants.TmsTrade.fnum;i++)
		{
			if(0 == TConstants.TmsTrade.file[i].status)
			{
				firstflag = true;
				break;
			}
		}
		if(firstflag == true)
		{
			return 15;
		}

		// 清空响应码
		ByteUtils.memset(TConstants.TmsTrade.respCode, 0, TConstants.TmsTrade.respCode.length);
		ByteUtils.memset(TConstants.TmsTrade.respMsg, 0, TConstants.TmsTrade.respMsg.length);

		// 交易前准备
		pktSend = Tms_CreatePacket();
		pktSend_len = pktSend.length();
		if (pktSend_len <= 0)
			return 0;

		ret = Tms_SendRecvPacket(pktSend, pktRecv, pktRecvLen);
		if (ret != 0) {
			Log.d(Ttag, "notify:Tms_SendRecvPacket:" + ret);
			return ret;
		}

		ret = Tms_ResolveHTTPPacket(pktRecv);
		return ret;
	}

	
	public static int Tms_CommProcess()
	{
		// Runs states until a step returns nonzero or exitflag becomes 1.
		int ret = 0;
		int exitflag = 0;
		while(true)
		{
			Log.d(Ttag, "trade_type:" + TConstants.TmsTrade.trade_type);
			switch(TConstants.TmsTrade.trade_type)
			{
			case 1:
				//检测版本并下载下载列表
				ret = Tms_Request();
				
				Log.d(Ttag, "Tms_Request:" + ret);
				
				// After a successful check, the terminal confirms the list. The state advances to
				// 2 and is saved only when that returns 0 and trade_type is still 1.
				if(ret == 0)
				{
					ret = TmsApi.TmsConfirmDownList_Api();

					Log.d(Ttag, "TmsConfirmDownList_Api:" + ret);
					
					if((0 == ret)&&(1 == TConstants.TmsTrade.trade_type))
					{
						TConstants.TmsTrade.trade_type = 2;
						// file List context to file
						FileUtils.WriteFile(("_tms_dinfo_").getBytes(),TConstants.TmsTrade.toBytes(),0,TConstants.TmsTrade.size());
					}
				}
				// exitflag 0 keeps looping, so a nonzero ret such as 28 from Tms_Request ends the
				// process with that value.
				exitflag = 0;
				break;
			case 2:
				//逐个下载文件
				ret = Tms_DownloadUrlFilesOneByOne();

				Log.d(Ttag, "Tms_DownloadUrlFilesOneByOne:" + ret);
				
				if(0 == ret)
				{
					// All files downloaded: move to state 3 and save it, so a restart skips the
					// download.
					TConstants.TmsTrade.trade_type = 3;
					FileUtils.WriteFile(("_tms_dinfo_").getBytes(),TConstants.TmsTrade.toBytes(),0,TConstants.TmsTrade.size());
				}
				exitflag = 0;
				break;
				
			case 3:
				//通知后台最终下载结果
				ret = Tms_Notify();
				// After notify, each startPosi and curfindex are reset because
				// Tms_AndroidWritefile reuses startPosi as its copy offset from file 0 on.
				if((0 == ret))
				{
					for(int i = 0;i < TConstants.TmsTrade.fnum;i++)
					{
						TConstants.TmsTrade.file[i].startPosi = 0;
					}
					TConstants.TmsTrade.curfindex = 0;
					TConstants.TmsTrade.trade_type = 4;
					// file List context to file
					FileUtils.WriteFile(("_tms_dinfo_").getBytes(),TConstants.TmsTrade.toBytes(),0,TConstants.TmsTrade.size());
				}
				exitflag = 0;
				break;
			// State 4 always ends the loop and returns the update result.
			case 4:
				//更新终端文件
				ret = TmsApi.TmsUpdateTerFiles_Api();

				Log.d(Ttag, "TmsUpdateTerFiles_Api:" + ret);
				
				exitflag = 1;
				break;	
			// An unknown type ends the loop and returns the current ret, which is 0 on the first
			// pass.
			default:
				exitflag = 1;
				break;
			}
			if((1 == exitflag)||(0 != ret))
				return ret;
		}
	}
	
	/** 接收url下载的文件数据并写入文件 */
	public static int Tms_UrlRecvPacket(byte[] pktRecv,int[] pktRecvLen,int timeout)
	{
		if(TConstants.SOutputStream == null)
			return 1;
		// Holds the whole header before it is parsed; after the header, each chunk is written at
		// its start.
		byte[] worklen = new byte[20480];
		int tlen = 0;
		int[] clen = new int[1];
		int[] stlen = new int[1];
		int ret = 0;
		boolean head = false;
		// curfindex is read once at entry.
		int curfindex = TConstants.TmsTrade.curfindex;
		int filePos = TConstants.TmsTrade.file[curfindex].startPosi;
		try {
			TConstants.Ssocket.setSoTimeout(timeout * 1000);
			while(true)
			{
				byte[] buf = new byte[1024];
				ret = TConstants.SInputStream.read(buf, 0, buf.length);
				int size = ret;
				Log.d("test", "size2:" + size);
				if(size < 0)
				{
					ret = 7;
					break;
				}
				//收到http头之前数据接在后面，之后每次从头存放
				if(!head)
				{
					ByteUtils.memcpy(worklen, tlen, buf, 0, size);
				}
				else
					ByteUtils.memcpy(worklen,buf, size);

				//总共收到的数据长度
				tlen += size;

				if(!head)
				{
					if(0 != Tms_getContentLen(worklen, clen, stlen))
					{
						//http头不完整，继续接收
						continue;
					}
					// Content-Length plus the bytes already held must equal fsize. With filePos
					// 4096 and fsize 10000 it expects 5904; anything else is 7.
					if(clen[0]+filePos != TConstants.TmsTrade.file[TConstants.TmsTrade.curfindex].fsize)
					{
						Log.d(Ttag, "flocfloc:" + filePos);
						Log.d(Ttag, "clenclen:" + clen[0]);
						Log.d(Ttag, "fsize:" + TConstants.TmsTrade.file[TConstants.TmsTrade.curfindex].fsize);
						ret = 7;
						break;
					}
					byte[] headLen = ByteUtils.strstr(worklen, "\r\n\r\n");
					// headLen is the tail starting at "\r\n\r\n", so worklen.length -
					// headLen.length is the separator offset. With the separator at 200 and tlen
					// 1024, bodyLen is 820.
					int bodyLen = tlen - (worklen.length - headLen.length) - 4;
					if(bodyLen > 0)
					{
						//写包头后面的数据
						ret = Tms_WriteFile(TConstants.TmsTrade.file[TConstants.TmsTrade.curfindex],ByteUtils.subBytes(headLen, 4, bodyLen),TConstants.TmsTrade.file[TConstants.TmsTrade.curfindex].startPosi,bodyLen);
						if (0 != ret)
						{
							Log.d(Ttag, "Tms_WriteFile:" + ret);
							break;
						}
						filePos +=bodyLen;
					}
					head = true;
				}
				else
				{
					// 把文件内容写入文件中
					ret = Tms_WriteFile(TConstants.TmsTrade.file[TConstants.TmsTrade.curfindex], worklen,
							TConstants.TmsTrade.file[TConstants.TmsTrade.curfindex].startPosi,size);
					if (0 != ret) {
						Log.d(Ttag, "Retwr:" + ret);
						break;
					}
					filePos+=size;
				}
				Log.d(Ttag, "tlen:" + tlen + " stlen[0]:" + stlen[0]);
				// tlen counts the header too, so it is compared with stlen, the full message
				// length.
				if (tlen > stlen[0]) {
					Log.d(Ttag, "tlen tlen:" + tlen);
					Log.d(Ttag, "stlen stlen:" + stlen[0]);
					ret = 7;
					break;
				} else if (tlen == stlen[0]) {
					pktRecvLen[0] = tlen;
					Log.d(Ttag, CommonConvert.bytesToString(TConstants.TmsTrade.file[curfindex].name, 0, ByteUtils.strlen(TConstants.TmsTrade.file[curfindex].name)) + " down over!");
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			ret = 7;
		}
		
		if (ret != 0) {
			Tms_CommHangUp();
		}
		return ret;
	}
	
	/** 请求，检查并下载文件 
	 */
	public static  int Tms_DownloadUrlFiles()
	{
		// Repeats ranged requests for the current file until it is marked done or the index passes
		// fnum.
		int ret = 0;
		byte[] pktRecv = new byte[1024*6];
		int pktRecvLen[] = new int[1];
		String pktSend;
		// 下载文件
		while(true)
		{
			//下载文件完成
			if((0 != TConstants.TmsTrade.file[TConstants.TmsTrade.curfindex].status)||(TConstants.TmsTrade.curfindex >= TConstants.TmsTrade.fnum))
				break;
			int curfindex = TConstants.TmsTrade.curfindex;
			// 如果开始位置不小于文件大小，则异常退出
			if (TConstants.TmsTrade.file[curfindex].startPosi >= TConstants.TmsTrade.file[curfindex].fsize) {
				Log.d(Ttag, "Dfile size wrong startPosi:" + TConstants.TmsTrade.file[curfindex].startPosi);
				Log.d(Ttag, "Dfile size wrong fsize:" + TConstants.TmsTrade.file[curfindex].fsize);
				ret = 25;
				break;
			}
			// 清空响应码
			ByteUtils.memset(TConstants.TmsTrade.respCode, 0, TConstants.TmsTrade.respCode.length);
			ByteUtils.memset(TConstants.TmsTrade.respMsg, 0, TConstants.TmsTrade.respMsg.length);

			// 交易前准备
			pktSend = Tms_CreateGFUrlPacket(TConstants.TmsStruct);
			int len = pktSend.length();
			Log.d(Ttag, "length:"+len+" sendData:");
			Log.d(Ttag, pktSend);
			// In state 2 the reply goes through Tms_UrlRecvPacket, which writes the body and
			// advances startPosi and curfindex.
			ret = Tms_SendRecvPacket(pktSend, pktRecv, pktRecvLen);
			if (ret != 0) {
				Log.d(Ttag, "durl:Tms_SendRecvPacket:" + ret);
				break;
			}
		}

		if (ret != 0) {
			Tms_CommHangUp();
		}
		return ret;
	}
	
	
	//逐个下载
	public static int Tms_DownloadUrlFilesOneByOne()
	{
		// Holds one ranged reply: at most RecvLen body bytes plus the header.
		byte[] worklen = new byte[1024*11];
		byte[] hostName = new byte[64];
		int[] clen = new int[1];
		int[] stlen = new int[1];
		// Starts at -1 so a path that sets nothing is not taken as success.
		int ret = -1;
		/** 每次请求的长度 */
		int RecvLen = 1024*10;
		
		while(true)
		{
			//下载文件完成
			if((0 != TConstants.TmsTrade.file[TConstants.TmsTrade.curfindex].status)||(TConstants.TmsTrade.curfindex >= TConstants.TmsTrade.fnum))
			{
				ret = 0;
				break;
			}
			int curfindex = TConstants.TmsTrade.curfindex;
			// 如果开始位置大于文件大小，则异常退出  startPosi<= fsize 才能继续
			if (TConstants.TmsTrade.file[curfindex].startPosi > TConstants.TmsTrade.file[curfindex].fsize) {
				Log.d(Ttag, "Dfile size wrong startPosi:" + TConstants.TmsTrade.file[curfindex].startPosi);
				Log.d(Ttag, "Dfile size wrong fsize:" + TConstants.TmsTrade.file[curfindex].fsize);
				ret = 25;
				break;
			}
			// Files the terminal declined keep NeedDownload other than 1 and are skipped.
			if (TConstants.TmsTrade.file[curfindex].NeedDownload != 1)
			{
				Log.d(Ttag, "unnecessary to download NeedDownload:" +TConstants.TmsTrade.file[curfindex].NeedDownload + " curfidx:" + curfindex);
				TConstants.TmsTrade.curfindex = curfindex+1;
				continue;
			}
			
			Tms_getDomainName(TConstants.TmsTrade.file[curfindex].filePath, hostName);
			//分段请求，每次最多RecvLen
			for(int i = TConstants.TmsTrade.file[curfindex].startPosi;i < TConstants.TmsTrade.file[curfindex].fsize;i+=RecvLen)
			{
				int length = TConstants.TmsTrade.file[curfindex].fsize-TConstants.TmsTrade.file[curfindex].startPosi;
				if(length > RecvLen)
					length = RecvLen;
				else
					length = TConstants.TmsTrade.file[curfindex].fsize-TConstants.TmsTrade.file[curfindex].startPosi;
				byte[] temppath = new byte[TConstants.TmsTrade.file[curfindex].filePath.length];
				ByteUtils.memcpy(temppath, TConstants.TmsTrade.file[curfindex].filePath,TConstants.TmsTrade.file[curfindex].filePath.length);
				String sendData = "GET "+ CommonConvert.bytesToString(temppath, 0, ByteUtils.strlen(temppath)) + " HTTP/1.1\r\n";
				sendData += "Accept: image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, */*\r\n";
				sendData += "User-Agent: Mozilla/4.0 (compatible; MSIE 5.5; Windows 98)\r\n";
				sendData += "Range: bytes="+TConstants.TmsTrade.file[curfindex].startPosi+"-"+
						(TConstants.TmsTrade.file[curfindex].startPosi+length-1)+"\r\n";
				sendData += "Host: "+ CommonConvert.bytesToString(hostName,0,ByteUtils.strlen(hostName)) +"\r\n\r\n";

				// A send failure is 6 and ends both loops.
				if(0 != CommTxd_Api(sendData))
				{
					ret = 6;
					break;
				}

				int tlen = 0;
				boolean head = false;
				while(true)
				{
					try {
						// The timeout is set again before each read.
						TConstants.Ssocket.setSoTimeout(TConstants.TmsStruct.tradeTimeoutValue * 1000);
						byte[] buf = new byte[1024];
						ret = TConstants.SInputStream.read(buf, 0, buf.length);
						int size = ret;
						if(size < 0)
						{
							ret = 7;
							break;
						}
						// Chunks are appended so the header and body are parsed from one buffer.
						ByteUtils.memcpy(worklen, tlen, buf, 0, size);
						//总共收到的数据长度
						tlen += size;
						if(!head)
						{
							if(0 != Tms_getContentLen(worklen, clen, stlen))
							{
								//http头不完整，继续接收
								continue;
							}
							head = true;
						}
						// Waits until the full header plus Content-Length bytes have arrived.
						if (tlen < stlen[0]) {
							continue;
						}
						if (tlen == stlen[0]) {
							// The body starts 4 bytes after the separator, and filelen is all
							// bytes after it.
							int posi = StrStrLoc(worklen, 0, "\r\n\r\n");
							int filelen = tlen - posi - 4;
							if(filelen > 0)
							{
								// 把文件内容写入文件中
								ret = Tms_WriteFile(TConstants.TmsTrade.file[curfindex], ByteUtils.subBytes(worklen, posi + 4),
										TConstants.TmsTrade.file[curfindex].startPosi,filelen);
								if (0 != ret) {
									Log.d(Ttag, "Retwr1:" + ret);
									break;
								}
							}

							// When the server sends "Connection: close", the socket is closed and
							// reopened to hostIP:hostPort, and ret becomes the connect result.
							if(0 == Tms_NeedReConnect(worklen))
							{
								Tms_CommHangUp();
								ret = TmsApi.TmsConnect_Api(CommonConvert.bytesToString(TConstants.TmsStruct.hostIP, 0, ByteUtils.strlen(TConstants.TmsStruct.hostIP)),
										Integer.valueOf((CommonConvert.bytesToString(TConstants.TmsStruct.hostPort, 0, ByteUtils.strlen(TConstants.TmsStruct.hostPort)))));
							}
							break;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Reached when more bytes arrive than stlen or after an IOException; both are
					// 7.
					ret = 7;
					break;
				}
				if(ret != 0)
				{
					Log.d(Ttag, "in while:" + ret);
					break;
				}
				if(TConstants.TmsTrade.file[curfindex].startPosi > TConstants.TmsTrade.file[curfindex].fsize)
				{
					Log.d(Ttag, "curfidx:" + curfindex + " startPosi:" + TConstants.TmsTrade.file[curfindex].startPosi + " fsize:" + TConstants.TmsTrade.file[curfindex].fsize);
					ret = 25;
					break;
				}
				// Tms_WriteFile sets status 1 after the digest check and advances curfindex, so
				// the outer loop moves to the next file.
				if(TConstants.TmsTrade.file[curfindex].status == 1)
					break;
			}
			if(ret != 0)
				break;
		}
		if (ret != 0) {
			Tms_CommHangUp();
		}
		return ret;
	}
	
	/** 从url中获取HostName */
	public static int Tms_getDomainName(byte[] sourceData,byte[] Hostname)
	{
		byte[] pos = ByteUtils.strstr(sourceData,"//");
		if(null == pos)
			return -1;
		for(int i = 2;i < pos.length;i++)
		{
			if(pos[i] == '/')
			{
				ByteUtils.memcpy(Hostname,0, pos, 2, i-2);
				break;
			}
		}

        // When no '/' follows the host, Hostname keeps its earlier contents and their length is
        // returned.
        int len = ByteUtils.strlen(Hostname);
        return len;	
	}

	/** 删除前面的空格，取到下一个空格为止 */
	public static int Tms_Trim(byte[] in,byte[] out)
	{
		// Copies the first run of non-space bytes into out, so out must start zero-filled. " 5904"
		// gives "5904". An empty input or one with only spaces returns -1.
		int i = 0,j = 0;
		if((in != JSONObject.NULL)&&(ByteUtils.strlen(in) > 0))
		{
			for(i = 0;i < ByteUtils.strlen(in);i++)
			{
				if(in[i] !=  ' ')
				{
					break;
				}
			}
			//全空格
			if(i >= ByteUtils.strlen(in))
				return -1;
			for(j = i;j < ByteUtils.strlen(in);j++)
			{
				if(in[j] !=  ' ')
				{
					out[j-i] = in[j];
				}
				else
					break;
			}
		}
		else
		{
			return -1;
		}
		return 0;
	}
	
	
	///////////////// 文件和目录 //////////////////
	
	/** 检查文件是否需要下载，0-需要下载 */
	public static int Tms_CheckNeedDownFile(CFileStruct stFile)
	{
		// "APP" files download only when their version sorts above oldAppVer by byte order, so
		// "1.10" against "1.9" compares '1' with '9' and is not downloaded. Every other type
		// returns 0.
		if(0 == ByteUtils.strcmp(stFile.type,"APP"))
		{
			//版本比当前应用新才下载
			if(0 < ByteUtils.strcmp(stFile.version,TConstants.TmsStruct.oldAppVer))
			{
				return 0;
			}
			else
				return 1;
		}
		else if(0 == ByteUtils.strcmp(stFile.type,"DD"))
		{
			return 0;
		}
		else if(0 == ByteUtils.strcmp(stFile.type,""))
		{
			return 0;
		}
		else if(0 == ByteUtils.strcmp(stFile.type,""))
		{
			return 0;
		}
		else
		{
			return 0;
		}
	}	

	/** 获取文件大小，用于断点续传 */
	public static  int Tms_GetFileSize(CFileStruct pstFileFstore)
	{
		// The local size, used as the resume point for Range requests.
		return FileUtils.GetFileSize(pstFileFstore.name);
	}	

	/** 把接收到的数据块写入文件中 */
	public static int Tms_WriteFile(CFileStruct pstMyTmsFileContext,byte[] sBuff,int off,int iLength)
	{
		// This size is used only in the log below.
		int fsize = FileUtils.GetFileSize(pstMyTmsFileContext.name);

		int iRet = FileUtils.WriteFile(pstMyTmsFileContext.name, sBuff, off, iLength);

		Log.d(Ttag, CommonConvert.bytesToString(pstMyTmsFileContext.name, 0, ByteUtils.strlen(pstMyTmsFileContext.name))+" FileUtils.WriteFile:"+iRet+" offset:"+off+" len:"+iLength);
		if(iRet != 0)
		{
			return 13;
		}
		//下载期间每个文件以断点的形式写入档案
		pstMyTmsFileContext.startPosi += iLength;
		// Reaching fsize triggers a digest of the whole local file, compared on 16 bytes with the
		// md5 from the file list.
		if((pstMyTmsFileContext.startPosi) == pstMyTmsFileContext.fsize)
		{
			//下载完成，校验MD5
			byte[] sigCM = md5File(CommonConvert.bytesToString(pstMyTmsFileContext.name,0,ByteUtils.strlen(pstMyTmsFileContext.name)));
			int slen = ByteUtils.memcmp(pstMyTmsFileContext.md5,sigCM,16);
			if(slen != 0)
			{
				Log.d(Ttag, ""+CommonConvert.bcdToASCString(sigCM));
				Log.d(Ttag, "host md5:"+CommonConvert.bcdToASCString(pstMyTmsFileContext.md5));
				
				//删除文件
				pstMyTmsFileContext.startPosi = 0;
				if(flagnotDel != 1)
					Tms_DelFile(pstMyTmsFileContext);
				FileUtils.WriteFile(("_tms_dinfo_").getBytes(),TConstants.TmsTrade.toBytes(),0,TConstants.TmsTrade.size());
				return 14;
			}			
			
			// A verified file is marked done, and curfindex moves on, which the download loops
			// rely on.
			pstMyTmsFileContext.status = 1;
			TConstants.TmsTrade.curfindex++;
		}
		else if((pstMyTmsFileContext.startPosi) > pstMyTmsFileContext.fsize)
		{
			Log.d(Ttag, "_TMS_E_FILESIZE startPosi:" + pstMyTmsFileContext.startPosi + " fsize:" + pstMyTmsFileContext.fsize);
			//删除文件重新下载
			pstMyTmsFileContext.startPosi = 0;
			Tms_DelFile(pstMyTmsFileContext);
			FileUtils.WriteFile(("_tms_dinfo_").getBytes(),TConstants.TmsTrade.toBytes(),0,TConstants.TmsTrade.size());
			return 25;
		}

		//每次写入完成存储下载信息
		if(FileUtils.WriteFile(("_tms_dinfo_").getBytes(),TConstants.TmsTrade.toBytes(),0,TConstants.TmsTrade.size()) != 0)
		{
			return 13;
		}	

		Log.d(Ttag, "fsizenow:" + fsize+" sposi:"+pstMyTmsFileContext.startPosi+" writelen:"+iLength);
		return 0;		
	}

	/** 删除不成功的文件 */
	static void Tms_DelFile(CFileStruct pstMyTmsFileContext)
	{
		FileUtils.DeleteFile(pstMyTmsFileContext.name);
	}

	/** 删除下载信息中记录的文件，有删除失败返回1 */
	int TmsDelFile_Api(int flag)
	{
		// Reads the saved trade; a read failure returns 0. Then each listed file is deleted, and 1
		// is returned if any delete reports nonzero.
		CTmsTrade TmpTmsTrade = new CTmsTrade();
		// 从文件中读取下载信息
		byte[] tempbuf = new byte[TmpTmsTrade.size()];
		int ret = FileUtils.ReadFile(("_tms_dinfo_").getBytes(), tempbuf, 0L);
		if (0 == ret) {
			TmpTmsTrade.toBean(tempbuf);
		}
		else
		{
			Log.d(Ttag, "TmsDelFile_Api ReadFile failed:" + ret);
			return 0;
		}
		int iRet = 0;
		for(int i = 0;i < TmpTmsTrade.fnum;i++)
		{
			if(0 != FileUtils.DeleteFile(TmpTmsTrade.file[i].name))
			{
				iRet = 1;
			}
		}
		return iRet;
	}
	
	/** 是否全部下载完成，0-下载完成*/
	public static int Tms_CheckDownloadOver()
	{
		int i = 0;
		// Returns 0 only when every listed file has status 1, and also when fnum is 0.
		for(i = 0;i < TConstants.TmsTrade.fnum;i++)
		{
			if(1 != TConstants.TmsTrade.file[i].status)
				return -1;
		}
		return 0;
	}
	
	public static int StrStrLoc(byte[] sourceData,int npos,String str)
	{
		byte[] temp;
		// Returns the first index at or after npos where str occurs, or -1. The source must be
		// longer than str; searching "ab\r\n\r\n" for "\r\n\r\n" gives 2.
		if(sourceData.length > 0 && str.length() > 0)
		{
			if(sourceData.length-1 >= str.length())
			{
				byte[] pstr = str.getBytes();
				temp = new byte[str.length()];
				for(int i = npos;i < sourceData.length;i++)
				{
					if(sourceData[i] == pstr[0])
					{
						ByteUtils.memcpy(temp,0,sourceData,i,str.length());
						if(0 == ByteUtils.memcmp(temp, pstr, str.length()))
							return i;
					}
				}
			}
		}
		return -1;
	}
	
	/** 解析Content-Length，clen为内容长度，stlen为报文总长度 */
	public static int Tms_getContentLen(byte[] sourceData,int[] clen,int[] stlen)
	{
		// clen and stlen are set, and 0 returned, only when the header end and a Content-Length
		// line inside the header are both found.
		int conLen = 0;
		int totalLen = 0;
		int npos = -1;
		int headEnd = -1;
		byte[] contentTmp = new byte[32];
		byte[] contentZero = new byte[32];
		headEnd = StrStrLoc(sourceData, 0, "\r\n\r\n");
		if(headEnd < 0){
			return TConstants.ERR_NO_CONTENTLEN;
		}
		npos = StrStrLoc(sourceData, 0, "Content-Length:");
		if(npos < 0){
			return TConstants.ERR_NO_CONTENTLEN;
		}
		//不是头部
		if (npos > headEnd)
			return TConstants.ERR_CONLEN_FORMAT_WRONG;
		int valueStart = npos+ByteUtils.strlen("Content-Length:".getBytes());
		int len = StrStrLoc(sourceData, valueStart, "\r\n");
		if(len < 0)
		{
			return TConstants.ERR_CONLEN_FORMAT_WRONG;
		}
		if (len > headEnd)
			return TConstants.ERR_CONLEN_FORMAT_WRONG;
		// The value lies between the colon and the next CRLF and may be at most 32 bytes.
		int lentmp = len - valueStart;
		
		if(lentmp > contentTmp.length)
			return TConstants.ERR_CONLEN_FORMAT_WRONG;
		ByteUtils.memcpy(contentTmp, 0, sourceData, valueStart, lentmp);
		// A blank value means length 0. A non-numeric value makes Integer.parseInt throw
		// NumberFormatException, which is not caught here.
		if (Tms_Trim(contentTmp, contentZero) != 0)
			conLen = 0;
		else
			conLen = Integer.parseInt(CommonConvert.bytesToString(contentZero, 0, ByteUtils.strlen(contentZero)));
		
		// With the header separator at 200 and Content-Length 5904, stlen is 200 + 4 + 5904 =
		// 6108.
		totalLen = headEnd+4;
		totalLen += conLen;
		clen[0] = conLen;
		stlen[0] = totalLen;
		return 0;
	}
    
    //   根据http头部Connection的值判断是否需要断开重连。
    //   返回0表示需要重连，非0表示不需要
    public static int Tms_NeedReConnect(byte[] sourceData)
    {
    	// Returns 0 when the header's Connection value starts with "close" after leading spaces;
    	// any other outcome returns -1.
    	int npos = -1;
    	int headEnd = -1;
		byte[] content = new byte[16];
		byte[] contentZero = new byte[16];
		
		headEnd = StrStrLoc(sourceData, 0, "\r\n\r\n");
		if(headEnd < 0){
			return -1;
		}
		npos = StrStrLoc(sourceData, 0,"Connection:");
		if(npos < 0)
		{
			return -1;
		}
		int locStart = npos+ByteUtils.strlen("Connection:".getBytes());
		int len = locStart;
		// Scans for the CRLF that ends the Connection line; that line must lie within the header.
		while(len < sourceData.length)
		{
			if((sourceData[len] == '\r')&&(sourceData[len+1] == '\n'))
				break;
			len++;
		}
		if(len >= sourceData.length)
		{
			return -1;
		}
		//不是头部
		if (len > headEnd)
		{
			return -1;
		}
		//去掉值前面的空格
		ByteUtils.memcpy(contentZero, 0, sourceData, locStart, len-locStart);
		if (Tms_Trim(contentZero, content) != 0)
			return -1;
		//判断是否需要重连
		if(ByteUtils.memcmp(content, "close".getBytes(), "close".getBytes().length) == 0)
			return 0;
		return -1;
    }
	
	void TmsSetTxRxMode_Api(int flag)
	{
		// Stores the send/receive mode flag in TConstants for other code to read.
		TConstants._tms_srmode_ = flag;
	}

	public static int Tms_GetFileSysType(byte[] pcDeviceType)
	{
		// Maps the device type to 1, 2 or 255 when it matches neither group;
		// Tms_DelAllDownloadTerInfo uses it to pick the name form.
		int iFileType = 0;
		if(0 == ByteUtils.strcmp(pcDeviceType,""))
			iFileType = 1;
		else if(0 == ByteUtils.strcmp(pcDeviceType,"")
				||0 == ByteUtils.strcmp(pcDeviceType,"")
				||0 == ByteUtils.strcmp(pcDeviceType,""))
			iFileType = 2;
		else
			iFileType = 255;
		return iFileType;
	}
	
	public static byte[] md5File(String filenameString)   
    {
		// Paths are resolved under FileUtils.getFilePath(). The raw digest bytes are returned, or
		// null when the file is missing or reading fails.
		String filename = FileUtils.getFilePath()+"/"+filenameString;
		File file = new File(filename);
		if(file.isFile() && file.exists())   
		{
			byte[] buffer = new byte[8192];   
			int len;   
			FileInputStream mInputStream = null;
			try {   
				MessageDigest digest = MessageDigest.getInstance("");   

				mInputStream = new FileInputStream(file);   
				// Reads in 8 KB blocks, so large files are not loaded whole.
				while ((len = mInputStream.read(buffer)) != -1)   
				{   
					digest.update(buffer, 0, len);   
				}   
				return digest.digest(); 
			}   
			catch (Exception e)   {   
				e.printStackTrace();   
				return null;   
			} finally{
				if (null != mInputStream)
				{
					try {
						mInputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;   
    }   


	public static String md5Bytes(byte[] bytesValue)
	{

		String data = "";
		int i;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("");
			byte[] bsMd5 = messageDigest.digest(bytesValue);
			// Each digest byte becomes two lowercase hex digits, so 0x0a becomes "0a". A
			// NoSuchAlgorithmException leaves an empty string.
			for (i = 0; i < bsMd5.length; i++) {
				int md5HexValue = bsMd5[i] & 0xff;  
				String md5Byte = Integer.toHexString(md5HexValue);
				if (md5Byte.length() ==  1) {
					md5Byte =  "0" + md5Byte;
				}
				data += md5Byte;
			}

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return data;
	}

	public static String md5String(String stringValue)
	{
		String data = "";
		int i;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("");
			// getBytes uses the platform default charset, which is UTF-8 on Android.
			byte[] bsMd5 = messageDigest.digest(stringValue.getBytes());

			for (i = 0; i < bsMd5.length; i++) {
				int md5HexValue = bsMd5[i] & 0xff;  
				String md5Byte = Integer.toHexString(md5HexValue);
				if (md5Byte.length() ==  1) {
					md5Byte =  "0" + md5Byte;
				}
				data += md5Byte;
			}

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public static void md5TestBytes()
	{
		// Logs the digest of one fixed file.
		Log.d("test",""+CommonConvert.bcdToASCString(TmsUtils.md5File("/data/data/com.melmerio.androidmodule/Persian12P.fnt")));
	}
	
	/** 把下载的文件写入终端，AppOrNot=1为应用
	 * @return */
	public static int Tms_AndroidWritefile(int AppOrNot)
	{
		int fsize = 0,i = 0,retv = 0,rlen = 0;

		//文件名存为临时对象
		byte[] filename = new byte[64];
		// The name is copied so the target name can be changed without touching the trade record.
		byte[] fileNameTmp = new byte[TConstants.TmsTrade.file[TConstants.TmsTrade.curfindex].name.length];
		ByteUtils.memcpy(fileNameTmp, TConstants.TmsTrade.file[TConstants.TmsTrade.curfindex].name,TConstants.TmsTrade.file[TConstants.TmsTrade.curfindex].name.length);
		ByteUtils.memcpy(filename,fileNameTmp,ByteUtils.strlen(fileNameTmp));
		
		// Files that are not apps get a target name derived from the stored name; app files keep
		// the stored name and go through WriteFileTMS_Api.
		if((0 == AppOrNot))
		{
			Log.d(Ttag, "Tms_AndroidWritefile WriteFile_Api--filetype:"+CommonConvert.bytesToString(TConstants.TmsTrade.file[TConstants.TmsTrade.curfindex].type, 0, ByteUtils.strlen(TConstants.TmsTrade.file[TConstants.TmsTrade.curfindex].type)));
			if(0 == ByteUtils.strcmp(TConstants.TmsTrade.file[TConstants.TmsTrade.curfindex].type,""))
			{
				ByteUtils.memcpy(filename,ByteUtils.strlen(fileNameTmp)-4,"".getBytes(),0,4);
			}
			else
				ByteUtils.memcpy(filename,ByteUtils.strlen(fileNameTmp),"".getBytes(),0,4);
		}
		// Copies from startPosi up to the local file size in WriteFileLength chunks. With
		// startPosi 3000 and size 4000, one 1000-byte chunk is copied.
		fsize = FileUtils.GetFileSize(fileNameTmp);
		int startPosi = TConstants.TmsTrade.file[TConstants.TmsTrade.curfindex].startPosi;
		Log.d(Ttag, "Tms_AndroidWritefile--curfindex:" + TConstants.TmsTrade.curfindex + " startPosi:" + startPosi + " fsize:" + fsize);
		for(i = startPosi;i<fsize;)
		{
			byte[] tempfile;
			if((fsize-i) > WriteFileLength){
				rlen = WriteFileLength;
			}
			else{
				rlen = fsize-i;
			}
			tempfile = new byte[rlen];
			retv = FileUtils.ReadFile(fileNameTmp,tempfile,i);
			Log.d(Ttag, "Tms_AndroidWritefile--ReadFile:" + retv+" rlen:"+rlen);
			if(retv != 0)
				return retv;
			//app写在应用的目录
			if(AppOrNot == 1)
			{
				retv = FileApi.WriteFileTMS_Api(fileNameTmp,tempfile,i,rlen,AppOrNot);
				Log.d(Ttag, "Tms_AndroidWritefile WriteFileTMS_Api--ret:" + retv+" fileName:"+CommonConvert.bytesToString(fileNameTmp,0,ByteUtils.strlen(fileNameTmp))+" off:"+i+" length:"+rlen+" AppOrNot:"+AppOrNot);
			}
			else
			{
				retv = FileApi.WriteFile_Api(filename,tempfile,i,rlen);
				Log.d(Ttag, "Tms_AndroidWritefile WriteFile_Api--ret:" + retv+" fileName:"+CommonConvert.bytesToString(filename,0,ByteUtils.strlen(filename))+" off:"+i+" length:"+rlen);
			}
			if(retv != 0)
				return retv;
			//断点，写入档案
			TConstants.TmsTrade.file[TConstants.TmsTrade.curfindex].startPosi += rlen;
			FileUtils.WriteFile(("_tms_dinfo_").getBytes(),TConstants.TmsTrade.toBytes(),0,TConstants.TmsTrade.size());
			i += rlen;
			if(i >= fsize)
				break;
			Log.d(Ttag, "Tms_AndroidWritefile--i:" + i +" fsize:" + fsize);
		}
		return 0;
	}
	
	public static int Tms_PackAndroidConfirmList(byte[] pcPackInfo,int[] PackInfoLen)
	{
		//第一个字节为文件个数
		int ilen = 1,iEncfileNum = 0;
		int i = 0;
		Log.d(Ttag, ""+TConstants.TmsTrade.fnum);
		for(i = 0;i < TConstants.TmsTrade.fnum;i++)
		{
			if((ByteUtils.strcmp(TConstants.TmsTrade.file[i].type, "DD")==0)
					||(ByteUtils.strcmp(TConstants.TmsTrade.file[i].type, "APP")==0))
			{
				if(ByteUtils.strcmp(TConstants.TmsTrade.file[i].type, "APP") == 0)
				{
					pcPackInfo[ilen++] = 0x01;
				}
				else
				{
					pcPackInfo[ilen++] = 0x02;
				}
				int iNameLen = ByteUtils.strlen(TConstants.TmsTrade.file[i].name);
				pcPackInfo[ilen++] = (byte)iNameLen;
				ByteUtils.memcpy(pcPackInfo,ilen,TConstants.TmsTrade.file[i].name,0,iNameLen);
				ilen+=iNameLen;
				iNameLen = ByteUtils.strlen(TConstants.TmsTrade.file[i].version);
				pcPackInfo[ilen++] = (byte)iNameLen;
				ByteUtils.memcpy(pcPackInfo,ilen,TConstants.TmsTrade.file[i].version,0,iNameLen);
				ilen+=iNameLen;
				iEncfileNum++;
			}
		}
		// The count is written last, once it is known; the caller's buffer must hold every entry.
		pcPackInfo[0] = (byte)iEncfileNum;
		PackInfoLen[0] = ilen;
		return iEncfileNum;
	}
	
	/** 解析ANDROID确认列表数据 
	 */
	public static	int Tms_ParasTerminalConfirmList(byte[] pcPackInfo)
	{
		byte[] pcFileName = new byte[64];
		byte[] pcVersion = new byte[64];
		int j = 0,k = 0;
		int iLocal = 0;
		byte ucFileNum = 0,ucLen = 0,ucAppOrDD = 0,ucEncOrUnEnc = 0;

		//j 为包内偏移，k 为文件循环
		ucFileNum = pcPackInfo[j++];
		Log.d(Ttag, ""+ucFileNum);
		for(k = 0;k < ucFileNum;k++)
		{
			ucAppOrDD = pcPackInfo[j++];
			ByteUtils.memset(pcFileName, 0, 64);
			ByteUtils.memset(pcVersion, 0, 64);
			ucLen = pcPackInfo[j++];
			ByteUtils.memcpy(pcFileName,0,pcPackInfo, j, ucLen);
			j += ucLen;
			ucLen = pcPackInfo[j++];
			ByteUtils.memcpy(pcVersion,0,pcPackInfo, j, ucLen);
			j += ucLen;
			ucEncOrUnEnc = pcPackInfo[j++];
			// Finds the listed file with the same name and version. When the type byte also
			// matches, its NeedDownload takes the terminal's decision, and the progress is saved.
			for(iLocal = 0;iLocal < TConstants.TmsTrade.fnum;iLocal++)
			{
				if((0 == ByteUtils.strcmp(TConstants.TmsTrade.file[iLocal].name,pcFileName))
					&&(0 == ByteUtils.strcmp(TConstants.TmsTrade.file[iLocal].version,pcVersion)))
				{
					if(((ucAppOrDD == 0x01)&&(0 == ByteUtils.strcmp(TConstants.TmsTrade.file[iLocal].type,"APP")))
						||((ucAppOrDD == 0x02)&&(0 == ByteUtils.strcmp(TConstants.TmsTrade.file[iLocal].type,"DD"))))
					{
						//按终端的选择设置是否下载
						TConstants.TmsTrade.file[iLocal].NeedDownload = ucEncOrUnEnc;
					}
					FileUtils.WriteFile(("_tms_dinfo_").getBytes(),TConstants.TmsTrade.toBytes(),0,TConstants.TmsTrade.size());
					break;
				}
			}
			// An entry matching no listed file wipes all download info and returns 8.
			if(iLocal >= TConstants.TmsTrade.fnum)
			{
				//出错误，无原始文件名报文
				Tms_DelAllDownloadInfo(TConstants.TmsTrade);
				return 8;
			}
		}
		return 0;
	}
	
	public static int Tms_GetCurrentTradeParam(CTmsTrade pstTrade)
	{
		int flen = ByteUtils.strlen("_tms_dinfo_".getBytes());
		byte[] tempbuf = new byte[pstTrade.size()];
		if(flen > 0)
		{
			// Returns -2 when IsFileExist reports the progress file absent; otherwise the saved
			// record is loaded into pstTrade.
			if(FileUtils.IsFileExist(("_tms_dinfo_").getBytes()) != 0)
			{
				return -2;
			}
			FileUtils.ReadFile(("_tms_dinfo_").getBytes(),tempbuf, 0L);
			pstTrade.toBean(tempbuf);
		}
		else
		{
			return -1;
		}
		return 0;
	}
	
	public static int Tms_StatusCheck()
	{
		// Returns -1 with no progress file and -2 while any file is unfinished. It returns -3 when
		// a finished file is of the listed types.
		int iRet = FileUtils.IsFileExist(("_tms_dinfo_").getBytes());
		if(iRet != 0)
		{
			//没有下载文件
			return -1;
		}
		CTmsTrade TmpTmsTrade = new CTmsTrade();
		// 从文件中读取下载信息
		int flen = ByteUtils.strlen("_tms_dinfo_".getBytes());
		if(flen > 0)
		{
			byte[] tempbuf = new byte[TmpTmsTrade.size()];
			FileUtils.ReadFile(("_tms_dinfo_").getBytes(),tempbuf, 0L);
			TmpTmsTrade.toBean(tempbuf);
		}
		else
		{
			//没有下载文件
			return -1;
		}
		
		for(int i = 0;i < TmpTmsTrade.fnum;i++)
		{
			if(TmpTmsTrade.file[i].status == 0)
			{
				//有文件没有下载完成
				return -2;
			}
		}
		for(int i = 0;i < TmpTmsTrade.fnum;i++)
		{
			if((TmpTmsTrade.file[i].status == 1)
				&&((0 == ByteUtils.strcmp(TmpTmsTrade.file[i].type,""))
				||(0 == ByteUtils.strcmp(TmpTmsTrade.file[i].type,""))))
			{
				return -3;
			}
		}
		// After the terminal confirms, an APP or DD file still marked for download gives -4 or -5.
		// These checks read the copy loaded from the file.
		TmsApi.TmsConfirmDownList_Api();
		for(int i = 0;i < TmpTmsTrade.fnum;i++)
		{
			if(0 == ByteUtils.strcmp(TmpTmsTrade.file[i].type,"APP"))
			{
				if(TmpTmsTrade.file[i].NeedDownload == 1)
					return -4;
			}
			else if((0 == ByteUtils.strcmp(TmpTmsTrade.file[i].type,"DD"))
				&&(TmpTmsTrade.file[i].NeedDownload == 1))
			{
				return -5;
			}
		}
		// When nothing remains, local copies and the progress file are removed, and 0 is returned.
		Tms_DelAllDownloadAndroidInfo(TmpTmsTrade);
		return 0;
	}

	public static byte[] TmsBinFilesToBytes(byte aucFileNumber,TMSBINFILE[] aotmsbinfiles)
	{
		// Concatenates fixed-size records, all sized like element 0, so at least one element is
		// needed. Three 40-byte records give 120 bytes, with record i at offset 40*i.
		int size = aotmsbinfiles[0].size();
		byte[] tempbuf = new byte[aucFileNumber * size];
		for(int i = 0;i < aucFileNumber;i++)
		{
			int offset = (i) * size;
			ByteUtils.memcpy(tempbuf, offset, aotmsbinfiles[i].toBytes(), 0, size);
		}
		return tempbuf;
	}
}
