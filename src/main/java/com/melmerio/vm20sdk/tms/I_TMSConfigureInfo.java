package com.melmerio.vm20sdk.tms;

/**
 * One configuration record in a combined firmware file's header: version, then the start and
 * end address (4 bytes each, big-endian) of that model's image in the file.
 */
public class I_TMSConfigureInfo {
	private byte[] version = new byte[16];
	private byte[] startAddr = new byte[4];
	private byte[] endAddr = new byte[4];

	public byte[] getVersion() {
		return version;
	}

	public byte[] getStartAddr() {
		return startAddr;
	}

	public byte[] getEndAddr() {
		return endAddr;
	}

	/**
	 * Version takes bytes 0..15, start 16..19, end 20..23, so date needs 24 bytes. The fields are
	 * filled in place, so earlier getter results see the new values.
	 */
	public void toBean(byte[] date) {
		System.arraycopy(date, 0, version, 0, version.length);
		System.arraycopy(date, version.length, startAddr, 0, startAddr.length);
		System.arraycopy(date, version.length + startAddr.length, endAddr, 0, endAddr.length);
	}
}
