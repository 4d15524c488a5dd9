package com.melmerio.vm20sdk.utils;

public class ByteUtils {
	//字符串中表示十六进制内容的标记
	public static String HEXTAG = "/x";

    /**
     * 比较两段数据的大小
     * @param des 目的数据
     * @param src 源数据
     * @param size 要比较的长度
     * @return des偏小-1，相等0，des偏大1
     */
    public static int memcmp(byte[] des, byte[] src, int size) {
    	if(des == null && src == null) {
    		return 0;
    	}
    	// A null on one side orders it below a non-null array. An array shorter than size compares
    	// below one that has size bytes.
    	if((des==null&&src!=null)||(src!=null&&des.length<size&&src.length>=size)) {
    		return -1;
    	}
    	if((des!=null&&src==null)||(des.length>=size&&src.length<size)) {
    		return 1;
    	}
        for (int i = 0; i < size; i++) {
        	try{
        		// The & 0xFF masks compare bytes unsigned, so 0x80 ranks above 0x7F.
        		if((des[i]&0xFF)>(src[i]&0xFF))
        			return 1;
        		else if((des[i]&0xFF)<(src[i]&0xFF))
        			return -1;
        	}catch(Exception e){
        		// An index past the end of either array is treated as des being larger.
        		return 1;
        	}
        }
        return 0;
    }

    /**
     * 比较两段数据的大小
     * @param des 目的数据
     * @param src 源数据
     * @param size 要比较的长度
     * @return des偏小-1，相等0，des偏大1
     */
    public static int memcmpHex(byte[] des, String src, int size) {
    	if(des == null && src == null) {
    		return 0;
    	}
    	if((des==null&&src!=null)||(src!=null&&des.length<size&&src.length()>=size)) {
    		return -1;
    	}
    	if((des!=null&&src==null)||(des.length>=size&&src.length()<size)) {
    		return 1;
    	}
    	// The length checks above use the hex string's character count, while the loop indexes the
    	// decoded bytes.
    	byte[] __src = CommonConvert.hexStringToByte(src);
        for (int i = 0; i < size; i++) {
        	try{
        		if((des[i]&0xFF)>(__src[i]&0xFF))
        			return 1;
        		else if((des[i]&0xFF)<(__src[i]&0xFF))
        			return -1;
        	}catch(Exception e){
        		return 1;
        	}
        }
        return 0;
    }

    /**
     * 判断一段字节是否是空
     * @param des 待判断的byte[]
     * @return true 为空，false 不为空
     */
    public static boolean isByteEmpty(byte[] des) {
    	if(des == null) {
    		return true;
    	}
    	int __temp = 0;
    	for(int i = 0; i < des.length; i++) {
    		// An array of length 0 also counts as empty, since 0 zero bytes equals its length.
    		if(des[i] == 0) {
    			__temp++;
    		}
    	}
    	if(__temp == des.length) {
    		return true;
    	}else {
    		return false;
    	}
    }

    /**
     * 计算一段BYTE的字符串长度（遇到0为结尾）
     * @param des
     * @return
     */
    public static int strlen(byte[] des) {
    	// An array with no bytes other than zero has length 0 here, the same as one that starts
    	// with zero.
    	if(ByteUtils.isByteEmpty(des)) {
			return 0;
		}
    	for(int i = 0; i < des.length; i++) {
    		if(des[i] == 0) {
    			return i;
    		}
    	}
    	return des.length;
    }

    /**
     * 从某个位置开始计算一段BYTE的字符串长度（遇到0为结尾）
     * @param des
     * @return
     */
    public static int strlen(byte[] des, int offset) {
    	// When offset equals des.length the slice is empty and the length is 0.
    	byte[] __temp = ByteUtils.subBytes(des, offset);
    	if(ByteUtils.isByteEmpty(__temp)) {
			return 0;
		}
    	for(int i = 0; i < __temp.length; i++) {
    		if(__temp[i] == 0) {
    			return i;
    		}
    	}
    	return __temp.length;
    }

