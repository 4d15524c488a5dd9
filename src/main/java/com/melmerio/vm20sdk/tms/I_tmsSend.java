package com.melmerio.vm20sdk.tms;

import android.bluetooth.BluetoothSocket;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * TMS 蓝牙终端下载通信类
 * <p>
 * 通过蓝牙 Socket 与 MPOS 设备进行协议交互，完成底包下载功能。
 * 交互流程：发送就绪 -> 发送文件列表 -> 响应下载请求逐块发送文件数据 -> 发送退出帧。
 * </p>
 */
public class I_tmsSend {
	/**
	 * 返回码
	 */
	public int errCode;

	// --- 私有常量 ---

	private final String FNAME_TASKINI = "tms.ini";
	private int IsNewPack = 1;
	private int IsPackFile = 0;
	private final int MAX_FILENAME_LEN = 32;
	private int gs_posTransType = 0;

	/**
	 * MPOS设备型号信息
	 */
	private byte[] PosType = new byte[24];

	// --- 帧常量 ---

	/** 帧头标记 */
	private int STX = 0x02;
	/** 帧尾标记 */
	private int ETX = 0x03;
	/** 新协议帧头 */
	private int NEWSTX = 0x04;

	/** 状态 - 失败 */
	private int STATUS_FAIL = -1;
	/** 状态 - 错误*/
	private int STATUS_ERROR = -2;
	/** 状态 - 超时 */
	private int STATUS_TMOUT = -3;
	/** 文件版本号长度 */
	private int FILE_VER_LEN = 16;

	// --- TMS命令字 ---

	public final int TMS_CMD_SREADY = 1;
	public final int TMS_CMD_PREADY = 2;
	public final int TMS_CMD_LIST = 3;
	public final int TMS_CMD_DOWN = 4;
	public final int TMS_CMD_FDAT = 5;
	public final int TMS_CMD_FIN = 6;
	public final int TMS_CMD_SEXIT = 7;
	public final int TMS_CMD_ERR = 8;
	public final int TMS_CMD_DWN_PARAM = 9;
	public final int TMS_CMD_PARAM_DAT = 10;
	public final int TMS_CMD_RECVTIME = 11;
	public final int TMS_CMD_CANCEL = 0x12;
	public final int TMS_APPVER_LEN = 32;

	public String TMS_APPID = "0000";// 应用ID
	public String TMS_FACTORY_ID = "10";// 厂商编号
	public String TMS_MACHINE_ID = "01";// 机型

	/** 版本前缀：应用ID + 厂商编号 + 机型 */
	public byte[] gs_PRE_VER = ((TMS_APPID + TMS_FACTORY_ID + TMS_MACHINE_ID).getBytes());

	/** 计算MAC用的DES密钥（十六进制表示） */
	public String TmsMackey = "/x23/x23/x23/x23/x23/x23/x23/x23/x23/x23/x23/x23/x23/x23/x23/x23";
	public String PATH_SEP_CHAR = "/";

	// --- 成员变量 ---

	/** 蓝牙Socket连接 */
	public BluetoothSocket bluesocket = null;
	/** 蓝牙输出流 */
	public OutputStream blueout = null;
	/** 蓝牙输入流 */
	public InputStream bluein = null;
	/** 发送间隔延时(ms) */
	public int sndDelayMs = 0;
	/** 日志标签 */
	public String LOG_TAG = "TMS\u93c7\u5b58\u67ca";

	// --- 返回代码常量 ---

	/** 成功 */
	public int success = 0;
	/** 错误 */
	public int error = 1;

	/** 返回消息 */
	public String errMsg = "\u9359\u6226\ufffd\u4f78\u3051\u7490\ufffd";

	/**
	 * TMS 下载构造函数
	 *
	 * @param bluesocket 已连接的 Socket
	 * @param str        底包文件所在目录
	 */
	public I_tmsSend(BluetoothSocket bluesocket, String str) {
		I_Log.writeLog(LOG_TAG, "\u6434\u65c2\u6564\u93c7\u5b58\u67ca\u5bee\ufffd\u6fee\ufffd");
		this.bluesocket = bluesocket;
		// The constructor runs the whole session on the calling thread. Results are read
		// afterwards through getCode and getErrMsg.
		TMS_DownLoad(1, str);
	}

	/**
	 * 获取错误信息
	 *
	 * @return 错误描述字符串
	 */
	public String getErrMsg() {
		return errMsg;
	}

	/**
	 * 设置错误信息
	 *
	 * @param errMsg 错误描述
	 */
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	/**
	 * 获取返回码
	 *
	 * @return 返回码
	 */
	public int getCode() {
		return errCode;
	}

	/**
	 * 设置返回码
	 *
	 * @param code 返回码
	 */
	public void setCode(int code) {
		errCode = code;
	}

