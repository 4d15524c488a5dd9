/*
 * Unpacks the data of a file download request into six fixed-width raw fields, 52 bytes in all:
 * rate 4, offset 4, block count 2, block size 2, name 32 and model 8. Nothing is decoded here, and
 * the getters hand out the arrays themselves.
 */
package com.melmerio.vm20sdk.tms;

/**
 * Data of a TMS_CMD_DOWN frame: the reader asks for blocks of a file. Numbers are big-endian
 * (I_tmsSend.bytesToInt / bytesToShort).
 */
public class I_TMSDownFileReq {
	private byte[] rate = new byte[4];
	private byte[] foff = new byte[4];
	private byte[] blkNum = new byte[2];
	private byte[] blkSize = new byte[2];
	private byte[] fname = new byte[32];
	private byte[] posModel = new byte[8];

	public byte[] getRate() {
		return rate;
	}

	public byte[] getFoff() {
		return foff;
	}

	public byte[] getBlkNum() {
		return blkNum;
	}

	public byte[] getBlkSize() {
		return blkSize;
	}

	public byte[] getFname() {
		return fname;
	}

	public byte[] getPosModel() {
		return posModel;
	}

	/**
	 * Copies into the existing arrays, so input shorter than 52 bytes throws
	 * IndexOutOfBoundsException.
	 */
	public void toBean(byte[] date) {
		int i = 0;
		System.arraycopy(date, i, rate, 0, rate.length);
		i += rate.length;
		System.arraycopy(date, i, foff, 0, foff.length);
		i += foff.length;
		System.arraycopy(date, i, blkNum, 0, blkNum.length);
		i += blkNum.length;
		System.arraycopy(date, i, blkSize, 0, blkSize.length);
		i += blkSize.length;
		System.arraycopy(date, i, fname, 0, fname.length);
		i += fname.length;
		System.arraycopy(date, i, posModel, 0, posModel.length);
	}
}