    /**
     * 将hex串复制到byte
     * @param des 目的数据
     * @param src 源数据
     * @param size 要复制的长度
     */
    public static void memcpyHex(byte[] des, String src, int size) {
    	byte[] __temp = CommonConvert.hexStringToByte(src);
    	// Copies min(decoded length, size) bytes. Bytes of des past that are left unchanged.
    	System.arraycopy(__temp, 0, des, 0, __temp.length < size ? __temp.length : size);
    }

    /**
     * 将hex串按照特殊格式OLDSTR->NEWSTR复制到byte
     * @param des 目的数据
     * @param src 源数据
     * @param OLDSTR 特殊模式的输入
     * @param NEWSTR 真实转换的输入
     * @param size 要复制的长度
     */
    public static void memcpyHex(byte[] des, String src, String OLDSTR, String NEWSTR, int size) {
    	byte[] __temp = CommonConvert.hexStringToByte(StringUtils.replace(src, OLDSTR, NEWSTR));
    	System.arraycopy(__temp, 0, des, 0, __temp.length < size ? __temp.length : size);
    }

    /**
     * 从另外一段字节中截取一段字节
     * @param src 源字节
     * @param offset 开始位置
     * @param len 要截取的字节长度
     * @return 返回截取到的
     */
    public static byte[] subBytes(byte[] src, int offset, int len) {
    	// offset + len must lie within src. A len of 0 gives an empty array.
    	byte[] __temp = new byte[len];
    	for(int i = offset; i < offset + len; i++) {
    		__temp[i - offset] = src[i];
    	}
    	return __temp;
    }

    /**
     * 从另外一段字节中截取一段字节，直到结尾
     * @param src 源字节
     * @param offset 开始位置
     * @return 返回截取到的
     */
    public static byte[] subBytes(byte[] src, int offset) {
    	return subBytes(src, offset, src.length - offset);
    }

    /**
     * 从另外一段字节中截取一段字节，并转换成字符串
     * @param src 源字节
     * @param offset 开始位置
     * @param len 要截取的字节长度
     * @return 返回截取到的
     */
    public static String subBytesToString(byte[] src, int offset, int len) {
    	byte[] __temp = new byte[len];
    	for(int i = offset; i < offset + len; i++) {
    		__temp[i - offset] = src[i];
    	}
    	return new String(__temp);
    }

    /**
     * 从另外一段字节中截取一段字节，直到结尾，并转换成字符串
     * @param src 源字节
     * @param offset 开始位置
     * @return 返回截取到的
     */
    public static String subBytesToString(byte[] src, int offset) {
    	return subBytesToString(src, offset, src.length - offset);
    }

    /**
     *
     * @param des
     * @param src
     * @return des偏小-1，相等0，des偏大1
     */
    public static int strcmp(byte[] des, byte[] src) {
    	if(des == null && src == null) {
    		return 0;
    	}
    	if(des == null && src != null) {
    		return -1;
    	}
    	if(des != null && src == null) {
    		return 1;
    	}
    	int des_len = ByteUtils.strlen(des);
    	int src_len = ByteUtils.strlen(src);
        // The loop runs to the longer of the two strlen values and compares signed bytes. If it
        // runs past the end of one array, the catch decides by strlen alone.
        int i = (des_len>src_len)?des_len:src_len;
        for (int j = 0; j < i; j++) {
        	try{
        		if(des[j]>src[j])
        			return 1;
        		else if(des[j]<src[j])
        			return -1;
        	}catch(Exception e){
        		if(des_len>src_len)
        			return 1;
        		else
        			return -1;
        	}
        }
        return 0;
    }

    /**
     * 字符串比较，相同0，大于0则des在前，小于0则src在前
     * @param des
     * @param src
     * @return
     */
    public static int strcmp(byte[] des, String src) {
    	return strcmp(des, CommonConvert.StringToBytes(src));
    }

    /**
     * 复制byte数据
     * @param des 目的数据
     * @param src 源数据
     * @param size 要复制的数据长度
     */
    public static void memcpy(byte[] des, byte[] src, int size) {
    	System.arraycopy(src, 0, des, 0, size);
    }