	/**
	 * 执行完整的 TMS 底包下载流程
	 * <p>
	 * 交互步骤：
	 * 1. 发送 TMS_CMD_SREADY（终端就绪）
	 * 2. 等待 MPOS 回复 TMS_CMD_PREADY（ProgramReady）
	 * 3. 发送 TMS_CMD_LIST（底包文件列表）
	 * 4. 循环接收帧：
	 *    - TMS_CMD_DOWN：服务端指定下载文件，逐块发送数据
	 *    - TMS_CMD_FIN：下载完成
	 *    - TMS_CMD_CANCEL：取消操作
	 * </p>
	 *
	 * @param fileType 文件类型（未使用）
	 * @param str      底包文件所在目录路径
	 * @return 1-收到取消命令, 其他情况返回0，结果见 errCode
	 */
	public int TMS_DownLoad(int fileType, String str) {
		int ret;
		boolean z = true;
		String str2 = "";
		String path = str;
		I_TMSFrame tFrame = new I_TMSFrame();
		byte[] buffer4_4 = new byte[4];
		byte[] buffer64_1 = new byte[64];
		byte[] buffer8_2 = new byte[8];

		// 步骤1：发送 DLL 就绪信号，通知 MPOS 终端准备接收底包
		I_Log.writeLog(LOG_TAG, "\u95ab\u6c31\u7161MPOS DLL\u704f\u8fa9\u534e");
		SendDLLReady();

		// Each receive waits up to 5 seconds. Frames with other command codes are ignored and the
		// loop waits again.
		while (z) {
			// 步骤2：接收 MPOS 终端返回的帧数据
			ret = RecvTmsPkt(tFrame, buffer4_4, 5);
			if (ret != 0) {
				errCode = 1;
				// 255 is a timeout. Any other nonzero code, including STATUS_ERROR, also ends the
				// session.
				if (ret == 255) {
					errMsg = "TMS\u93c7\u5b58\u67ca\u6fb6\u8fab\u89e6";
				} else {
					errMsg = "TMS\u93c7\u5b58\u67ca\u6fb6\u8fab\u89e6";
				}
				z = false;
			} else {
				// 根据 MPOS 返回的帧命令字，决定下一步操作
				switch (tFrame.cmd) {
					case TMS_CMD_PREADY: // 预准备(ProgramReady)
						// 收到终端就绪应答后，发送底包文件列表
						I_Log.writeLog(LOG_TAG,
								"\u9351\u55d7\ue62c\u9359\u6226\ufffd\u4f77\u7b05\u675e\u82a5\u6783\u6d60\u6735\u4fca\u93ad\ufffd");
						gs_posTransType = tFrame.data[0];
						// 取目录下最后一个 bin 文件
						String binFile = "";
						// Takes the last .bin in listFiles order, which the platform does not
						// define. With no .bin file, binFile stays empty and the list announces a
						// length of -1.
						for (int n = 0; n < getListFiles(str, "bin").size(); n++) {
							binFile = getListFiles(str, "bin").get(n);
						}
						path = path + "/";
						// 帧数据偏移5处的4字节为发送间隔
						sndDelayMs = bytesToInt(I_TmsUtils.subBytes(tFrame.getData(), 5, 4));
						if (IsNewPack == 1) {
							I_TmsUtils.memset(PosType, 0, PosType.length);
							I_TmsUtils.memcpy(PosType, 0, tFrame.data, 9, 16);
						}
						if (SendTmsInfo(binFile) == 0) {
							break;
						} else {
							errCode = error;
							z = false;
							break;
						}
					case TMS_CMD_DOWN: // 服务端指定下载文件
						I_TMSDownFileReq tReq = new I_TMSDownFileReq();
						tReq.toBean(tFrame.data);
						bytesToInt(tReq.getRate());
						short usBlkNum = bytesToShort(tReq.getBlkNum());
						int rfoff = bytesToInt(tReq.getFoff());
						short usBlkSize = bytesToShort(tReq.getBlkSize());
						String str3 = new String(tReq.getFname()).trim();
						I_TmsUtils.memset(buffer8_2, 0, 8);
						I_TmsUtils.memcpy(buffer8_2, tReq.getPosModel(), 5);
						// The pack check runs only when the requested name changes. IsPackFile
						// therefore carries over across consecutive requests for the same file.
						if (!str3.equals(str2)) {
							String fullPath = path + str3;
							I_TmsUtils.memset(buffer64_1, 0, 64);
							if (CheckFilePack(fullPath, buffer64_1, new byte[4]) == 0) {
								IsPackFile = 1;
								I_Log.writeLog(LOG_TAG, "\u935a\u581d\u82df\u93c2\u56e6\u6b22");
							} else {
								IsPackFile = 0;
								I_Log.writeLog(LOG_TAG, "\u6d93\u5d86\u69f8\u935a\u581d\u82df\u93c2\u56e6\u6b22");
							}
							str2 = str3;
						}
						I_Log.writeLog(LOG_TAG, "\u6d93\u5b2d\u6d47\u93c2\u56e6\u6b22 ---\u93c2\u56e6\u6b22\u935a\u5d8f\u7d30" + str3
								+ " \u9367\u6941\u669f\u951b\ufffd" + (int) usBlkNum
								+ " \u59e3\u5fd3\u5bd8\u6fb6\u0443\u76ac\u951b\ufffd" + (int) usBlkSize
								+ " \u934b\u5fd5\u0429\u95b2\u5fe5\u7d30" + rfoff);
						if (SendFileData(str3, path, rfoff, usBlkSize, usBlkNum, sndDelayMs, buffer8_2) != 0) {
							errCode = error;
							z = false;
							break;
						}
						break;
					case TMS_CMD_FIN: // 下载完成
						// 收到结束帧后，向终端发送结束确认，流程正常结束
						I_Log.writeLog(LOG_TAG, "\u6d93\u5b2d\u6d47\u7f01\u64b4\u6f6b");
						SendDLLSExit();
						errCode = success;
						z = false;
						break;
					case TMS_CMD_CANCEL: // 取消
						// 收到取消命令后终止流程
						I_Log.writeLog(LOG_TAG, "\u6d93\u5b2d\u6d47\u9359\u6828\u79f7");
						errMsg = "TMS\u93c7\u5b58\u67ca\u6fb6\u8fab\u89e6";
						errCode = 1;
						// Cancel returns without sending SEXIT.
						return 1;
				}
			}
		}
		return 0;
	}

