/*
 * Static helpers that mimic C string and memory routines on byte arrays, convert between bytes,
 * hex, BCD and numbers, pad and trim strings, format amounts, and read or rewrite keys in
 * bracket-sectioned text files. Many text conversions go through StringToBytes and BytesToString,
 * which use the GBK encoding held in a private field that setEncoding leaves unchanged. strtok
 * keeps its position in the shared static TOKBUF between calls, so one tokenising sequence must
 * finish before another starts. setValue rebuilds the whole file in memory and writes it back over
 * the original.
 */
package com.melmerio.vm20sdk.tms;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class I_TmsUtils {
	// 转译前缀
	public static String HEXTAG = "/x";
	/**
	 * Holds the part of the input that strtok has not yet returned. It is set when strtok gets a
	 * non-null source and becomes null once the last token is handed out.
	 */
	public static byte[] TOKBUF;
	/**
	 * Charset used by StringToBytes, BytesToString and getEncoding; nothing in this class changes
	 * it.
	 */
	private static String encoding = "GBK";
	public static final String LINE_SEPARATOR = System
			.getProperty("line.separator");
	/**
	 * Alignment words are compared case-insensitively, and any value other than "right" acts as
	 * left.
	 */
	public static String ALIGN_LEFT = "left";
	public static String ALIGN_RIGHT = "right";

	/**
	 * Compares the first size bytes as unsigned values and returns -1, 0 or 1, so 0x80 against
	 * 0x7F gives 1 because 0x80 is read as 128. When exactly one array is shorter than size, that
	 * array counts as smaller without its bytes being read.
	 */
	public static int memcmp(byte[] array0, byte[] array1, int size) {
		if (array0 == null && array1 == null)
			return 0;
		else if (array0 == null && array1 != null || array0.length < size
				&& array1.length >= size)
			return -1;
		else if (array0 != null && array1 == null || array0.length >= size
				&& array1.length < size)
			return 1;
		else
			for (int i = 0; i < size; i++) {
				// If both arrays are shorter than size and all shared bytes are equal, the loop
				// runs off the end and the caught index error returns 1.
				try {
					if ((array0[i] & 0xff) > (array1[i] & 0xff))
						return 1;
					else if ((array0[i] & 0xff) < (array1[i] & 0xff))
						return -1;
				} catch (Exception e) {
					return 1;
				}
			}
		return 0;
	}

	/**
	 * A null array, a zero-length array and an all-zero array all count as empty; for {0,0,0} the
	 * loop counts 3 zeros against length 3.
	 */
	public static boolean isByteEmpty(byte[] bData) {
		int num = 0;
		if (bData == null)
			return true;
		for (int i = 0; i < bData.length; i++) {
			if (bData[i] == 0) {
				num++;
			}
		}
		if (num == bData.length)
			return true;
		else
			return false;
	}

	/**
	 * Returns the index of the first zero byte, or the full length if there is none, so
	 * {'a','b',0,'c'} gives 2; null returns 0 through isByteEmpty.
	 */
	public static int strlen(byte[] bData) {
		if (isByteEmpty(bData)) {
			return 0;
		}
		for (int i = 0; i < bData.length; i++) {
			if (bData[i] == 0) {
				return i;
			}
		}
		return bData.length;
	}

	/**
	 * Counts from offset on a copy made by subBytes; an offset greater than the length throws when
	 * subBytes allocates a negative-sized array.
	 */
	public static int strlen(byte[] bData, int offset) {
		byte[] newBData = subBytes(bData, offset);
		if (isByteEmpty(newBData)) {
			return 0;
		}
		for (int i = 0; i < newBData.length; i++) {
			if (newBData[i] == 0) {
				return i;
			}
		}
		return newBData.length;
	}

	/**
	 * count 0 gives an empty array, while a range past the end of src throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static byte[] subBytes(byte[] src, int begin, int count) {
		byte[] bs = new byte[count];
		for (int i = begin; i < begin + count; i++)
			bs[i - begin] = src[i];
		return bs;
	}

	public static byte[] subBytes(byte[] src, int begin) {
		return subBytes(src, begin, src.length - begin);
	}

	/**
	 * Decodes with the platform default charset, not with the GBK field that BytesToString uses.
	 */
	public static String subBytesToString(byte[] src, int begin, int count) {
		byte[] bs = new byte[count];
		for (int i = begin; i < begin + count; i++)
			bs[i - begin] = src[i];
		return new String(bs);
	}

	public static String subBytesToString(byte[] src, int begin) {
		return subBytesToString(src, begin, src.length - begin);
	}

	/**
	 * Works like C strcmp over the zero-terminated lengths, but compares signed bytes, so 0x80
	 * counts as smaller than 0x41; memcmp compares unsigned instead.
	 */
	public static int strcmp(byte[] array0, byte[] array1) {
		// strlen returns 0 for null, so taking the lengths before the null checks does not throw.
		int len1 = strlen(array0), len2 = strlen(array1);
		int max = len1 > len2 ? len1 : len2;
		if (array0 == null && array1 == null)
			return 0;
		else if (array0 == null && array1 != null)
			return -1;
		else if (array0 != null && array1 == null)
			return 1;
		else
			for (int i = 0; i < max; i++) {
				try {
					if (array0[i] > array1[i])
						return 1;
					else if (array0[i] < array1[i])
						return -1;
				} catch (Exception e) {
					// Reached only when the shorter array has no zero byte and ends before max;
					// the longer string then counts as greater.
					if (len1 > len2)
						return 1;
					else
						return -1;
				}
			}
		return 0;
	}

	/**
	 * Arguments follow the C order with dest first, the reverse of System.arraycopy, and copying
	 * starts at index 0 of both arrays.
	 */
	public static void memcpy(byte[] dest, byte[] src, int size) {
		System.arraycopy(src, 0, dest, 0, size);
	}

	public static void memcpy(byte[] dest, byte[] src) {
		memcpy(dest, src, src.length);
	}

	/**
	 * src is GBK-encoded, so a double-byte character uses two bytes of dest.
	 */
	public static void memcpy(byte[] dest, String src) {
		byte[] bsrc = StringToBytes(src);
		System.arraycopy(bsrc, 0, dest, 0, bsrc.length);
	}

	public static void memcpy(byte[] dest, String src, int size) {
		byte[] bsrc = StringToBytes(src);
		System.arraycopy(bsrc, 0, dest, 0, size);
	}

	public static void memcpy(byte[] dest, int dest_offset, byte[] src,
			int src_offset, int size) {
		System.arraycopy(src, src_offset, dest, dest_offset, size);
	}

	/**
	 * Encodes src with the platform default charset rather than GBK, so the offsets count
	 * default-charset bytes.
	 */
	public static void memcpy(byte[] dest, int dest_offset, String src,
			int src_offset, int size) {
		byte[] bsrc = src.getBytes();
		System.arraycopy(bsrc, src_offset, dest, dest_offset, size);
	}

	/**
	 * The char is narrowed to its low eight bits, so 'A' stores 0x41; nothing is checked against
	 * the length of bData.
	 */
	public static void memset(byte[] bData, int start, char bSrc, int icount) {
		for (int i = start; i < icount + start; i++) {
			bData[i] = (byte) bSrc;
		}
	}

	/**
	 * The int is narrowed the same way, so 0x1FF stores (byte)0xFF.
	 */
	public static void memset(byte[] bData, int start, int bSrc, int icount) {
		for (int i = start; i < icount + start; i++) {
			bData[i] = (byte) bSrc;
		}
	}

	public static void memset(byte[] bData, char bSrc, int icount) {
		for (int i = 0; i < icount; i++) {
			bData[i] = (byte) bSrc;
		}
	}

	public static void memset(byte[] bData, int bSrc, int icount) {
		for (int i = 0; i < icount; i++) {
			bData[i] = (byte) bSrc;
		}
	}

	/**
	 * Unlike C strcpy, exactly size bytes are copied, zeros included, and no terminator is added.
	 */
	public static void strcpy(byte[] dest, byte[] src, int size) {
		System.arraycopy(src, 0, dest, 0, size);
	}

	/**
	 * Copies only the bytes before src's first zero and writes no terminator, so older bytes of
	 * dest after that point remain.
	 */
	public static void strcpy(byte[] dest, byte[] src) {
		memcpy(dest, src, strlen(src));
	}

	public static void strcpy(byte[] dest, String src, int size) {
		byte[] bsrc = StringToBytes(src);
		System.arraycopy(bsrc, 0, dest, 0, size);
	}

	public static void strcpy(byte[] dest, String src) {
		byte[] bsrc = StringToBytes(src);
		System.arraycopy(bsrc, 0, dest, 0, bsrc.length);
	}

	public static void strcpy(byte[] dest, int dest_offset, byte[] src,
			int src_offset, int size) {
		System.arraycopy(src, src_offset, dest, dest_offset, size);
	}

	public static void strcpy(byte[] dest, int dest_offset, String src,
			int src_offset, int size) {
		byte[] bsrc = src.getBytes();
		System.arraycopy(bsrc, src_offset, dest, dest_offset, size);
	}

	/**
	 * Appends src's bytes before its first zero at dest's first zero and writes no terminator
	 * after them; dest needs room for both.
	 */
	public static void strcat(byte[] dest, byte[] src) {
		System.arraycopy(src, 0, dest, strlen(dest), strlen(src));
	}

	public static void strcat(byte[] dest, String src) {
		int dest_len = strlen(dest);
		System.arraycopy(StringToBytes(src), 0, dest, dest_len, StringToBytes(
				src).length);
	}

	/**
	 * Returns a copy of src from the first byte equal to c, or null. The char is compared with a
	 * signed byte, so only chars 0 to 127 can match.
	 */
	public static byte[] strchr(byte[] src, char c) {
		for (int i = 0; i < src.length; i++) {
			if (src[i] == c) {
				return subBytes(src, i);
			}
		}
		return null;
	}

	/**
	 * Also writes the found index into c_len as four little-endian bytes, so c_len needs at least
	 * four bytes; it is left unchanged when c is absent.
	 */
	public static byte[] strchr(byte[] src, char c, byte[] c_len) {
		for (int i = 0; i < src.length; i++) {
			if (src[i] == c) {
				memcpy(c_len, I_TmsUtils.intToBytes(i));
				return subBytes(src, i);
			}
		}
		return null;
	}

	/**
	 * Splits on any character of key: a non-null src starts a new scan, and null continues from
	 * TOKBUF. Each call drops leading separators and returns the bytes before the next one. When
	 * no separator is left, the remainder is returned and TOKBUF becomes null, so the next null
	 * call returns null.
	 */
	public static byte[] strtok(byte[] src, String key) {
		int index = 0;
		int key_len = key.length();
		byte[] bRet = null;
		boolean bQuit = false;

		if (src != null)
			TOKBUF = src;
		if (src == null && TOKBUF == null)
			return null;

		for (index = 0; index < TOKBUF.length; index++) {
			for (int j = 0; j < key_len; j++) {
				if (TOKBUF[index] == key.charAt(j)) {
					// A separator at position 0 is cut off as a one-byte piece so that the loop
					// below can recognise and discard it.
					if (index == 0) {
						bRet = subBytes(TOKBUF, 0, 1);
					} else {
						bRet = subBytes(TOKBUF, 0, index);
					}
					// The remainder still starts with the separator that ended this token; the
					// next call drops it as a leading separator.
					TOKBUF = subBytes(TOKBUF, bRet.length);
					bQuit = true;

					// 前导分隔符被丢弃，继续查找
					for (int k = 0; k < key_len; k++) {
						if (bRet[0] == key.charAt(k)) {
							// Setting index to -1 lets the outer loop's increment restart at 0 on
							// the shortened TOKBUF.
							index--;
							bQuit = false;
							break;
						}
					}
					break;
				}
			}
			if (bQuit) {
				break;
			}
		}
		// For "ab,cd" with key ",", the calls return "ab", then "cd" here, then null.
		if (!bQuit) {
			bRet = TOKBUF;
			TOKBUF = null;
		}
		return bRet;
	}

	/**
	 * Returns dest, or null without copying when n exceeds dest's length.
	 */
	public static byte[] strncpy(byte[] dest, byte[] src, int n) {
		byte[] szStr = src;
		int iStrLen = szStr.length;

		// The loop copies src[i] for every i below n until a zero or the end of src is met. After
		// that, the rest of dest up to n is zero-filled.
		if (n > dest.length)
			return null;

		// Once this becomes true it stays true, so "ab\0cd" with n 5 gives "ab" followed by three
		// zeros.
		boolean isEmpty = false;

		for (int i = 0; i < n; i++) {
			if (!isEmpty && i < iStrLen && !(src[i] == 0)) {
				dest[i] = src[i];
			} else {
				isEmpty = true;
				dest[i] = 0;
			}
		}

		return dest;
	}

	public static String getEncoding() {
		return encoding;
	}

	// 编码固定为 GBK，此方法不做任何修改
	public static void setEncoding(String encoding) {
	}

	/**
	 * 字节数组转short
	 * 
	 * @param b
	 * @return
	 */
	public static short bytesToShort(byte[] b) {
		// Reads little-endian with b[0] as the low byte, so {0x34,0x12} gives 0x1234; any length
		// other than two gives 0.
		if (b == null || b.length != 2)
			return 0;
		return (short) ((b[1] << 8 & 0xff00) | (b[0] & 0x00ff));
	}

	/**
	 * 字节数组转int
	 * 
	 * @param b
	 * @return
	 */
	public static int bytesToInt(byte[] b) {
		// Reverses intToBytes: {0x78,0x56,0x34,0x12} gives 0x12345678.
		if (b == null || b.length != 4)
			return 0;
		int i = b[0] & 0xff | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24;
		return i;
	}

	/**
	 * Parses the GBK-decoded text as a decimal, so the ASCII bytes "42" give 42; non-numeric text
	 * throws NumberFormatException.
	 */
	public static int bytesToIntValue(byte[] b) {
		return Integer.valueOf(BytesToString(b));
	}

	/**
	 * 字节数组转long
	 * 
	 * @param b
	 * @return
	 */
	public static long bytesToLong(byte[] b) {
		// Reads four little-endian bytes as an int before widening it to long, so
		// {0,0,0,(byte)0x80} gives -2147483648.
		if (b == null || b.length != 4)
			return 0;
		long i = (long) (b[0] & 0xff | (b[1] & 0xff) << 8 | (b[2] & 0xff) << 16 | (b[3] & 0xff) << 24);
		return i;
	}

	/**
	 * 字节数组转16进制字符串
	 * 
	 * @param b
	 * @return
	 */
	public static String bytesToHexString(byte[] b) {
		// Writes two uppercase digits per byte, zero-padded, so {0x0A,(byte)0xFF} gives "0AFF".
		StringBuffer sb = new StringBuffer(b.length);
		String sTmp;
		for (int i = 0; i < b.length; i++) {
			sTmp = Integer.toHexString(0xFF & b[i]);
			if (sTmp.length() < 2)
				sb.append(0);
			sb.append(sTmp.toUpperCase());
		}
		return sb.toString();
	}

	/**
	 * 构造字节数组
	 * 
	 * @param src
	 *            字节数组
	 * @param dest
	 *            目标字节数组
	 * @return
	 */
	public static byte[] buildByteArray(byte[] src, byte[] dest) {
		// Copies as many leading bytes of src as fit into dest; a shorter src leaves the end of
		// dest unchanged.
		int len = src.length;
		System.arraycopy(src, 0, dest, 0, src.length > dest.length ? dest.length: len);
		return dest;
	}

	/**
	 * 字节数组转16进制字符串
	 * 
	 * @param bb
	 * @return
	 */
	public static String bytes2HexString(byte[] bb) {
		String result = "";
		String hex = "";
		for (int i = 0; i < bb.length; i++) {
			hex = Integer.toHexString(bb[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			result += hex.toUpperCase();
		}
		return result;
	}

	public static String byte2HexString(byte b) {
		String result = "";
		String hex = "";
		hex = Integer.toHexString(b & 0xFF);
		if (hex.length() == 1) {
			hex = '0' + hex;
		}
		result += hex.toUpperCase();

		return result;
	}

	/**
	 * 字符串转BCD码
	 * 
	 * @param str
	 * @return
	 */
	public static byte[] ascStringToBCD(String str, String align) {

		// Odd-length input is padded: "123" becomes "0123" for right alignment and "1230"
		// otherwise, giving {0x01,0x23} or {0x12,0x30}.
		if ((str.length() % 2) == 1) {
			if (ALIGN_RIGHT.equalsIgnoreCase(align)) {
				str = "0" + str;
			} else {
				str += "0";
			}
		}

		int l = str.length();
		byte[] data = new byte[l / 2];
		// Each odd index ends a digit pair that is parsed as hex, so A to F are accepted as well.
		for (int i = 0; i < l; i++) {
			if (i % 2 != 1) {
				continue;
			}
			String alpha = str.substring(i - 1, i + 1);
			int num = Integer.parseInt(alpha, 16);
			// Values above 0x7F are lowered by 256 to fit a signed byte, so "9A" (154) stores
			// -102, the same bits as 0x9A.
			if (num <= 0x7F) {
				data[i / 2] = (byte) num;
			} else {
				data[i / 2] = (byte) (num - 0x100);
			}
		}
		return data;
	}

	/**
	 * 将压缩后的 BCD 码字符串转换为 ASCII 码串
	 * 
	 * @param bcd
	 *            数据源
	 * @return
	 */
	public static String bcdToASCString(byte[] bcd) {
		// Each byte gives two characters, high nibble first, with 10 to 15 shown as A to F, so
		// {0x12,(byte)0xAB} gives "12AB".
		byte[] asc = new byte[bcd.length * 2];
		for (int i = 0; i < bcd.length; i++) {
			byte high = (byte) ((bcd[i] & 0xf0) >> 4);
			high = (byte) (high & 0x0f);
			if (high > 9) {
				asc[i * 2] = (byte) ('A' + high - 10);
			} else {
				asc[i * 2] = (byte) ('0' + high);
			}
			byte low = (byte) (bcd[i] & 0x0f);
			if (low > 9) {
				asc[i * 2 + 1] = (byte) ('A' + low - 10);
			} else {
				asc[i * 2 + 1] = (byte) ('0' + low);
			}
		}
		return new String(asc);
	}

	/**
	 * 将指定长度的压缩后的 BCD 码字符串转换为字符串
	 * 
	 * @param bcd
	 *            数据源
	 * @param start
	 *            起始位置
	 * @param len
	 *            要转的长度
	 * @return
	 */
	public static String bcdToASCString(byte[] bcd, int start, int len) {
		// A negative start is raised to 0 and len is cut to the bytes available, so a request past
		// the end returns a shorter string.
		if (start < 0)
			start = 0;
		if (len > (bcd.length - start))
			len = bcd.length - start;
		String str = "";
		for (int j = start; j < (start + len); j++) {
			str += hexDump(bcd[j]);
		}
		return str;
	}

	/**
	 * 将指定长度的压缩后的 BCD 码字符串转换为字符串
	 * 
	 * @param bcd
	 *            数据源
	 * @param start
	 *            起始位置
	 * @param len
	 *            要转的长度
	 * @param charNum
	 *            要转的字符长度
	 * @param align
	 *            正反向寻址
	 * @return
	 */
	public static String bcdToASCString(byte[] bcd, int start, int len,
			int charNum, String align) {
		// charNum must not exceed the clamped digit count, or substring throws. For "0123" with
		// charNum 3, right alignment gives "123" and left gives "012".
		String str = bcdToASCString(bcd, start, len);
		if (ALIGN_RIGHT.equalsIgnoreCase(align)) {
			return str.substring(str.length() - charNum);
		} else {
			return str.substring(0, charNum);
		}
	}

	/**
	 * 将压缩后的 BCD 码字符串转换为 ASCII 码串
	 * 
	 * @param bcd
	 *            数据源
	 * @param charNum
	 *            要转的字符长度
	 * @param align
	 *            正反向寻址
	 * @return
	 */
	public static String bcdToASCString(byte[] bcd, int charNum, String align) {
		// Unlike the ranged overload, a charNum at or above the digit count returns every digit.
		String str = bcdToASCString(bcd);

		if (str.length() <= charNum) {
			return str;
		}
		if (ALIGN_RIGHT.equalsIgnoreCase(align)) {
			return str.substring(str.length() - charNum);
		} else {
			return str.substring(0, charNum);
		}
	}

	/**
	 * int转字节数组
	 * 
	 * @param value
	 * @return
	 */
	public static byte[] intToBytes(int value) {
		// Stores little-endian, so 0x12345678 gives {0x78,0x56,0x34,0x12}.
		byte[] b = new byte[4];
		b[0] = (byte) (value & 255);
		b[1] = (byte) (value >> 8 & 255);
		b[2] = (byte) (value >> 16 & 255);
		b[3] = (byte) (value >> 24 & 255);
		return b;
	}

	/**
	 * 二进制字符串转byte
	 * 
	 * @param content
	 *            ： 二进制字符串(8位,10000000 )
	 * @return byte
	 */
	public static byte[] binaryStringToBytes(String content) {
		// Each group of eight '0'/'1' characters, most significant first, makes one byte, so
		// "10000000" gives (byte)0x80. If the length is not a multiple of eight, the last
		// substring throws.
		int counts = content.length() / 8;
		byte[] result = new byte[counts];
		for (int i = 0; i < content.length(); i += 8) {
			String str = content.substring(i, i + 8);
			int va = Integer.parseInt(str, 2);
			result[i / 8] = new Integer(va).byteValue();
		}
		return result;
	}

	public static boolean isdigit(byte c) {
		if (c >= '0' && c <= '9') {
			return true;
		}
		return false;
	}

	/**
	 * 将指定 byte[] 转换为String
	 * 
	 * @param bytes
	 *            要转换的byte数组
	 * @param encoding
	 *            编码
	 * @return
	 */
	public static String bytesToString(byte[] bytes, final String encoding) {
		// Null input returns null, and an unknown encoding returns "" through the five-argument
		// overload.
		if (bytes == null)
			return null;
		return bytesToString(bytes, 0, bytes.length, encoding);
	}

	/**
	 * 将指定 byte[] offset 开始并取 size 个数据 转换为String
	 * 
	 * @param bytes
	 *            要转换的byte数组
	 * @param offset
	 *            从哪个位置开始转换
	 * @param size
	 *            要转换的数据大小
	 * @return
	 */
	public static String bytesToString(byte[] bytes, int offset, int size) {
		// Uses the platform default charset, not the GBK field.
		return new String(bytes, offset, size);
	}

	/**
	 * 将指定 byte[] offset 开始并取 size个数据 按照指定编码 encoding 转换为String
	 * 
	 * @param bytes
	 *            要转换的byte数组
	 * @param offset
	 *            从哪个位置开始转换
	 * @param size
	 *            要转换的数据大小
	 * @param encoding
	 *            编码
	 * @return
	 */
	public static String bytesToString(byte[] bytes, int offset,
			int size, String encoding) {
		return bytesToString(bytes, offset, size, encoding, "");
	}

	/**
	 * 将指定 byte[] offset 开始并取 size个数据 按照指定编码 encoding 转换为String
	 * 
	 * @param buf
	 * @param offset
	 * @param size
	 * @param encoding
	 *            编码
	 * @param defaultValue
	 *            如果异常的处理
	 * @return
	 */
	public static String bytesToString(byte[] buf, int offset, int size,
			String encoding, String defaultValue) {
		// Any failure, such as a bad range or an unknown charset name, returns defaultValue.
		try {
			return new String(buf, offset, size, encoding);
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Decodes at most size bytes from offset with the default charset and stops at the first zero,
	 * so "ab\0c" with size 4 gives "ab".
	 */
	public static String bytesToStringTerminalByZero(byte[] buf,
			int offset, int size) {
		if (buf[offset] == 0x00) {
			return "";
		}
		int i = offset;
		int termination = i + size;
		while (i < termination && buf[i] != 0x00) {
			i++;
		}
		return new String(buf, offset, i - offset);
	}

	/**
	 * 将字符串 按照换行符 获得第一行
	 * 
	 * @param content
	 *            字符串
	 * @return
	 */
	public static String getFirstLine(String content) {
		if (content == null || content.length() == 0) {
			return "";
		}
		// The check posr > 0 skips index 0, so text starting with a newline is returned whole. A
		// "\r" before the "\n" is kept.
		int posr = content.indexOf("\n");
		if (posr > 0) {
			return content.substring(0, posr);
		}
		return content;
	}

	/**
	 * 如果字符串为空，则返回空字符串，否则删除字符串两端空格并返回
	 * 
	 * @param content
	 *            要处理的字符串
	 * @return
	 */
	public static String trimToEmpty(String content) {
		if (content == null || content.length() == 0) {
			return "";
		}
		return content.trim();
	}

	/**
	 * 获得字符串第一行的前 num 个字符
	 * 
	 * @param str
	 * @param num
	 *            最多返回的字符数
	 * @return
	 */
	public static String getFirstLine(String str, int num) {
		// A newline at index 0 gives "" here, and the result is cut to num characters, so
		// "abcdef\nx" with num 3 gives "abc".
		if (str == null || str.length() == 0 || num <= 0) {
			return "";
		}
		int posr = str.indexOf("\n");
		if (posr < 0)
			posr = str.length();
		if (num < posr) {
			posr = num;
		}
		return str.substring(0, posr);
	}

	/**
	 * 是否包括路经分隔符
	 * 
	 * @param str
	 * @return
	 */
	public static boolean containsSeparator(String str) {
		if (str.indexOf('\\') >= 0 || str.indexOf('/') >= 0)
			return true;
		return false;
	}

	/**
	 * 将路径中的反斜杠替换为斜杠
	 * 
	 * @param path
	 */
	public static String getCanonicalPath(String path) {
		return path.replace('\\', '/');
	}

	/**
	 * Splits the unsigned value into high nibble i and low nibble v - 16*i; 0xAB gives 10 and 171
	 * - 160 = 11, printed "AB".
	 */
	public static String hexDump(byte b) {
		char[] hexChars = new char[2];
		int v = b & 0xff;
		int i = v >> 4;
		hexChars[0] = Character.toUpperCase(Character.forDigit((char) i, 16));
		i = v - (i << 4);
		hexChars[1] = Character.toUpperCase(Character.forDigit((char) i, 16));
		return new String(hexChars);
	}

	/**
	 * 字节数组转16进制字符串
	 * 
	 * @param bData
	 * @return
	 */
	public static String hexDump(byte[] bData) {
		String str = "";
		for (int i = 0; i < bData.length; i++) {
			str += hexDump(bData[i]);
		}
		return str.toString();
	}

	/**
	 * 将字节数组指定区间转为16进制字符串
	 * 
	 * @param bData
	 * @param start
	 * @param size
	 * @return
	 */
	public static String hexDump(byte[] bData, int start, int size) {
		// Clamps like the ranged bcdToASCString: a negative start becomes 0 and size is cut to the
		// bytes that remain.
		String str = "";
		if (start < 0)
			start = 0;
		if (size > (bData.length - start))
			size = bData.length - start;
		for (int j = start; j < (start + size); j++) {
			str += hexDump(bData[j]);
		}
		return str.toString();
	}

	/**
	 * 去除两端空字符
	 * 
	 * @param string
	 * @return
	 */
	public static String trim(final String string) {
		if (string != null) {
			return string.trim();
		}
		return "";
	}

	/**
	 * 去除字符串两端值为 c1 的字符
	 * 
	 * @param string
	 * @param c1
	 * @return
	 */
	public static String trim(final String string, char c1) {
		// "00120" with '0' gives "12", and a string made only of c1 gives "". off stays 0, so
		// val[off + st] is val[st].
		if (string == null) {
			return "";
		}
		int len = string.length();
		int st = 0;
		int off = 0;
		char val[] = string.toCharArray();
		while ((st < len) && (val[off + st] == c1)) {
			st++;
		}
		while ((st < len) && (val[off + len - 1] == c1)) {
			len--;
		}
		return (st < len) ? string.substring(st, len) : "";
	}

	/**
	 * 去除字符串左端值为 c1 的字符
	 * 
	 * @param string
	 * @param c1
	 * @return
	 */
	public static String trimLeft(final String string, char c1) {
		// "0012" with '0' gives "12".
		if (string == null) {
			return "";
		}
		int len = string.length();
		int st = 0;
		int off = 0;
		char val[] = string.toCharArray();
		while ((st < len) && (val[off + st] == c1)) {
			st++;
		}
		return (st < len) ? string.substring(st, len) : "";
	}

	/**
	 * 去除字符串右端值为 c1 的字符
	 * 
	 * @param string
	 * @param c1
	 * @return
	 */
	public static String trimRight(final String string, char c1) {
		// "1200" with '0' gives "12".
		if (string == null) {
			return "";
		}
		int len = string.length();
		int st = 0;
		int off = 0;
		char val[] = string.toCharArray();
		while ((st < len) && (val[off + len - 1] == c1)) {
			len--;
		}
		return (len > 0) ? string.substring(0, len) : "";
	}

	/**
	 * mac 验证计算
	 * 
	 * @param data
	 *            要累加异或的数据
	 * @param start
	 *            开始位置
	 * @param size
	 *            要累加的长度
	 * @return
	 */
	public static String mac(final byte[] data, int start, int size) {
		// XORs each byte into slot index % 8 and returns 16 hex digits. size is an end index, not
		// a count. For data {1,...,9} from 0 to 9, slot 0 holds 1^9 = 8.
		byte[] doData = new byte[8];
		for (; start < size; start++) {
			doData[start % 8] = (byte) (doData[start % 8] ^ data[start]);
		}
		return hexDump(doData).toUpperCase();
	}

	/**
	 * BCD转整形
	 * 
	 * @param data
	 * @return
	 */
	public static int bcdToINT(byte[] data) {
		// Reads the BCD digits as decimal text, so {0x01,0x23} gives 123; a nibble from A to F or
		// an int overflow throws NumberFormatException.
		String strData = bcdToASCString(data);
		return Integer.parseInt(strData);
	}

	private static byte toByte(char c) {
		byte b = (byte) "0123456789ABCDEFabcdef".indexOf(c);
		return b;
	}

	/**
	 * Parses each ASCII hex digit with Byte.decode and packs them high then low, so '1','2' give
	 * 0x12 and 'F','F' give (byte)0xFF after the shift wraps. A non-hex character throws
	 * NumberFormatException.
	 */
	private static byte uniteBytes(byte src0, byte src1) {
		byte b0 = Byte.decode("0x" + new String(new byte[] { src0 }))
				.byteValue();
		b0 = (byte) (b0 << 4);
		byte b1 = Byte.decode("0x" + new String(new byte[] { src1 }))
				.byteValue();
		byte ret = (byte) (b0 | b1);
		return ret;
	}

	// 十六进制字符串转字节数组，长度减半，例如传入"12"返回{0x12}
	public static byte[] hexStringToByte(String hex) {
		// Only length/2 pairs are read, so an odd final character is ignored.
		int len = (hex.length() / 2);
		byte[] result = new byte[len];
		byte[] achar = hex.getBytes();
		for (int i = 0; i < hex.length() / 2; i++) {
			int pos = i * 2;
			result[i] = uniteBytes(achar[pos], achar[pos + 1]);
		}
		return result;
	}

	/**
	 * 对字符串进行填充
	 * 
	 * @param s
	 *            原字符串
	 * @param format
	 *            要填充的字符
	 * @param size
	 *            填充后总大小
	 * @return
	 */
	public static byte[] FillStr(String s, char format, int size) {
		// Left-pads with format up to size characters before GBK encoding, so "42" with '0' and 5
		// gives "00042". Longer input is kept whole, and double-byte characters can make the byte
		// count exceed size.
		if (size > s.length()) {
			int FillLen = size - s.length();
			for (int i = 0; i < FillLen; i++) {
				s = format + s;
			}
		}
		return StringToBytes(s);
	}

	/**
	 * 对数值进行填充，然后转成字符串, 注意传入的ascii字符表示的数值不大（int范围） ！！！
	 * 
	 * @param s
	 *            原字符串
	 * @param format
	 *            要填充的字符
	 * @param size
	 *            填充后总大小
	 * @return
	 */
	public static byte[] FillStr(int s, char format, int size) {
		// The padding goes before a minus sign, so -5 with '0' and 3 gives "0-5".
		String str = String.valueOf(s);
		if (size > str.length()) {
			int FillLen = size - str.length();
			for (int i = 0; i < FillLen; i++) {
				str = format + str;
			}
		}
		return StringToBytes(str);
	}

	/**
	 * Parsing drops leading zeros, short values are padded to three digits, and a dot is placed
	 * before the last two, so "000123" gives "1.23" and "5" gives "0.05".
	 */
	public static String StringFToAmtConvert(String StrSrc) {
		int Num = Integer.parseInt(StrSrc);
		String StrAmt = String.valueOf(Num);
		String ResultStr = "";
		int Len = StrAmt.length();
		if (Len < 3) {
			ResultStr = StrAmt;
			for (int i = 0; i < (3 - StrAmt.length()); i++)
				ResultStr = 0 + ResultStr;
			StrAmt = ResultStr;
		}
		Len = StrAmt.length();
		ResultStr = StrAmt.substring(0, Len - 2) + "." + StrAmt.substring(Len - 2, Len);
		return ResultStr;
	}

	/**
	 * Applies the same formatting after reading the BCD digits, so {0x00,0x01,0x23} gives "1.23".
	 */
	public static String BCDFToAmtConvert(byte[] StrSrc) {
		int Num = Integer.parseInt(I_TmsUtils.bcdToASCString(StrSrc));
		String StrAmt = String.valueOf(Num);
		String ResultStr = "";
		int Len = StrAmt.length();
		if (Len < 3) {
			ResultStr = StrAmt;
			for (int i = 0; i < (3 - StrAmt.length()); i++)
				ResultStr = 0 + ResultStr;
			StrAmt = ResultStr;
		}
		Len = StrAmt.length();
		ResultStr = StrAmt.substring(0, Len - 2) + "." + StrAmt.substring(Len - 2, Len);
		return ResultStr;
	}
	
	/**
	 * Returns null only if GBK is unsupported, after printing the stack trace.
	 */
	public static String BytesToString(byte[] data) {
		try {
			return new String(data, encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] StringToBytes(String data) {
		try {
			return data.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] StringToBytes(String data, String encode) {
		try {
			return data.getBytes(encode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reverses bytesToShort: 0x1234 gives {0x34,0x12}.
	 */
	public static byte[] shortToBytes(short value) {
		byte[] b = new byte[2];
		b[1] = (byte) (value >> 8 & 0xff);
		b[0] = (byte) (value & 0xff);
		return b;
	}

	/**
	 * long转字节数组
	 * 
	 * @param value
	 * @return
	 */
	public static byte[] longToBytes(long value) {
		// Keeps only the low 32 bits as four little-endian bytes, so 0x100000001L gives {1,0,0,0}.
		byte[] b = new byte[4];
		b[0] = (byte) (value & 255);
		b[1] = (byte) (value >> 8 & 255);
		b[2] = (byte) (value >> 16 & 255);
		b[3] = (byte) (value >> 24 & 255);
		return b;
	}

	/**
	 * Parses hex pairs and decodes them as UTF-8, so "414243" gives "ABC". A bad pair leaves a
	 * zero byte after printing its trace.
	 */
	public static String toStringHex(String hex) {
		byte[] baKeyword = new byte[hex.length() / 2];
		for (int i = 0; i < baKeyword.length; i++) {
			try {
				baKeyword[i] = (byte) (0xff & Integer.parseInt(
						hex.substring(i * 2, i * 2 + 2), 16));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			hex = new String(baKeyword, "utf-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return hex;
	}

	/**
	 * Wall-clock milliseconds cut to int; only the difference between two such values has meaning.
	 */
	public static int TimerSet_Api() {
		int sysTime = (int) System.currentTimeMillis();
		return sysTime;
	}

	/**
	 * Returns 1 once delaytime ms have passed since sysTime, otherwise 0. The int subtraction
	 * gives the true gap across wraparound while the gap stays under 2^31 ms. The mask clears the
	 * sign bit, so -1 becomes 2147483647.
	 */
	public static int TimerCheck_Api(int sysTime, int delaytime) {
		int newTime = (int) System.currentTimeMillis();
		int time = newTime - sysTime;
		if (time >= (delaytime & 0x7FFFFFFF)) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * 修改指定节点指定属性的值，如果节点或属性不存在，则返回false
	 * 
	 * @param filePath
	 * @param nodePath
	 * @param attributeName
	 * @param attributeValue
	 * @return boolean
	 * @throws IOException
	 */
	public static boolean setValue(String filePath, String nodePath,
			String attributeName, String attributeValue) throws IOException {
		// Keeps trimmed lines with CRLF endings until attributeName is found inside [nodePath].
		// That line is rewritten as "name = value " plus its ';' comment, the rest of the file is
		// appended, and the text overwrites the file. If the key is not found, nothing is written.
		// nodePath is placed inside a regex, so characters like '.' act as regex syntax.
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		try {
			String str = new String("");
			String temps = null;
			boolean isNode = false;

			while ((temps = reader.readLine()) != null) {
				String strip = temps.trim(); // 去除每行左右的空字符

				// 过滤注释信息
				String symbol = ";";
				String valueEnd = "";// ;后的注释
				// valueEnd keeps only the text between the first and second ';', so "a=1 ;x;y"
				// keeps ";x".
				if (strip.split("[" + symbol + "]").length > 1) {
					valueEnd = symbol + strip.split(symbol)[1];// 添加;及后面注释
				}

				// 只处理;之前的信息
				String judgeStr = strip.split(symbol, -1)[0];// 去除注释的判断字符

				// 判断所在节点
				Pattern t = Pattern.compile("\\[\\s*.*\\s*\\]");
				Matcher m = t.matcher(judgeStr);
				// Every section header resets isNode, so matching stops when the file leaves
				// [nodePath].
				if (m.matches()) {// 当满足[]式规则
					t = Pattern.compile("\\[\\s*" + nodePath + "\\s*\\]");// 匹配指定nodePath正则表达式
					m = t.matcher(judgeStr);
					isNode = m.matches();
				}

				// 判断所在节点的属性
				if (isNode) {
					String[] temp = judgeStr.trim().split("=");
					temp[0] = temp[0].trim();
					if (temp[0].equalsIgnoreCase(attributeName)) {
						strip = temp[0] + " = " + attributeValue + " "
								+ valueEnd;
						// Lines before the match are stored trimmed, and lines after it are stored
						// as read.
						str = str + strip + "\r\n";
						str = skipChangeProperty(reader, str);
						// The reader is closed before FileWriter truncates the same file; closing
						// it again in finally does nothing.
						reader.close();
						BufferedWriter writer = new BufferedWriter(
								new FileWriter(filePath, false));
						writer.write(str);
						writer.flush();
						writer.close();
						return true;
					}
				}
				str = str + strip + "\r\n";
			}
			return false;
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
	}

	/**
	 * 获取指定节点指定属性的值，如果节点或属性不存在，则返回defaultValue值
	 * 
	 * @param filePath
	 * @param nodePath
	 * @param attributeName
	 * @param defaultValue
	 * @return String
	 * @throws IOException
	 */
	public static String getValue(String filePath, String nodePath,
			String attributeName, String defaultValue) throws IOException {
		// Matches the key case-insensitively inside [nodePath] and ignores text after ';'. A key
		// without a value returns "", and "url = a=b" gives "a=b". If the key is not there,
		// defaultValue is returned.
		BufferedReader reader = new BufferedReader(new FileReader(filePath));
		boolean isNode = false;
		try {
			String temps = null;
			while ((temps = reader.readLine()) != null) {
				String strip = temps.trim(); // 去除每行左右的空字符

				// 只处理;之前的信息
				String judgeStr = strip.split("[;]", -1)[0];

				// 判断所在节点
				Pattern t = Pattern.compile("\\[\\s*.*\\s*\\]");
				Matcher m = t.matcher(judgeStr);
				if (m.matches()) {// 当满足[]式规则
					t = Pattern.compile("\\[\\s*" + nodePath + "\\s*\\]");// 匹配指定nodePath正则表达式
					m = t.matcher(judgeStr);
					isNode = m.matches();
				}

				// 判断所在节点的属性
				if (isNode) {
					strip = judgeStr.trim();
					String[] temp = strip.split("=");
					// This also covers "key =", because split drops trailing empty strings.
					if (temp.length == 1) {// 属性没有赋值
						temp[0] = temp[0].trim();
						if (temp[0].equalsIgnoreCase(attributeName)) {
							return "";
						}
					} else if (temp.length == 2) {
						temp[0] = temp[0].trim();
						if (temp[0].equalsIgnoreCase(attributeName)) {
							temp[1] = temp[1].trim();
							return temp[1];
						}
					} else if (temp.length > 2) {// 说明含有多个相等的符号
						temp[0] = temp[0].trim();
						if (temp[0].equalsIgnoreCase(attributeName)) {
							// 取第一个=号之后的全部内容
							int index = strip.indexOf("=");
							strip = strip.substring(index + 1);
							return strip.trim();
						}
					}
				}
			}
		} finally {
			if (reader != null) {
				reader.close();
			}
		}
		return defaultValue;
	}

	/**
	 * 读取剩余所有行并追加到 str
	 */
	private static String skipChangeProperty(BufferedReader reader, String str)
			throws IOException {
		// Remaining lines are appended untrimmed, each with CRLF.
		while (true) {
			String temps = reader.readLine();
			if (temps == null) {
				break;
			} else
				str = str + temps + "\r\n";
		}
		return str;
	}

	/**
	 * src "11FF22" with "FF" replaced by "00" yields {0x11,0x00,0x22}, of which at most num bytes
	 * are copied.
	 */
	public static void memcpyHex(byte[] dest, String src, String oldValue,
			String newValue, int num) {
		byte[] srcData = hexStringToByte(replace(src, oldValue, newValue));

		System.arraycopy(srcData, 0, dest, 0,
				srcData.length < num ? srcData.length : num);
	}

	public static String replace(String values, String repstr, String newstr) {
		int repLen = repstr.length();

		if (repLen == 0)
			return values;
		// When newstr contains repstr, the loop below would find the inserted text again, so
		// String.replace makes one left-to-right pass instead.
		if (newstr.indexOf(repstr) >= 0)
			return values.replace(repstr, newstr);
		// Loops until no occurrence is left, each pass replacing the first match in the string as
		// it stands after the previous replacement.
		while (true) {
			int idx = values.indexOf(repstr);

			if (idx >= 0) {
				if (idx == 0) {
					values = newstr
							+ values.substring(idx + repLen);
				} else
					values = values.substring(0, idx) + newstr
							+ values.substring(idx + repLen);
			} else
				return values;
		}
	}

	public static String getNull() {
		return null;
	}
}