    /**
     * 复制byte数据（按照源数据的长度）
     * @param des 目的数据
     * @param src 源数据
     */
    public static void memcpy(byte[] des, byte[] src) {
    	memcpy(des, src, src.length);
    }

    /**
     * 复制byte数据，按照字符串的长度
     * @param des 目的数据
     * @param src 源数据
     */
    public static void memcpy(byte[] des, String src) {
    	byte[] __temp = CommonConvert.StringToBytes(src);
    	System.arraycopy(__temp, 0, des, 0, __temp.length);
    }

    /**
     * 复制byte数据，定义长度
     * @param des 目的数据
     * @param src 源数据
     */
    public static void memcpy(byte[] des, String src, int len) {
    	byte[] __temp = CommonConvert.StringToBytes(src);
    	System.arraycopy(__temp, 0, des, 0, len);
    }

    /**
     * 复制byte数据 [src中起始位置offset， des 中起始位置desoffset]
     * @param des 目的数据
     * @param src 源数据
     * @param size 要复制的数据长度
     */
    public static void memcpy(byte[] des, int desoffset, byte[] src, int offset, int size) {
    	System.arraycopy(src, offset, des, desoffset, size);
    }

    /**
     * 从一个字符串中获得一段byte
     * @param des 目的数据
     * @param src 源数据
     * @param size 要复制的数据长度
     */
    public static void memcpy(byte[] des, int desoffset, String src, int offset, int size) {
    	// A tag anywhere makes the whole string hex: every tag is removed before decoding, and
    	// offset then counts decoded bytes. Otherwise getBytes uses the platform default charset.
    	if(src.indexOf(HEXTAG) >= 0) {
    		byte[] __temp = CommonConvert.hexStringToByte(StringUtils.replace(src, HEXTAG, ""));
    		System.arraycopy(__temp, offset, des, desoffset, size);
    	}else {
    		byte[] __temp = src.getBytes();
    		System.arraycopy(__temp, offset, des, desoffset, size);
    	}
    }

    /**
     * 设置一段byte值（从offset开始填充）
     * @param src 源数据
     * @param offset 开始位置
     * @param c 填充的内容
     * @param size 填充的 长度
     */
    public static void memset(byte[] src, int offset, char c, int size) {
    	for(int i = offset; i < size + offset; i++) {
    		// The cast keeps only the low 8 bits of c, so 0x1FF is stored as 0xFF.
    		src[i] = (byte)c;
    	}
    }

    /**
     * 设置一段byte值（从offset开始填充）
     * @param src 源数据
     * @param offset 开始位置
     * @param c 填充的内容
     * @param size 填充的 长度
     */
    public static void memset(byte[] src, int offset, int c, int size) {
    	for(int i = offset; i < size + offset; i++) {
    		src[i] = (byte)c;
    	}
    }

    /**
     * 设置一段byte值（记住是从第一个开始填充）
     * @param src 源数据
     * @param c 填充的内容
     * @param size 填充的 长度
     */
    public static void memset(byte[] src, char c, int size) {
    	for(int i = 0; i < size; i++) {
    		src[i] = (byte)c;
    	}
    }

    /**
     * 设置一段byte值（记住是从第一个开始填充）
     * @param src 源数据
     * @param c 填充的内容
     * @param size 填充的 长度
     */
    public static void memset(byte[] src, int c, int size) {
    	for(int i = 0; i < size; i++) {
    		src[i] = (byte)c;
    	}
    }

    /**
     * 复制一段字符串（按指定长度）
     * @param des 目的数据
     * @param src 源数据
     * @param size 要复制的数据长度
     */
    public static void strcpy(byte[] des, byte[] src, int size) {
    	memcpy(des, src, size);
    }

    /**
     * strcpy，遇\0停止
     * @param des
     * @param src
     */
    public static void strcpy(byte[] des, byte[] src) {
    	// Only the bytes before the first zero are copied, and no terminator is written, so a
    	// longer old value in des keeps its tail.
    	memcpy(des, src, strlen(src));
    }

    /**
     * strcpy 复制一段字符串 长度
     * @param des
     * @param src
     */
    public static void strcpy(byte[] des, String src, int len) {
    	byte[] __temp = CommonConvert.StringToBytes(src);
    	System.arraycopy(__temp, 0, des, 0, len);
    }