	/**
	 * 发送底包列表信息
	 * <p>
	 * 通过 Socket 向 MPOS 终端发送 TMS_CMD_LIST 命令，包含底包文件信息。
	 * </p>
	 * <p>命令字：TMS_CMD_LIST (0x03)</p>
	 *
	 * @param str 底包文件路径
	 * @return 0-成功, -1-填充文件信息失败
	 */
	public int SendTmsInfo(String str) {
		I_TMSFrame fileFrame = new I_TMSFrame();
		I_TMSInfo tTmsIno = new I_TMSInfo();
		fileFrame.cmd = TMS_CMD_LIST; // 文件列表

		if (FillFileInfo(tTmsIno, str) != 0) return -1;

		I_TmsUtils.memcpy(fileFrame.getData(), tTmsIno.toBytes());
		SendTMSFrame(fileFrame, (short) (tTmsIno.getFcnt() * new I_TMSFileInfo().size() + 9 + 264));
		return 0;
	}

	/**
	 * 获取应用版本号
	 * <p>
	 * 从配置文件读取 [appinfo] 段的 appver 字段值，
	 * 与版本前缀拼接后以空格补足到 TMS_APPVER_LEN 长度。
	 * </p>
	 *
	 * @param str   输出缓冲区，存储版本号字符串
	 * @param fName 配置文件路径
	 * @return 0-成功, -1-读取错误
	 */
	public int GetAppVer(byte[] str, String fName) {
		I_TmsUtils.strcpy(str, gs_PRE_VER);
		try {
			// 读取配置文件
			String appVerStr = I_TmsUtils.getValue(fName, "appinfo", "appver", "222222");
			// Because the default is a sentinel, a configured value of exactly 222222 is also
			// treated as missing.
			if (appVerStr.equals("222222")) {
				appVerStr = "000000";
			}
			// The prefix takes 8 of the 32 bytes, leaving 24 characters; a longer value becomes
			// 111111. For appver 1.2.3 the result is 13 bytes followed by 19 spaces.
			if (appVerStr.length() > TMS_APPVER_LEN - I_TmsUtils.strlen(str)) {
				appVerStr = "111111";
			}
			I_TmsUtils.strcat(str, appVerStr);
			I_TmsUtils.memset(str, I_TmsUtils.strlen(str), ' ', TMS_APPVER_LEN - I_TmsUtils.strlen(str));
			return 0;
		} catch (Exception e1) {
			e1.printStackTrace();
			return -1;
		}
	}

	/**
	 * 获取参数版本号
	 * <p>
	 * 从配置文件读取 [appinfo] 段的 paramver 字段值。
	 * </p>
	 *
	 * @param str   输出缓冲区
	 * @param fName 配置文件路径
	 * @return true-读取成功, false-失败
	 */
	public boolean GetParamVer(byte[] str, String fName) {
		try {
			String paramVerStr = I_TmsUtils.getValue(fName, "appinfo", "paramver", "");
			if (paramVerStr.equals("")) {
				return false;
			}
			I_TmsUtils.memcpy(str, paramVerStr);
			return true;
		} catch (Exception e1) {
			I_Log.writeLog(LOG_TAG, "\u947e\u5cf0\u5f47\u9359\u509b\u669f\u9417\u581f\u6e70\u6fb6\u8fab\u89e6" + e1.getMessage());
			I_Log.writeLog(e1);
			return false;
		}
	}

	/**
	 * 填充文件列表信息结构体
	 * <p>
	 * 以底包文件名和文件长度填充单个文件信息。
	 * </p>
	 *
	 * @param pFileInfo 文件信息输出结构体
	 * @param str       底包路径名称
	 * @return 0-成功
	 */
	public int FillFileInfo(I_TMSInfo pFileInfo, String str) {
		byte[] buffer = new byte[2048];
		"".lastIndexOf(PATH_SEP_CHAR);
		String fileName = str.substring(str.lastIndexOf("/") + 1);
		int length = GetFileLen(str);
		I_TMSFileInfo tFileInfo = new I_TMSFileInfo();
		I_TmsUtils.memcpy(tFileInfo.getFname(), fileName, fileName.length());
		I_TmsUtils.memcpy(tFileInfo.getFsize(), intToBytes(length));

		pFileInfo.getArrFileInfo()[0] = tFileInfo;
		I_TmsUtils.subBytes(buffer, I_TmsUtils.strlen(buffer) + 1);
		// The list always carries exactly one file entry.
		pFileInfo.setFcnt((byte) 1);
		return 0;
	}

