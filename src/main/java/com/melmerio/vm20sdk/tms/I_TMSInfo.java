/*
 * Builds the file-list data: one count byte, then fcnt entries of 36 bytes each, taken from an
 * eight-slot array.
 */
package com.melmerio.vm20sdk.tms;

/**
 * Data of the TMS_CMD_LIST frame: the number of files, then one I_TMSFileInfo each.
 */
public class I_TMSInfo {
	private byte fcnt;
	private I_TMSFileInfo[] arrFileInfo = new I_TMSFileInfo[8];

	public byte getFcnt() {
		return fcnt;
	}

	public void setFcnt(byte fcnt) {
		this.fcnt = fcnt;
	}

	public I_TMSFileInfo[] getArrFileInfo() {
		return arrFileInfo;
	}

	public byte[] toBytes() {
		int one = new I_TMSFileInfo().size();
		byte[] b = new byte[1 + fcnt * one];
		b[0] = fcnt;
		for (int i = 0; i < fcnt; i++) {
			// An empty slot is sent as an all-zero entry; for example, fcnt 2 gives 1 + 2*36 = 73
			// bytes.
			I_TMSFileInfo info = arrFileInfo[i] != null ? arrFileInfo[i] : new I_TMSFileInfo();
			System.arraycopy(info.toBytes(), 0, b, 1 + i * one, one);
		}
		return b;
	}
}