    /**
     * strcpy 复制一段字符串
     * @param des
     * @param src
     */
    public static void strcpy(byte[] des, String src) {
    	byte[] __temp = CommonConvert.StringToBytes(src);
    	System.arraycopy(__temp, 0, des, 0, __temp.length);
    }

    /**
     * strcpy，定出源与目的，偏移量，长度
     * @param des
     * @param desoffset
     * @param src
     * @param offset
     * @param len
     */
    public static void strcpy(byte[] des, int desoffset, byte[] src, int offset, int len) {
    	System.arraycopy(src, offset, des, desoffset, len);
    }

    /**
     * strcpy，从下字符串复制一段BYTE
     * @param des
     * @param desoffset
     * @param src
     * @param offset
     * @param len
     */
    public static void strcpy(byte[] des, int desoffset, String src, int offset, int len) {
    	if(src.indexOf(HEXTAG) >= 0) {
    		byte[] __temp = CommonConvert.hexStringToByte(StringUtils.replace(src, HEXTAG, ""));
    		System.arraycopy(__temp, offset, des, desoffset, len);
    	}else {
    		byte[] __temp = src.getBytes();
    		System.arraycopy(__temp, offset, des, desoffset, len);
    	}
    }

    /**
     * strcat 合并字节
     * @param des
     * @param src
     */
    public static void strcat(byte[] des, byte[] src) {
    	int des_len = strlen(des);
    	// src is written starting at des's first zero byte, with no terminator after it. des must
    	// have room for both lengths.
    	System.arraycopy(src, 0, des, des_len, strlen(src));
    }

    /**
     * strcat 字符串合并字节
     * @param des
     * @param src
     */
    public static void strcat(byte[] des, String src) {
    	int des_len = strlen(des);
    	System.arraycopy(CommonConvert.StringToBytes(src), 0, des, des_len, CommonConvert.StringToBytes(src).length);
    }

    /**
     * 在一个特征字符串中查找c，并返回结果，具体返回的字节数，请参照库函数
     * @param src
     * @param c
     * @return
     */
    public static byte[] strchr(byte[] src, char c) {
    	for(int i = 0; i < src.length; i++) {
    		if(src[i] == c) {
    			return subBytes(src, i);
    		}
    	}
    	return null;
    }

    /**
     * 在一个特征字符串中查找c，并返回结果，具体返回的字节数，请参照库函数
     * @param src
     * @param c
     * @return
     */
    public static byte[] strchr(byte[] src, char c, byte[] result) {
    	for(int i = 0; i < src.length; i++) {
    		if(src[i] == c) {
    			// result receives CommonConvert.intToBytes of the match index and must be at least
    			// that long.
    			memcpy(result, CommonConvert.intToBytes(i));
    			return subBytes(src, i);
    		}
    	}
    	return null;
    }