	/**
	 * 检查文件包结构并计算 MAC
	 * <p>
	 * 读取文件头（前136字节），校验MAC，解析版本号、起始地址和结束地址。
	 * </p>
	 *
	 * @param str     文件名（含绝对路径）
	 * @param version 输出：文件版本信息，16字节
	 * @param str2    输出：底包长度（4字节）
	 * @return 0-检查完成, -1-读取失败或MAC不匹配
	 */
	public int CheckFilePack(String str, byte[] version, byte[] str2) {
		byte[] buffer = new byte[137];
		FileInputStream fileInputStream = null;
		byte[] mac = new byte[16];
		byte[] buffer2 = new byte[16];
		I_TMSConfigureInfo configInfo = new I_TMSConfigureInfo();
		int delay;
		try {
			fileInputStream = new FileInputStream(new File(str));
			delay = fileInputStream.read(buffer, 0, 136);
			fileInputStream.close();
		} catch (Exception e) {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			e.printStackTrace();
			return -1;
		}
		// A file shorter than 136 bytes is not treated as a pack.
		if (delay < 136) {
			return -1;
		}
		I_Log.writeLog(LOG_TAG + "\u93c2\u56e6\u6b22\u6fb6\ufffd", buffer);
		// 对前12字节计算MAC，与偏移12处的8字节比较
		I_TmsUtils.memcpy(mac, buffer, 12);
		CalcMac(mac, 12, buffer2);
		I_Log.writeLog(LOG_TAG + "MAC", buffer2);
		if (I_TmsUtils.memcmp(buffer2, I_TmsUtils.subBytes(buffer, 12), 8) != 0) {
			return -1;
		}
		// The header is 136 bytes: the MAC over bytes 0–11 is compared at offset 12, and two
		// 56-byte configuration blocks sit at 24 and 80. The second block is used when bytes 1–5
		// of the first block's version differ from the first 5 bytes of PosType.
		configInfo.toBean(I_TmsUtils.subBytes(buffer, 24));
		// 版本与终端型号不符时，改用第二组配置信息
		if (I_TmsUtils.memcmp(I_TmsUtils.subBytes(configInfo.getVersion(), 1), PosType, 5) != 0) {
			configInfo.toBean(I_TmsUtils.subBytes(buffer, 80));
		}
		// 输出版本号和底包长度
		I_TmsUtils.memcpy(version, configInfo.getVersion(), FILE_VER_LEN);
		int usEndAddr = bytesToInt(configInfo.getEndAddr());
		int usStartAddr = bytesToInt(configInfo.getStartAddr());
		// Output is end address minus start address, as 4 bytes big-endian.
		I_TmsUtils.memcpy(str2, intToBytes(usEndAddr - usStartAddr));
		return 0;
	}

	/**
	 * 计算组合底包的 MAC（校验和）
	 * <p>
	 * 以8字节为块对数据进行异或，不足8字节的末尾数据补0参与异或。
	 * 异或完成后使用 DES 加密（TmsMackey 为密钥）得到 MAC。
	 * </p>
	 *
	 * @param str   底包数据
	 * @param num   底包数据长度
	 * @param mac   输出 MAC 值
	 * @return 0-计算完成
	 */
	public int CalcMac(byte[] str, int num, byte[] mac) {
		byte[] buffer = new byte[20];
		byte[] buffer2 = new byte[8];
		byte[] buffer3 = new byte[9];
		// 8-byte blocks are XORed into buffer2, which starts at zero, and a short tail is
		// zero-padded. For num 12: bytes 0–7, then bytes 8–11 followed by four zeros.
		for (int i = 0; i < num; i += 8) {
			int i2 = num - i;
			if (i2 < 8) {
				I_TmsUtils.memset(buffer, 0, 8);
				I_TmsUtils.memcpy(buffer, 0, str, i, i2);
				for (int i3 = 0; i3 < 8; i3++) {
					buffer2[i3] = (byte) (buffer2[i3] ^ buffer[i3]);
				}
			} else {
				for (int i4 = 0; i4 < 8; i4++) {
					buffer2[i4] = (byte) (buffer2[i4] ^ str[i4 + i]);
				}
			}
		}
		byte[] buffer6 = new byte[16];
		// The hex key text fills 16 bytes, but DESKeySpec takes only the first 8 as the DES key.
		I_TmsUtils.memcpyHex(buffer6, TmsMackey, "/x", "", 16);
		DES(buffer6, buffer2, buffer3);
		I_TmsUtils.memcpy(mac, buffer3, 8);
		return 0;
	}

