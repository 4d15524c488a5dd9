package com.melmerio.vm20sdk.tms;

/**
 * One TMS frame exchanged with the reader by I_tmsSend: STX (0x02 old, 0x04 new protocol), a
 * 2-byte big-endian length, the command byte, then the data (which ends with the XOR sum, eight
 * pad bytes in the new protocol, and ETX).
 */
public class I_TMSFrame {
	public byte stx;
	public byte[] length = new byte[2];
	public byte cmd;
	public byte[] data = new byte[2048];

	public void setStx(byte stx) {
		this.stx = stx;
	}

	public byte[] getLength() {
		return length;
	}

	public byte getCmd() {
		return cmd;
	}

	public byte[] getData() {
		return data;
	}

	/**
	 * The whole frame buffer: header then all of data; the sender cuts it to the frame length.
	 */
	public byte[] toBytes() {
		// 4 header bytes plus all 2048 data bytes, 2052 in total, however short the frame is.
		byte[] b = new byte[1 + 2 + 1 + data.length];
		b[0] = stx;
		System.arraycopy(length, 0, b, 1, 2);
		b[3] = cmd;
		System.arraycopy(data, 0, b, 4, data.length);
		return b;
	}

	/**
	 * Reads a received frame; data takes what follows the command byte, as far as it fits.
	 */
	public void toBean(byte[] buf) {
		// buf needs at least 4 bytes or this throws.
		stx = buf[0];
		System.arraycopy(buf, 1, length, 0, 2);
		cmd = buf[3];
		// A new array of the same length is allocated, so a getData() result taken earlier keeps
		// the old bytes; anything beyond buf stays zero.
		data = new byte[data.length];
		System.arraycopy(buf, 4, data, 0, Math.min(data.length, buf.length - 4));
	}
}
