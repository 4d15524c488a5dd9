/*
 * Static helpers convert between byte arrays, integers, hex text and packed BCD, and also trim
 * strings and cut out first lines. The plain int, long and short conversions put the low byte at
 * index 0, and the HighFront variants put it at index 3. BytesToString, StringToBytes(String) and
 * FillStr encode and decode with the shared static encoding, so a setEncoding call changes them
 * for every later caller in the process. BCD text goes in through ascStringToBCD and comes out
 * through bcdToASCString, and the integer and amount helpers are built on those two.
 */
package com.melmerio.vm20sdk.utils;

import java.io.UnsupportedEncodingException;

public class CommonConvert {
	private static String encoding = "UTF-8";
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	public static String ALIGN_LEFT = "left";
	public static String ALIGN_RIGHT = "right";

	/**
	 * 获取默认的编码格式
	 * 
	 * @return
	 */
	public static String getEncoding() {
		return encoding;
	}

	/**
	 * 设置默认的编码格式
	 * 
	 * @param encoding
	 */
	public static void setEncoding(String encoding) {
		// No check is made here: if the name is not a supported charset, BytesToString and
		// StringToBytes(String) print the stack trace and return null.
		CommonConvert.encoding = encoding;
	}

	/* 将byte转换成short */
	public static short bytesToShort(byte b_array[]) {
		// Any length other than exactly 2, or null, returns 0, which looks the same as a real
		// zero.
		if (b_array == null || b_array.length != 2) {
			return 0;
		}
		// Byte 0 is the low byte: {0x34, 0x12} gives 0x1234, and the 0xff masks stop sign
		// extension.
		return (short) (b_array[0] & 0xff | ((b_array[1] & 0xff) << 8));

	}

	/* 将byte转换成int */
	public static int bytesToInt(byte b_array[]) {
		if (b_array == null || b_array.length != 4) {
			return 0;
		}
		// Little-endian with sign extension masked off: {0x78, 0x56, 0x34, 0x12} gives 0x12345678.
		return b_array[0] & 0xff | (b_array[1] & 0xff) << 8 | (b_array[2] & 0xff) << 16 | (b_array[3] & 0xff) << 24;

	}

	/* 将byte转换成int */
	public static int bytesToIntValue(byte b_array[]) {
		// Reads the bytes as decimal digit text in the shared encoding, so the bytes of "42" give
		// 42, and non-digit text throws NumberFormatException.
		String a = BytesToString(b_array);
		return Integer.valueOf(a, 10);
	}

	/* 将byte转换成long */
	public static long bytesToLong(byte b_array[]) {
		if (b_array == null || b_array.length != 4) {
			return 0;
		}
		return b_array[0] & 0xff | (b_array[1] & 0xff) << 8 | (b_array[2] & 0xff) << 16 | (b_array[3] & 0xff) << 24;
	}

	public static int bytesToIntHighFront(byte b_array[]) {
		if (b_array == null || b_array.length != 4) {
			return 0;
		}
		// Big-endian, the reverse of bytesToInt: {0x12, 0x34, 0x56, 0x78} gives 0x12345678.
		return b_array[3] & 0xff | (b_array[2] & 0xff) << 8 | (b_array[1] & 0xff) << 16 | (b_array[0] & 0xff) << 24;
	}

	public static long bytesToLongHighFront(byte b_array[]) {
		if (b_array == null || b_array.length != 4) {
			return 0;
		}
		return b_array[3] & 0xff | (b_array[2] & 0xff) << 8 | (b_array[1] & 0xff) << 16 | (b_array[0] & 0xff) << 24;
	}

	public static String bytesToHexString(byte[] array) {
		StringBuffer sb = new StringBuffer(array.length);
		for (int i = 0; i < array.length; i++) {
			// Gives two upper-case digits per byte, with a leading 0 for values under 0x10, so
			// 0x0A becomes "0A".
			String sTmp = Integer.toHexString(0xFF & array[i]);
			if (sTmp.length() < 2)
				sb.append(0);
			sb.append(sTmp.toUpperCase());
		}

		return sb.toString();
	}
	
	public static byte[] buildByteArray(byte[] byteSour, byte[] byteDest)
    {
    	
        int srclen = byteSour.length;
        // Copies only as many bytes as the shorter array holds, leaves the rest of byteDest as it
        // was, and returns that same array.
        System.arraycopy(byteSour, 0, byteDest, 0, srclen > byteDest.length?byteDest.length:srclen);
        return byteDest;
    }