    //定义全局变量
    public static byte[] TOKBUF;
    /**
     * 按照库函数strtok的风格
     * @param src
     * @param format
     * @return
     */
    public static byte[] strtok(byte[] src, String format) {
    	// TOKBUF is static state shared by every caller and also overwritten by strstr, so
    	// interleaved strtok sequences, or a strstr call between them, change what the next
    	// strtok(null, ...) sees.
    	if(src != null) {
    		TOKBUF = src;
    	}
    	if(src == null && TOKBUF == null) {
    		return null;
    	}
    	byte[] __ret = null;
    	int __len = 0;
    	//按照指定的分割符号，循环一个一个判断
    	for(int m = 0; m < TOKBUF.length; m++) {
    		//循环format，判断符合分割符
    		for(int n = 0; n < format.length(); n++) {
    			// Every byte of format is a delimiter. Leading delimiters are dropped one at a
    			// time: a hit at m == 0 cuts a one-byte token, the check below sees it starts with
    			// a delimiter, sets __len back to 0 and steps m back, so the scan restarts at
    			// index 0 of the shortened TOKBUF.
    			if(TOKBUF[m] == format.charAt(n)) {
    				if(m == 0) {
    					__len = m + 1;
    				}else {
    					// A hit at m > 0 returns the bytes before the delimiter, and the delimiter
    					// stays at the front of TOKBUF for the next call to drop. For "ab,c" with
    					// ",", the first call returns "ab" and leaves ",c"; a call with null then
    					// drops ",", finds no delimiter in "c", returns "c" and clears TOKBUF; a
    					// further call returns null.
    					__len = m;
    				}
    				__ret = subBytes(TOKBUF, 0, __len);
    				TOKBUF = subBytes(TOKBUF, __len);
    				//进行判断__ret真正不包含分割符号
    				for(int k = 0; k < format.length(); k++) {
    					if(__ret[0] == format.charAt(k)) {
    						__len = 0;
    						m--;
    						break;
    					}
    				}
    				break;
    			}
    		}
    		if(__len != 0) {
    			break;
    		}
    	}
    	// No delimiter was cut, so the whole remainder is the last token and later calls with null
    	// return null.
    	if(__len == 0) {
    		//这段就是最后一段字符串，__ret返回，并且TOKBUF=null
    		__ret = TOKBUF;
    		TOKBUF = null;
    	}
    	return __ret;
    }

    /**
     * 复制byte串，N长度，如果有0终止
     * @param dest
     * @param src
     * @param n
     * @return
     */
    public static byte[] strncpy(byte[] dest, byte[] src, int n) {
        int len = src.length;
        boolean stop = false;
        // When n exceeds dest.length the method returns null and writes nothing.
        if(n > dest.length) {
        	return null;
        }
        for (int i = 0; i < n; i++) {
            if(!stop && i < len && src[i] != 0) {
                dest[i] = src[i];
            }else {
                // After the first zero in src, every remaining position up to n is zero-filled, as
                // with C strncpy.
                dest[i] = 0;
                stop = true;
            }
        }
        return dest;
    }

    //判断是否为数字字符 '0'-'9'
    public static boolean isdigit(byte c) {
    	// 48 to 57 are the ASCII codes for '0' to '9'.
    	return ((c) >= 48&&(c) <= 57);
    }

    /**
     * 合并两段byte
     * @param str1
     * @param str2
     * @return
     */
    public static byte[] mergeByte(byte[] str1, byte[] str2) {
    	// When one side is null, the other array itself is returned rather than a copy.
    	if(str1 == null) {
    		return str2;
    	}
    	if(str2 == null) {
    		return str1;
    	}
    	byte[] __temp = new byte[str1.length + str2.length];
    	System.arraycopy(str1, 0, __temp, 0, str1.length);
    	System.arraycopy(str2, 0, __temp, str1.length, str2.length);
    	return __temp;
    }

    /**
     * strstr，找寻
     * @param src
     * @param str
     * @return
     */
    public static byte[] strstr(byte[] src, String str) {
    	if(src == null || str.length() <= 0 || src.length < str.length()) {
    		return null;
    	}
    	TOKBUF = src;
    	byte[] __str = str.getBytes();
    	for(int i = 0; i <= TOKBUF.length - __str.length; i++) {
    		// Bytes are compared at every start position up to length minus pattern length, and
    		// the slice from the first match to the end is returned. The pattern is encoded with
    		// the platform default charset.
    		if(ByteUtils.memcmp(ByteUtils.subBytes(TOKBUF, i, __str.length), __str, __str.length) == 0) {
    			return ByteUtils.subBytes(TOKBUF, i, TOKBUF.length - i);
    		}
    	}
    	return null;
    }

    /**
     * strchr，找到一段字符串至c为止，并保存在下标
     * @param src
     * @param c
     * @param leng
     * @return
     */
    public static byte[] strchr(byte[] src, char c, int[] leng) {
    	for(int i = 0; i < src.length; i++) {
    		if(src[i] == c) {
    			// The stored length includes the matched byte: for "ab=c" and '=' it is 3, and
    			// "ab=" is returned.
    			leng[0] = i + 1;
    			return subBytes(src, 0, leng[0]);
    		}
    	}
    	return null;
    }
}
