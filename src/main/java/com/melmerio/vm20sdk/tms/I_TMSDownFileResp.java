package com.melmerio.vm20sdk.tms;

/**
 * Data of a TMS_FDAT frame: one block of a file. I_tmsSend fills the one shared block through the
 * static getters and sends it with toBytes: offset and length (4 bytes each, big-endian), the
 * 32-byte file name, then the data.
 */
public class I_TMSDownFileResp {
	/**
	 * Static, so every instance shares one block: filling it through the getters changes what any
	 * toBytes sends.
	 */
	private static byte[] foff = new byte[4];
	private static byte[] dataLen = new byte[4];
	private static byte[] fname = new byte[32];
	private static byte[] data = new byte[1024];

	public static byte[] getFoff() {
		return foff;
	}

	public static byte[] getDataLen() {
		return dataLen;
	}

	public static byte[] getFname() {
		return fname;
	}

	public static byte[] getData() {
		return data;
	}

	public byte[] toBytes() {
		// Always 4 + 4 + 32 + 1024 = 1064 bytes, whatever dataLen holds.
		byte[] b = new byte[4 + 4 + 32 + data.length];
		System.arraycopy(foff, 0, b, 0, 4);
		System.arraycopy(dataLen, 0, b, 4, 4);
		System.arraycopy(fname, 0, b, 8, 32);
		System.arraycopy(data, 0, b, 40, data.length);
		return b;
	}
}