	/**
	 * DES 加密
	 * <p>
	 * 使用 DES/ECB/NoPadding 模式对数据进行加密。
	 * </p>
	 *
	 * @param key    DES密钥
	 * @param src    源数据
	 * @param output 输出加密后的结果
	 */
	public void DES(byte[] key, byte[] src, byte[] output) {
		try {
			SecureRandom sr = new SecureRandom();   // 一个随机数生成器对象
			DESKeySpec dks = new DESKeySpec(key);   // 提取原始密钥数据
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");  // 获得密钥工厂
			SecretKey secretKey = keyFactory.generateSecret(dks);   // 生成一个密钥
			// NoPadding needs input in multiples of 8, and CalcMac always passes 8 bytes. On any
			// exception, output is left unchanged.
			Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");    // 获得Cipher 对象

			cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);
			I_TmsUtils.memcpy(output, cipher.doFinal(src));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取文件长度
	 *
	 * @param path 文件路径
	 * @return 文件字节数, -1-文件不存在或读取错误
	 */
	public int GetFileLen(String path) {
		FileInputStream fileInputStream = null;
		try {
			File file = new File(path);
			if (file.exists()) {
				fileInputStream = new FileInputStream(file);
				// For a freshly opened file, available() gives its size.
				int available = fileInputStream.available();
				fileInputStream.close();
				return available;
			}
			return -1;
		} catch (Exception e) {
			I_Log.writeLog(LOG_TAG, "GetFileLen\u947e\u5cf0\u5f47\u93c2\u56e6\u6b22\u6fb6\u8fab\u89e6" + e.getMessage());
			I_Log.writeLog(e);
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			return -1;
		}
	}

	/**
	 * 读取 INI 文件的指定段落内容
	 *
	 * @param lpAppName            段落名称
	 * @param lpReturnedStringp    输出：段落内容缓冲区
	 * @param nSize                缓冲区大小
	 * @param lpFileName           INI文件路径
	 * @return 读取的字节数
	 */
	public int GetPrivateProfileSection(String lpAppName, byte[] lpReturnedStringp, int nSize, String lpFileName) {
		if (lpAppName == null || "".equals(lpFileName)) {
			lpReturnedStringp[0] = 0;
			return 0;
		}
		BufferedReader bufferedReader = null;
		int index = 0;
		try {
			bufferedReader = new BufferedReader(new FileReader(new File(new String(lpFileName))));
			boolean start = false;
			while (true) {
				String readLine = bufferedReader.readLine();
				if (readLine == null) {
					break;
				}
				String trim = readLine.trim();
				// Every line after the header up to end of file is taken, later section headers
				// included. The separator byte after each trimmed line is not written, so only a
				// zeroed buffer yields NUL-separated entries.
				if (trim.equals("[" + lpAppName + "]")) {
					start = true;
				} else if (start) {
					I_TmsUtils.memcpy(lpReturnedStringp, index, trim, 0, trim.length());
					index += trim.length() + 1;
					// Truncation happens only when index lands exactly on nSize - 1.
					if (index == nSize - 1) {
						lpReturnedStringp[nSize - 1] = 0;
						bufferedReader.close();
						return nSize - 2;
					}
				}
			}
			bufferedReader.close();
		} catch (Exception e) {
			I_Log.writeLog(LOG_TAG, "GetPrivateProfileSection\u6fb6\u8fab\u89e6" + e.getMessage());
			I_Log.writeLog(e);
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			e.printStackTrace();
			return -1;
		}
		lpReturnedStringp[index] = 0;
		return index;
	}

	/**
	 * 接收 TMS 数据包并解析
	 * <p>
	 * 从蓝牙 Socket 接收数据，并进行完整性校验：
	 * 1. 截取一帧的长度
	 * 2. 校验包尾（ETX = 0x03）
	 * 3. 校验 XOR 校验和
	 * </p>
	 *
	 * @param tFrame   输出帧对象
	 * @param bytesLen 输出数据长度
	 * @param iTimeout 超时时间（秒）
	 * @return 0-成功, 1-错误, 255-超时, STATUS_ERROR-帧校验失败
	 */
	public int RecvTmsPkt(I_TMSFrame tFrame, byte[] bytesLen, int iTimeout) {
		byte[] bytesTmpLen = new byte[2048];
		byte[] bytes = new byte[1024];
		byte[] bytesLength = new byte[4];
		int iErr = RecvData(bytes, bytesLength, iTimeout);
		int usLen = I_TmsUtils.bytesToInt(bytesLength);
		short dataLength = bytesToShort(I_TmsUtils.subBytes(bytes, 0 + 1, 2));
		if (iErr != 0) {
			return iErr;
		}
		tFrame.toBean(bytes);
		// 根据帧头判断新旧协议
		if (bytes[0] == (byte) STX) {
			IsNewPack = 0;
		}
		if (bytes[0] == (byte) NEWSTX) {
			IsNewPack = 1;
		}
		if (IsNewPack == 0) {
			// Old-protocol frame: STX, two length bytes, the command, dataLength bytes ending in
			// the checksum, then ETX. For dataLength 10 the frame is 15 bytes with ETX at index
			// 14.
			int exceedLen = 0 + 1 + 2 + dataLength + 1 + 1;
			// Bytes past one frame are copied aside, and the reported length covers this frame
			// only.
			if (usLen > exceedLen) {
				I_TmsUtils.memcpy(bytesTmpLen, 0, bytes, exceedLen, usLen - dataLength - (0 + 1 + 2 + 1 + 1));
				usLen = exceedLen;
			}
			// 校验帧尾
			if (bytes[0 + 1 + 2 + dataLength + 1] != (byte) ETX) {
				return STATUS_ERROR;
			}
		} else {
			// The new protocol puts eight padding bytes before ETX. For dataLength 10 that gives
			// 23 bytes with ETX at index 22.
			int exceedLen = 0 + 1 + 2 + dataLength + 1 + 1 + 8;
			if (usLen > exceedLen) {
				I_TmsUtils.memcpy(bytesTmpLen, 0, bytes, exceedLen, usLen - dataLength - (0 + 1 + 2 + 1 + 1 + 8));
				usLen = exceedLen;
			}
			if (bytes[exceedLen - 1] != (byte) ETX) {
				return STATUS_ERROR;
			}
		}
		// XOR starts at the command byte (offset 3) and covers dataLength + 1 bytes, command
		// through checksum. A valid frame gives 0.
		if (CalcXorSum(I_TmsUtils.subBytes(bytes, 2 + 1), dataLength + 1) != 0) {
			return STATUS_ERROR;
		}
		I_TmsUtils.memcpy(bytesLen, I_TmsUtils.intToBytes(usLen));
		return 0;
	}

	/**
	 * 发送文件数据给 MPOS 终端
	 * <p>
	 * 按服务端指定的起始偏移、块大小和块数，将文件分块发送。
	 * 支持普通文件与组合底包两种模式，发送的数据被封装为 TMS_FDAT 命令。
	 * </p>
	 * <p>命令字：TMS_FDAT (0x05)</p>
	 *
	 * @param str1     文件名
	 * @param str2     文件路径
	 * @param iBegin   起始偏移量
	 * @param iBlkSize 单块长度
	 * @param iBlkNum  块数
	 * @param iDelay   发送间隔（ms，未使用）
	 * @param str3     MPOS型号数组
	 * @return 0-成功, -1-错误
	 */
	public int SendFileData(String str1, String str2, int iBegin, int iBlkSize, int iBlkNum, int iDelay, byte[] str3) {
		I_TMSFrame tFrame = new I_TMSFrame();
		byte[] bytesInfo = new byte[113];
		I_TMSDownFileResp tDownRsp = new I_TMSDownFileResp();
		I_TMSConfigureInfo configInfo = new I_TMSConfigureInfo();
		tFrame.cmd = TMS_CMD_FDAT;
		// The name is copied into the response as requested; only the read path drops the
		// directory part. A separator at index 0 is not stripped.
		I_TmsUtils.strcpy(I_TMSDownFileResp.getFname(), str1);
		int pos = str1.lastIndexOf(PATH_SEP_CHAR);
		if (pos > 0) {
			str1 = str1.substring(pos + 1);
		}
		str1 = str2 + str1;
		try {
			int iEnd;
			if (IsPackFile == 1) {
				FileInputStream fileInputStream = new FileInputStream(new File(str1));
				// Skipping 24 and reading 112 bytes puts both configuration blocks in bytesInfo;
				// offset 56 within it is file offset 80, the same layout CheckFilePack reads. Here
				// the model to match comes from the download request, not PosType.
				fileInputStream.skip(0 + 24);
				if (fileInputStream.read(bytesInfo, 0, 112) != 112) {
					fileInputStream.close();
					return -1;
				}
				configInfo.toBean(bytesInfo);
				if (I_TmsUtils.memcmp(I_TmsUtils.subBytes(configInfo.getVersion(), 1), str3, 5) != 0) {
					configInfo.toBean(I_TmsUtils.subBytes(bytesInfo, 56));
				}
				iEnd = bytesToInt(configInfo.getEndAddr()) - bytesToInt(configInfo.getStartAddr());
				fileInputStream.close();
			} else {
				iEnd = GetFileLen(str1);
			}
			if (iEnd == -1) {
				return -1;
			}
			// Each block reopens the file and skips from its start. iBegin advances by the bytes
			// read, and once it equals iEnd the remaining iterations send nothing.
			for (int i = 0; i < iBlkNum; i++) {
				FileInputStream fileInputStream2 = new FileInputStream(new File(str1));
				if (iBegin != iEnd) {
					if (IsPackFile == 1) {
						// Pack-file offsets are relative to the start address in the header.
						fileInputStream2.skip(bytesToInt(configInfo.getStartAddr()) + iBegin);
						// Pack files clip the last block to the bytes left in the image. Plain
						// files rely on read returning fewer bytes at end of file.
						if (iEnd - iBegin < iBlkSize) {
							iBlkSize = iEnd - iBegin;
						}
					} else {
						fileInputStream2.skip(iBegin);
					}
					int read = fileInputStream2.read(I_TMSDownFileResp.getData(), 0, iBlkSize);
					if (read == 0) {
						fileInputStream2.close();
						return 0;
					}
					I_TmsUtils.memcpy(I_TMSDownFileResp.getDataLen(), intToBytes(read));
					I_TmsUtils.memcpy(I_TMSDownFileResp.getFoff(), intToBytes(iBegin));
					I_TmsUtils.memcpy(tFrame.getData(), tDownRsp.toBytes(), 8 + 32 + read);
					iBegin += read;
					// The frame length is the 40 header bytes of the response plus the data plus
					// one checksum slot. With 1024 data bytes that is usLen 1065 and a 1078-byte
					// frame. A block above 1994 bytes would exceed TmsSend's 2048-byte limit.
					if (SendTMSFrame(tFrame, (short) (8 + 32 + read + 1)) != 0) {
						fileInputStream2.close();
						return -1;
					}
				}
				fileInputStream2.close();
			}
			return 0;
		} catch (Exception e2) {
			errMsg = "TMS\u93c7\u5b58\u67ca\u6fb6\u8fab\u89e6\u951b\u5c7d\u5f42\u95ab\u4f79\u6783\u6d60\u8dfa\u3051\u7490\ufffd";
			I_Log.writeLog(LOG_TAG, "FILE READ ERROR:" + e2.getMessage());
			I_Log.writeLog(e2);
			return -1;
		}
	}

	/**
	 * 构造并发送 TMS 通信帧
	 * <p>
	 * 帧结构：STX | 长度(2字节) | CMD | 数据 | XOR校验和(1字节) | 填充(8字节) | ETX
	 * </p>
	 *
	 * @param pFrame 发送的 TMS 帧对象
	 * @param usLen  帧数据长度
	 * @return 0-成功, 其他-失败（errCode 设为 error）
	 */
	public int SendTMSFrame(I_TMSFrame pFrame, short usLen) {
		byte[] buffer = new byte[16 / 2];
		pFrame.setStx((byte) NEWSTX);
		I_TmsUtils.memcpy(pFrame.getLength(), shortToBytes(usLen));
		byte[] bytesTmpSum = new byte[usLen + 1];
		bytesTmpSum[0] = pFrame.getCmd();
		I_TmsUtils.memcpy(bytesTmpSum, 0 + 1, pFrame.getData(), 0, usLen);
		// The checksum overwrites the last data slot, so callers pass a length one larger than
		// their payload. It is the XOR of the command and the first usLen - 1 data bytes, so XOR
		// from the command through the checksum gives 0 at the receiver.
		pFrame.getData()[usLen - 1] = (byte) (CalcXorSum(bytesTmpSum, usLen));
		I_TmsUtils.memcpy(pFrame.getData(), usLen, buffer, 0, 16 / 2);
		pFrame.getData()[usLen + 8] = (byte) ETX;
		// Total wire length is usLen + 13: STX, two length bytes, the command, usLen data bytes
		// whose last is the checksum, eight zero bytes and ETX. SREADY with usLen 1 goes out as 14
		// bytes. TmsSend refuses anything over 2048, so usLen must stay at or below 2035.
		int ret = TmsSend(pFrame.toBytes(), usLen + 1 + 1 + 2 + 8 + 1);
		if (ret != 0) {
			errCode = error;
			return ret;
		}
		return 0;
	}

	/**
	 * 计算数组各字节的异或和（XOR 校验和）
	 *
	 * @param bytesTmpLen 数据数组
	 * @param usLen       数据长度
	 * @return XOR 校验和值（int）
	 */
	public int CalcXorSum(byte[] bytesTmpLen, int usLen) {
		int sum = 0;
		for (int i = 0; i < usLen; i++) {
			sum ^= (bytesTmpLen[i] & 0xff);
		}
		return sum;
	}

	/**
	 * 发送 DLL 退出命令
	 * <p>命令字：TMS_CMD_SEXIT (0x07)</p>
	 *
	 * @return 0-成功
	 */
	public int SendDLLSExit() {
		I_TMSFrame pFrame = new I_TMSFrame();
		pFrame.cmd = TMS_CMD_SEXIT;
		SendTMSFrame(pFrame, (short) 1);
		return 0;
	}

	/**
	 * 向 MPOS 终端发送原始数据
	 *
	 * @param buffer 数据缓冲区
	 * @param len    数据长度
	 * @return 0-成功, 254-数据过长或过短, 255-IO异常
	 */
	public int TmsSend(byte[] buffer, int len) {
		if (len > 2 * 1024 || len <= 0) {
			return 254;
		}
		if (buffer.length < len) {
			return 254;
		}
		byte[] bytesTemp = I_TmsUtils.subBytes(buffer, 0, len);
		try {
			// bluein is assigned only here and RecvData reads it, so a frame must be sent before
			// the first receive. TMS_DownLoad keeps that order by sending SREADY first.
			bluein = bluesocket.getInputStream();
			blueout = bluesocket.getOutputStream();
			blueout.write(bytesTemp);
			I_Log.writeLog("APP -> MPOS TMS SEND:len = " + len + "", I_TmsUtils.subBytes(bytesTemp, 0, len));
			blueout.flush();
			return 0;
		} catch (Exception e1) {
			e1.printStackTrace();
			errMsg = "\u9359\u6226\ufffd\u4f79\u6783\u6d60\u8dfa\u3051\u7490\ufffd";
			I_Log.writeLog(LOG_TAG, "\u9359\u6226\ufffd\u4f79\u6783\u6d60\u8dfa\u3051\u7490\ufffd");
			I_Log.writeLog(e1);
			try {
				if (blueout != null) {
					blueout.close();
				}
				if (bluein != null) {
					bluein.close();
				}
				// After a write failure the socket is closed and set to null, so every later send
				// on this object also returns 255.
				if (bluesocket != null) {
					bluesocket.close();
					bluesocket = null;
				}
			} catch (Exception ignore) {
			}
			return 255;
		}
	}

	/**
	 * 接收 MPOS 终端返回的数据
	 * <p>
	 * 从蓝牙 Socket 的输入流循环读取，直到收到完整的一帧为止。
	 * </p>
	 *
	 * @param buffer     输出接收数据
	 * @param buffLenght 输出接收数据长度（4字节）
	 * @param iTimeout   超时时间（秒）
	 * @return 0-接收成功, 1-发生错误, 255-超时
	 */
	public int RecvData(byte[] buffer, byte[] buffLenght, int iTimeout) {
		int i = 0;
		int lStartTime = I_TmsUtils.TimerSet_Api();
		boolean flage = false;
		// Clears the sign bit. A timeout of 0 skips the time check, so the loop then waits for
		// data without limit.
		iTimeout &= 0x7FFFFFFF;
		while (true) {
			try {
				byte[] bytesData3 = new byte[2048 + 2];
				if (iTimeout > 0) {
					if (I_TmsUtils.TimerCheck_Api(lStartTime, iTimeout * 1000) != 0) {
						return 255;
					}
				}
				int iLen = bluein.available();
				// 获取可读取的字节数
				if (iLen <= 0) continue;
				iLen = bluein.read(bytesData3, 0, iLen);
				I_Log.writeLog("MPOS -> APP RECV LEN:" + iLen, I_TmsUtils.subBytes(bytesData3, 0, iLen));
				if (iLen == 0) {
					if (iTimeout > 0) {
						continue;
					} else {
						return 255;
					}
				}
				// 收到第一包时，确认0x04的位置
				if (!flage) {
					for (int xPos = 0; xPos < iLen; xPos++) {
						if (bytesData3[xPos] == (byte) NEWSTX) {
							bytesData3 = I_TmsUtils.subBytes(bytesData3, xPos);
							iLen -= xPos;
							break;
						}
					}
				}
				I_TmsUtils.memcpy(buffer, i, bytesData3, 0, iLen);
				i += iLen;
				// 读第一包的实际长度
				if (i >= 3) {
					// 取到数据长度
					short usDataLenght = bytesToShort(I_TmsUtils.subBytes(buffer, 0 + 1, 2));
					if (bytesData3[iLen - 1] == (byte) ETX) {
						// A frame is complete only when the latest chunk ends in ETX and the bytes
						// gathered equal the length field plus 13. A chunk ending mid-frame keeps
						// the loop reading.
						if (usDataLenght == i - (0 + 1 + 2 + 1 + 1 + 8)) {
							I_TmsUtils.memcpy(buffLenght, I_TmsUtils.intToBytes(i));
							return 0;
						}
					}
				}
				flage = true;
			} catch (Throwable th) {
				errMsg = "\u93ba\u30e6\u6579\u93c1\u7248\u5d41\u6fb6\u8fab\u89e6";
				I_Log.writeLog(LOG_TAG, "\u93ba\u30e6\u6579\u93c1\u7248\u5d41\u6fb6\u8fab\u89e6");
				I_Log.writeLog(th);
				return 1;
			}
		}
	}

	/**
	 * 发送 DLL Ready 信号
	 * <p>
	 * 向 MPOS 终端发送 TMS_CMD_SREADY 命令，通知终端下载软件已就绪。
	 * 终端收到后会回复 TMS_CMD_PREADY（ProgramReady），开始底包下载流程。
	 * </p>
	 * <p>命令字：TMS_CMD_SREADY (0x01)</p>
	 *
	 * @return 0-成功
	 */
	public int SendDLLReady() {
		I_TMSFrame pFrame = new I_TMSFrame();
		pFrame.cmd = TMS_CMD_SREADY;
		SendTMSFrame(pFrame, (short) 1);
		return 0;
	}

	/**
	 * 字节数组转换为 short 类型
	 *
	 * @param b 字节数组（必须为2字节）
	 * @return short值，若数组为null或长度不为2则返回0
	 */
	public short bytesToShort(byte[] b) {
		// Big-endian and signed: 0xFFFF gives -1, so lengths of 0x8000 or more come out negative.
		if (b != null && b.length == 2) {
			int s0 = (b[0] & 0xff) << 8;
			int s1 = b[1] & 0xff;
			return (short) (s0 | s1);
		}
		return 0;
	}

	/**
	 * 字节数组转换为 int 类型（大端序）
	 *
	 * @param bytes 字节数组（必须为4字节）
	 * @return int值，若数组为null或长度不为4则返回0
	 */
	public int bytesToInt(byte[] bytes) {
		if (bytes == null || bytes.length != 4) return 0;

		return (bytes[0] & 0xff) << 24
				| (bytes[1] & 0xff) << 16
				| (bytes[2] & 0xff) << 8
				| (bytes[3] & 0xff);
	}

	/**
	 * 列出目录下指定扩展名的文件
	 *
	 * @param path     目录路径
	 * @param fileType 文件类型扩展名（不含点，如 "bin"）
	 * @return 文件绝对路径列表
	 */
	public List<String> getListFiles(String path, String fileType) {
		File f = new File(path);
		List<String> list = new ArrayList<String>();
		return listFile(list, f, fileType);
	}

	/**
	 * 查找文件的内部方法
	 *
	 * @param fileList  文件列表
	 * @param f         当前文件或目录
	 * @param fileType  文件类型扩展名
	 * @return 文件绝对路径列表
	 */
	private List<String> listFile(List<String> fileList, File f, String fileType) {
		if (f.isDirectory()) {
			File filePath[] = f.listFiles();
			for (int i = 0; i < filePath.length; i++) {
				// Only plain files directly inside the directory are checked, so subdirectories
				// are not searched. The extension match is case-sensitive.
				if (filePath[i].isFile()) {
					listFile(fileList, filePath[i], fileType);
				}
			}
		} else {
			String filePath = f.getAbsolutePath();
			if (!fileType.equals("")) {
				int begIndex = filePath.lastIndexOf(".");
				String tem = "";
				if (begIndex != (-1)) {
					tem = filePath.substring(begIndex + 1, filePath.length());
					if (tem.equals(fileType)) {
						fileList.add(filePath);
					}
				}
			} else {
				fileList.add(filePath);
			}
		}
		return fileList;
	}

	/**
	 * 将 int 转换为 4 字节大端序数组
	 *
	 * @param a 整数值
	 * @return 4字节数组
	 */
	public byte[] intToBytes(int a) {
		return new byte[]{
				(byte) ((a >> 24) & 0xFF),
				(byte) ((a >> 16) & 0xFF),
				(byte) ((a >> 8) & 0xFF),
				(byte) (a & 0xFF)};
	}

	/**
	 * 将 short 转换为 2 字节大端序数组
	 *
	 * @param a short值
	 * @return 2字节数组
	 */
	public byte[] shortToBytes(short a) {
		return new byte[]{(byte) ((a >> 8) & 0xFF), (byte) (a & 0xFF)};
	}
}
