package com.melmerio.vm20sdk.tms;

/**
 * One entry of the TMS_CMD_LIST frame: file name and its length (4 bytes, big-endian).
 */
public class I_TMSFileInfo {
	private byte[] fname = new byte[32];
	private byte[] fsize = new byte[4];

	public byte[] getFname() {
		return fname;
	}

	public byte[] getFsize() {
		return fsize;
	}

	public byte[] toBytes() {
		byte[] b = new byte[size()];
		System.arraycopy(fname, 0, b, 0, fname.length);
		System.arraycopy(fsize, 0, b, fname.length, fsize.length);
		return b;
	}

	public int size() {
		// 32 + 4 = 36 bytes per entry, with no padding to 4.
		return fname.length + fsize.length;
	}
}