	public static String bytes2HexString(byte[] b) {
		String ret = "";
		for (int i = 0; i < b.length; i++) {
			String hex = Integer.toHexString(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}

	public static String byte2HexString(byte b) {
		String ret = "";
		String hex = Integer.toHexString(b & 0xFF);
		if (hex.length() == 1) {
			hex = '0' + hex;
		}
		ret += hex.toUpperCase();
		return ret;
	}

	public static byte[] ascStringToBCD(String acsString) {
		return ascStringToBCD(acsString, ALIGN_LEFT);
	}
	public static byte[] ascStringToBCD(String acsString, int size) {
		// size counts output bytes, and each byte holds two digits, hence size*2.
		acsString = StringUtils.FillStr(acsString, '0', size*2);
		return ascStringToBCD(acsString, ALIGN_LEFT);
	}
	public static byte[] ascStringToBCD(String acsString, String align) {
		// An odd-length string gets a "0" on one side before packing: "123" aligned right becomes
		// "0123", giving {0x01, 0x23}, while any other align becomes "1230", giving {0x12, 0x30}.
		if (acsString.length() % 2 == 1) {
			if (ALIGN_RIGHT.equalsIgnoreCase(align)) {
				acsString = "0" + acsString;
			} else {
				acsString += "0";
			}
		}

		int len = acsString.length();
		byte[] bcd = new byte[len / 2];

		// At each odd p, the two characters p-1 and p are parsed as one hex byte, so A-F pass
		// through as well as digits, and any other character throws NumberFormatException.
		for (int p = 0; p < len; p++) {
			if (p % 2 == 1) {
				String sTmp = acsString.substring(p - 1, p + 1);
				int iTmp = Integer.parseInt(sTmp, 16);
				// A value above 0x7f is moved into signed byte range: "9A" is 154, which is stored
				// as -102.
				if (iTmp > 0x7f) {
					bcd[p / 2] = (byte) (iTmp - 0x100);
				} else {
					bcd[p / 2] = (byte) iTmp;
				}
			}
		}
		return bcd;
	}

	public static String bcdToASCString(byte[] bcdSource) {
		// Each byte becomes two characters, high nibble first, with 10-15 shown as 'A'-'F', so
		// {0x12, 0xAB} gives "12AB".
		byte[] strBuf = new byte[bcdSource.length * 2];

		for (int index = 0; index < bcdSource.length; index++) {
			strBuf[index * 2] = (byte) (((byte) ((bcdSource[index] & 0xF0) >> 4)) & 0x0F);
			if (strBuf[index * 2] > 0x09) {
				strBuf[index * 2] += 'A' - 0x0A;
			} else {
				strBuf[index * 2] += '0';
			}

			strBuf[index * 2 + 1] = (byte) (bcdSource[index] & 0x0F);
			if (strBuf[index * 2 + 1] > 0x09) {
				strBuf[index * 2 + 1] += 'A' - 0x0A;
			} else {
				strBuf[index * 2 + 1] += '0';
			}
		}

		return new String(strBuf);
	}

	public static String bcdToASCString(byte[] bcdSource, int index, int count) {
		if (index < 0) {
			index = 0;
		}
		// A negative index is treated as 0, and count is cut to the bytes left after index. A
		// count that is still negative makes the array allocation throw
		// NegativeArraySizeException.
		if (count > bcdSource.length - index) {
			count = bcdSource.length - index;
		}
		byte[] strBuf = new byte[count * 2];

		for (int j = 0; j < count; j++) {
			strBuf[j * 2] = (byte) (((byte) ((bcdSource[index + j] & 0xF0) >> 4)) & 0x0F);
			if (strBuf[j * 2] > 0x09) {
				strBuf[j * 2] += 'A' - 0x0A;
			} else {
				strBuf[j * 2] += '0';
			}

			strBuf[j * 2 + 1] = (byte) (bcdSource[index + j] & 0x0F);
			if (strBuf[j * 2 + 1] > 0x09) {
				strBuf[j * 2 + 1] += 'A' - 0x0A;
			} else {
				strBuf[j * 2 + 1] += '0';
			}
		}

		return new String(strBuf);
	}

	public static String bcdToASCString(byte[] bcdSource, int index, int count, int length, String align) {
		String str = bcdToASCString(bcdSource, index, count);
		if (ALIGN_RIGHT.equalsIgnoreCase(align)) {
			// Returns exactly length characters, the last ones for right alignment and the first
			// ones otherwise. A length over 2*count throws StringIndexOutOfBoundsException.
			return str.substring(str.length() - length);
		} else {
			return str.substring(0, length);
		}
	}

	public static String bcdToASCString(byte[] bcdSource, int length, String align) {
		String str = bcdToASCString(bcdSource);

		// Unlike the index/count overload, a string no longer than length comes back whole. For
		// {0x01, 0x23} with length 3, right gives "123" and left gives "012".
		if (str.length() <= length) {
			return str;
		} else {
			if (ALIGN_RIGHT.equalsIgnoreCase(align)) {
				return str.substring(str.length() - length);
			} else {
				return str.substring(0, length);
			}
		}

	}

	public static byte[] binaryStringToBytes(String s) {
		// Every 8 characters of '0' and '1' become one byte, so "11111111" is 255, stored as -1. A
		// length that is not a multiple of 8 throws on the last substring.
		byte[] bytes = new byte[s.length() / 8];
		for (int j = 0; j < s.length(); j += 8) {
			bytes[j / 8] = new Integer(Integer.parseInt(s.substring(j, j + 8), 2)).byteValue();
		}

		return bytes;
	}

	public static String bytesToString(byte[] data, String charsetName) {
		if (data == null)
			return null;
		return bytesToString(data, 0, data.length, charsetName);
	}

	public static String bytesToString(byte[] data, int offset, int length) {
		// Decodes with the platform default charset, not the shared encoding.
		return new String(data, offset, length);
	}

	public static String bytesToString(byte[] data, int offset, int length, String charsetName) {
		return bytesToString(data, offset, length, charsetName, "");
	}

	public static String bytesToString(byte[] data, int offset, int length, String charsetName, String defaultString) {
		// Any failure, such as an unknown charset or an out-of-range offset, returns
		// defaultString, which is "" through the four-argument overload.
		try {
			return new String(data, offset, length, charsetName);
		} catch (Exception e) {
			return defaultString;
		}
	}

	/**
	 * 将byte[]转为String, 全0为空值，已0x00结束
	 * 
	 * @param src
	 * @param start
	 * @param len
	 * @return
	 */
	public static String bytesToStringTerminalByZero(byte[] src, int start, int len) {
		// Returns "" when the first byte is 0. Otherwise it reads up to the first 0 byte or len
		// bytes, whichever comes first, so {'A', 'B', 0, 'C'} from 0 with len 4 gives "AB". The
		// text is decoded with the platform default charset.
		if (src[start] == 0x00)
			return "";

		int i = start, endcount = start + len;
		for (i = start; i < endcount; i++) {
			if (src[i] == 0x00)
				break;
		}

		return new String(src, start, i - start);
	}

	public static String getFirstLine(String str) {
		if (str == null || str.length() == 0) {
			return "";
		}
		int ind = str.indexOf("\n");
		// A string that starts with "\n" has ind 0 and is returned unchanged, and a "\r" before
		// the newline is kept.
		if (ind > 0) {
			return str.substring(0, ind);
		} else {
			return str;
		}
	}

	public static String trimToEmpty(String str) {
		if (str == null || str.length() == 0)
			return "";
		return str.trim();
	}

	public static String getFirstLine(String str, int max) {
		if (str == null || str.length() == 0 || max <= 0) {
			return "";
		}
		int ind = str.indexOf("\n");
		if (ind < 0) {
			ind = str.length();
		}
		// The cut is at the newline or at max, whichever comes first: "abcdef\nx" with max 3 gives
		// "abc".
		return str.substring(0, max >= ind ? ind : max);
	}

	public static boolean containsSeparator(String filePath) {
		return filePath.indexOf('\\') >= 0 || filePath.indexOf('/') >= 0;
	}

	public static String getCanonicalPath(String source) {
		return source.replace('\\', '/');
	}

	public static String hexDump(byte b) {
		StringBuffer sb = new StringBuffer();
		int data = (int) b & 0xFF;
		int hi = data >> 4;
		// lo is the low nibble, data minus hi*16, and forDigit gives lower case, hence
		// toUpperCase: -1 becomes 255, which gives "FF".
		int lo = data - (hi << 4);
		char[] buf = new char[2];
		buf[0] = Character.toUpperCase(Character.forDigit(hi, 16));
		buf[1] = Character.toUpperCase(Character.forDigit(lo, 16));
		return sb.append(buf).toString();
	}

	public static String hexDump(byte[] buf) {
		String s = "";
		for (int i = 0; i < buf.length; i++)
			s += hexDump(buf[i]);

		return s.toString();
	}

	public static String hexDump(byte[] buf, int offset, int count) {
		if (offset < 0) {
			offset = 0;
		}
		// Offset and count are clamped the same way as in bcdToASCString(byte[], int, int).
		if (count > buf.length - offset) {
			count = buf.length - offset;
		}
		String s = "";
		for (int i = offset; i < offset + count; i++)
			s += hexDump(buf[i]);

		return s.toString();
	}

	public static String trim(String str) {
		return (str != null) ? str.trim() : "";
	}

	public static String trim(String str, char ch) {
		if (str == null) {
			return "";
		}
		int begin;
		// Strips every leading and trailing ch, so "00120" with '0' gives "12", and a string made
		// only of ch gives "".
		for (begin = 0; begin < str.length(); begin++) {
			if (str.charAt(begin) != ch) {
				break;
			}
		}
		int end;
		for (end = str.length(); end > 0; end--) {
			if (str.charAt(end - 1) != ch) {
				break;
			}
		}
		return (begin < end) ? str.substring(begin, end) : "";
	}

	public static String trimLeft(String str, char ch) {
		if (str == null) {
			return "";
		}
		int begin;
		for (begin = 0; begin < str.length(); begin++) {
			if (str.charAt(begin) != ch) {
				break;
			}
		}
		return (begin < str.length()) ? str.substring(begin, str.length()) : "";
	}

	public static String trimRight(String str, char ch) {
		if (str == null) {
			return "";
		}
		int end;
		for (end = str.length(); end > 0; end--) {
			if (str.charAt(end - 1) != ch) {
				break;
			}
		}
		return (end > 0) ? str.substring(0, end) : "";
	}

	public static String mac(byte[] key, int off, int len) {
		byte[] data = new byte[8];
		// len is used as an end index, not a count. Each byte is XORed into slot i % 8 by its
		// absolute index, so key[0] and key[8] both fold into data[0], and the result is 16 hex
		// characters.
		for (int i = off; i < len; i++) {
			data[i % 8] ^= key[i];
		}
		String str = hexDump(data);
		return str.toUpperCase();
	}

	public static byte[] intToBCD(int i) {
		// The decimal digits are packed left-aligned, so an odd count gets a trailing zero nibble:
		// 123 gives {0x12, 0x30}.
		return ascStringToBCD(String.valueOf(i));
	}

	public static byte[] intToBCD(int i, int size) {
		return ascStringToBCD(StringUtils.FillStr(i, '0', size*2));
	}

	public static int bcdToINT(byte[] b) {
		// Unpacks to text and parses it as decimal, so {0x01, 0x23} gives 123. A nibble from A to
		// F throws NumberFormatException.
		return Integer.parseInt(bcdToASCString(b));
	}

	private static byte toByte(char c) {
		byte b = (byte) "0123456789ABCDEFabcdef".indexOf(c);
		return b;
	}

	private static byte uniteBytes(byte src0, byte src1) {
		// Each ASCII byte is decoded as one hex digit, and the first digit is shifted up a nibble:
		// '9' and 'A' give 0x90 | 0x0A = 0x9A. A character that is not hex throws
		// NumberFormatException.
		byte b0 = Byte.decode("0x" + new String(new byte[] { src0 })).byteValue();
		b0 = (byte) (b0 << 4);
		byte b1 = Byte.decode("0x" + new String(new byte[] { src1 })).byteValue();
		byte ret = (byte) (b0 | b1);
		return ret;
	}

	public static byte[] hexStringToByte(String source) {
		// An odd final character is dropped: "9A1" gives {0x9A}.
		byte[] b = new byte[source.length() / 2];
		byte[] tmp = source.getBytes();
		for (int i = 0; i < source.length() / 2; i++) {
			b[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
		}
		return b;
	}

	public static byte[] FillStr(String instr, char fillstr, int nLen) {
		// Left-pads with fillstr up to nLen characters and never shortens longer input, so "12"
		// with '0' and 5 gives "00012", which is then encoded in the shared encoding.
		if (nLen > instr.length()) {
			int nSize = nLen - instr.length();
			for (int i = 0; i < nSize; i++) {
				instr = fillstr + instr;
			}
		}
		return StringToBytes(instr);
	}
	public static byte[] FillStr(int instr, char fillstr, int nLen)
	{
		String tmpStr = String.valueOf(instr);
		if (nLen > tmpStr.length())
		{
			int nSize = nLen - tmpStr.length();
			for (int i = 0; i < nSize; i++)
			{
				tmpStr = fillstr + tmpStr;
			}
		}
		return StringToBytes(tmpStr);
	}

	public static String StringFToAmtConvert(String src) {
		// Parsing drops leading zeros, the value is padded to at least three digits, and a dot
		// goes before the last two: "0000150" gives "1.50" and "5" gives "005", then "0.05".
		String tmpStr = String.valueOf(Integer.parseInt(src));
		if (tmpStr.length() < 3) {
			String tmpStr1 = tmpStr;
			for (int i = 0; i < (3 - tmpStr.length()); i++) {
				tmpStr1 = 0 + tmpStr1;
			}
			tmpStr = tmpStr1;
		}
		return tmpStr.substring(0, tmpStr.length() - 2) + "." + tmpStr.substring(tmpStr.length() - 2, tmpStr.length());
	}

	public static String BCDFToAmtConvert(byte[] src) {
		// Same steps on unpacked BCD: {0x00, 0x01, 0x50} gives "000150", then 150, then "1.50".
		String tmpStr = String.valueOf(Integer.parseInt(bcdToASCString(src)));
		if (tmpStr.length() < 3) {
			String tmpStr1 = tmpStr;
			for (int i = 0; i < (3 - tmpStr.length()); i++) {
				tmpStr1 = 0 + tmpStr1;
			}
			tmpStr = tmpStr1;
		}
		return tmpStr.substring(0, tmpStr.length() - 2) + "." + tmpStr.substring(tmpStr.length() - 2, tmpStr.length());
	}

	public static String BytesToString(byte[] data) {
		String msg = null;
		try {
			// If the shared encoding is unsupported, this prints the stack trace and returns null.
			msg = new String(data, encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return msg;
	}

	public static byte[] StringToBytes(String data) {
		byte[] msg = null;
		try {
			msg = data.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return msg;
	}

	public static byte[] StringToBytes(String data, String useencode) {
		byte[] msg = null;
		try {
			msg = data.getBytes(useencode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return msg;
	}

	public static String getNull() {
		return null;
	}

	/**
	 * 将int转为长度为4的byte数组
	 * 
	 * @param value
	 * @return
	 */
	public static byte[] intToBytes(int value) {
		// Inverse of bytesToInt: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
		byte[] src = new byte[4];
		src[0] = (byte) (value & 0xFF);
		src[1] = (byte) ((value >> 8) & 0xFF);
		src[2] = (byte) ((value >> 16) & 0xFF);
		src[3] = (byte) ((value >> 24) & 0xFF);
		return src;
	}

	/**
	 * 将int转为长度为4的byte数组（高位在前）
	 * 
	 * @param i
	 * @return
	 */
	public static byte[] intToBytesHighFront(int i) {
		// Inverse of bytesToIntHighFront, with the high byte at index 0.
		byte[] src = new byte[4];
		src[3] = (byte) (i & 0xFF);
		src[2] = (byte) ((i >> 8) & 0xFF);
		src[1] = (byte) ((i >> 16) & 0xFF);
		src[0] = (byte) ((i >> 24) & 0xFF);
		return src;
	}

	/**
	 * 将long转为长度为4的byte数组
	 * 
	 * @param value
	 * @return
	 */
	public static byte[] longToBytes(long value) {
		// Only the low 32 bits are kept, and higher bits of value are dropped.
		byte[] src = new byte[4];
		src[0] = (byte) (value & 0xFF);
		src[1] = (byte) ((value >> 8) & 0xFF);
		src[2] = (byte) ((value >> 16) & 0xFF);
		src[3] = (byte) ((value >> 24) & 0xFF);
		return src;
	}

	/**
	 * 将long转为长度为4的byte数组（高位在前）
	 * 
	 * @param value
	 * @return
	 */
	public static byte[] longToBytesHighFront(long value) {
		byte[] src = new byte[4];
		src[3] = (byte) (value & 0xFF);
		src[2] = (byte) ((value >> 8) & 0xFF);
		src[1] = (byte) ((value >> 16) & 0xFF);
		src[0] = (byte) ((value >> 24) & 0xFF);
		return src;
	}

	// 把short转换为byte数组
	public static byte[] shortToBytes(short s) {
		byte[] buf = new byte[2];
		// Low byte first, matching bytesToShort, and the mask after >>> leaves only the high byte
		// of the widened short.
		buf[1] = (byte) ((s >>> 8) & 0xFF);
		buf[0] = (byte) (s & 0xFF);
		return buf;
	}

}
