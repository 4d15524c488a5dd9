/*
 * Wraps the JCE DES and triple-DES ciphers in ECB mode without padding, and adds two XOR helpers.
 * The encrypt/decrypt overloads take either hex strings, converted through CommonConvert, or raw
 * byte arrays. The TDes and Des variants instead transform only a block-aligned middle region of a
 * hex-encoded frame and copy the other bytes through unchanged. Every cipher method catches its
 * exceptions, prints the stack trace and returns null, so callers must check for null. No state is
 * kept between calls.
 */
package com.melmerio.vm20sdk.utils;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class DesUtils {
	
	// 3DES 加密算法
	private static final String Algorithm = "DESede/ECB/NoPadding";             

	// 加密
	public static String encrypt(String src, String key) {
		try{
			// The hex key must decode to at least 16 bytes. The first 16 are copied and then the
			// first 8 are repeated, giving the 24-byte K1 K2 K1 layout of two-key triple DES.
			byte[] tmp_key = CommonConvert.hexStringToByte(key);
			byte[] keybyte = new byte[24];
			System.arraycopy(tmp_key, 0, keybyte, 0, 16);
			System.arraycopy(tmp_key, 0, keybyte, 16, 8);
			SecretKey deskey = new SecretKeySpec(keybyte, Algorithm);
			Cipher c1 = Cipher.getInstance(Algorithm);
			c1.init(Cipher.ENCRYPT_MODE, deskey);
			// With NoPadding the decoded data length must be a multiple of 8; otherwise doFinal
			// throws and the method returns null.
			byte[] srcByte = CommonConvert.hexStringToByte(src);
			
			return CommonConvert.bytes2HexString(c1.doFinal(srcByte));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static byte[] encrypt(byte[] src, byte[] key) {
		try{
			// Same key expansion as the hex overload: 16 key bytes become K1 K2 K1 in a 24-byte
			// array.
			byte[] keybyte = new byte[24];
			System.arraycopy(key, 0, keybyte, 0, 16);
			System.arraycopy(key, 0, keybyte, 16, 8);
			SecretKey deskey = new SecretKeySpec(keybyte, Algorithm);
			Cipher c1 = Cipher.getInstance(Algorithm);
			c1.init(Cipher.ENCRYPT_MODE, deskey);
			return c1.doFinal(src);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}	

	/**
	 * 解密函数
	 * @param src 密文的字节数组
	 * @return
	 */
	public static byte[] decrypt(byte[] src, byte[] des_key) {
		// Here the key is used exactly as given, without the 16-to-24 byte expansion done by the
		// encrypt overloads. A src whose length is not a multiple of 8 makes doFinal throw, which
		// ends in null.
		try {
			// --使用3DES解密------
			SecretKey deskey = new SecretKeySpec(des_key, Algorithm);
			Cipher c1 = Cipher.getInstance(Algorithm);
			c1.init(Cipher.DECRYPT_MODE, deskey);
			return c1.doFinal(src);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e2) {
			e2.printStackTrace();
		} catch (Exception e3) {
			e3.printStackTrace();
		}
		return null;
	}

	/**
	 * 解密
	 *
	 */
	public static String decrypt(String src, String key) {
		// --生成密钥------
		try {
			// The decoded key is passed as is, and the decrypted bytes are returned as an
			// uppercase-or-lowercase hex string as CommonConvert produces it.
			SecretKey deskey = new SecretKeySpec(CommonConvert.hexStringToByte(key), Algorithm);
			// --解密数据------
			Cipher c1 = Cipher.getInstance(Algorithm);
			c1.init(Cipher.DECRYPT_MODE, deskey);
			return CommonConvert.bytes2HexString(c1.doFinal(CommonConvert.hexStringToByte(src)));
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchPaddingException e2) {
			e2.printStackTrace();
		} catch (Exception e3) {
			e3.printStackTrace();
		}
		return null;
	}
 
	/**
	 * XORs the first buflen bytes, each taken as unsigned, into a check value from 0 to 255. A
	 * buflen of 0 gives 0, and a buflen beyond the array throws. Example: bytes 0x01 and 0x03 give
	 * 0x02.
	 */
	public static int XorCalc_Api(byte[] pBuffer, int buflen)
	{
		byte[] buf = pBuffer;
		int cb = buflen;
		
		int i, exc;
		
		exc=0;
		
		for(i=0; i<cb; i++)
			exc^=(buf[i]&0xFF);
		return exc;
	}

	public static byte[] encryptTDes(byte[] key, String src)
	{
		byte src_bak[] = CommonConvert.hexStringToByte(src);

		// Only a 16-byte key is accepted, and it is handed to DESede directly.
		if(key == null || key.length != 16)
			return null;

		// Frames shorter than 13 bytes come back decoded but untouched, with no cipher work.
		if(src_bak.length  < 13)
			return src_bak;

		byte tmp[] =  new byte[src_bak.length] ;

		System.arraycopy(src_bak, 0, tmp, 0, src_bak.length);
		// The encrypted region starts at byte 10, stops before the last 2 bytes and is trimmed
		// down to whole 8-byte blocks. Example: a 30-byte frame leaves 18 candidate bytes and
		// other = 2, so bytes 10 to 25 are encrypted and bytes 26 to 29 stay as they were.
		int other =(src_bak.length-10-2)%8;
		
		System.err.println("src.length=["+src_bak.length+"]");
		System.err.println("other====="+other);
		byte encData[]= new byte[src_bak.length-10-2-other];
		System.arraycopy(src_bak, 10, encData, 0, src_bak.length-10-2-other);
		System.err.println("encData.lenth====="+encData.length);

		try {
			SecretKey    deskey = null;
			deskey = new SecretKeySpec(key, "DESede");
			Cipher c1 = Cipher.getInstance("DESede/ECB/NoPadding");
			c1.init(Cipher.ENCRYPT_MODE, deskey);
			byte g[] = c1.doFinal(encData);
			// The ciphertext is as long as encData, so writing it back at offset 10 replaces the
			// region in place within the copy.
			System.arraycopy(g, 0, tmp, 10, g.length);
			return tmp;

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e2) {
			e2.printStackTrace();
		} catch (Exception e3) {
			e3.printStackTrace();
		}

		return null;
	}

	public static byte[] decryptTDes(byte[] key, String src)
	{
		byte src_bak[] = CommonConvert.hexStringToByte(src);

		if(key == null || key.length != 16)
			return null;

		if(src_bak.length  < 13)
			return src_bak;

		byte tmp[] =  new byte[src_bak.length] ;

		System.arraycopy(src_bak, 0, tmp, 0, src_bak.length);
		// Same region rule as encryptTDes: start at byte 10, exclude the last 2 bytes and round
		// down to a multiple of 8, so a frame encrypted there decrypts over the same bytes.
		int other =(src_bak.length-10-2)%8;

		byte encData[]= new byte[src_bak.length-10-2-other];
		System.arraycopy(src_bak, 10, encData, 0, src_bak.length-10-2-other);

		try {
			SecretKey    deskey = null;
			deskey = new SecretKeySpec(key, "DESede");
			Cipher c1 = Cipher.getInstance("DESede/ECB/NoPadding");
			c1.init(Cipher.DECRYPT_MODE, deskey);
			byte g[] = c1.doFinal(encData);
			System.arraycopy(g, 0, tmp, 10, g.length);
			return tmp;

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e2) {
			e2.printStackTrace();
		} catch (Exception e3) {
			e3.printStackTrace();
		}

		return null;
	}

	public static byte[] encryptDes(byte[] key, String src)
	{
		int off = 10;
		// When byte 5 of the frame is 0x30, hex characters 6 to 9 are read as a 16-bit length and
		// the region starts at 7 + len; for example "0005" gives offset 12. The substring call
		// needs src to have at least 12 characters and runs outside the try, so a shorter string
		// throws to the caller.
		if(src.substring(10, 12).equals("30"))
		{
			int len = Integer.valueOf(src.substring(6, 10), 16);
			off = 7+len;
		}
		byte src_bak[] = CommonConvert.hexStringToByte(src);

		if(key == null || key.length != 8)
			return null;

		if(src_bak.length  < 13)
			return src_bak;

		byte tmp[] =  new byte[src_bak.length] ;

		System.arraycopy(src_bak, 0, tmp, 0, src_bak.length);
		int other =(src_bak.length-off-2)%8;
		
		System.err.println("src.length=["+src_bak.length+"]");
		System.err.println("other====="+other);
		// If off + 2 is larger than the frame length, the size here goes negative and the
		// exception escapes, because it is raised before the try.
		byte encData[]= new byte[src_bak.length-off-2-other];
		System.arraycopy(src_bak, off, encData, 0, src_bak.length-off-2-other);
		System.err.println("encData.lenth====="+encData.length);

		try {
			// DESKeySpec takes the 8-byte key, and the factory turns it into a single-DES key.
			DESKeySpec dks = new DESKeySpec(key);
	        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
	        SecretKey    deskey = keyFactory.generateSecret(dks);
			Cipher c1 = Cipher.getInstance("DES/ECB/NoPadding");
			c1.init(Cipher.ENCRYPT_MODE, deskey);
			byte g[] = c1.doFinal(encData);
			System.arraycopy(g, 0, tmp, off, g.length);
			return tmp;

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e2) {
			e2.printStackTrace();
		} catch (Exception e3) {
			e3.printStackTrace();
		}

		return null;
	}

	public static byte[] decryptDes(byte[] key, String src)
	{
		int off = 10;
		// The offset rule mirrors encryptDes, so a frame decrypts over the same region it was
		// encrypted in.
		if(src.substring(10, 12).equals("30"))
		{
			int len = Integer.valueOf(src.substring(6, 10), 16);
			off = 7+len;
		}
		byte src_bak[] = CommonConvert.hexStringToByte(src);

		if(key == null || key.length != 8)
			return null;

		if(src_bak.length  < 13)
			return src_bak;

		byte tmp[] =  new byte[src_bak.length] ;

		System.arraycopy(src_bak, 0, tmp, 0, src_bak.length);
		int other =(src_bak.length-off-2)%8;

		byte encData[]= new byte[src_bak.length-off-2-other];
		System.arraycopy(src_bak, off, encData, 0, src_bak.length-off-2-other);

		try {
			DESKeySpec dks = new DESKeySpec(key);
	        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
	        SecretKey    deskey = keyFactory.generateSecret(dks);
			Cipher c1 = Cipher.getInstance("DES/ECB/NoPadding");
			c1.init(Cipher.DECRYPT_MODE, deskey);
			byte g[] = c1.doFinal(encData);
			System.arraycopy(g, 0, tmp, off, g.length);
			return tmp;

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e2) {
			e2.printStackTrace();
		} catch (Exception e3) {
			e3.printStackTrace();
		}

		return null;
	}
	/**
	 * 返回byte
	 * @param data1 数据源
	 * @param data2 要异或的数据源，跟数据源长度一样
	 * @return
	 */
	public static byte[] Xor(byte[] data1, byte[] data2) {

		// Returns null when the lengths differ; otherwise each output byte is data1[i] ^ data2[i],
		// for example 0x0F ^ 0xFF = 0xF0.
		int len = data1.length;
		if (len != data2.length) {// 判断数组长度是否相同
			return null;
		}
		byte[] data = new byte[len];
		for (int i = 0; i < data1.length; i++) {// 进行异或运算
			data[i] = (byte) (data1[i] ^ data2[i]);
		}
		return data;
	}

}
