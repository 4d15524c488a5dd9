/*
 * Manages one Bluetooth RFCOMM link to a device given by MAC address and exchanges length-prefixed
 * frames over it. Connect retries BlueConnect until it succeeds or its timer runs out.
 * BluetoothSend writes a packet and rebinds the input and output streams. BluetoothRecv or
 * BluetoothRecvManyTimes then read from that input stream until a complete frame passes its
 * checks. The socket and streams are static, so all instances share one link, which Close
 * releases. Methods return 0 on success and nonzero codes on failure.
 */
package com.melmerio.mispos.comm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.melmerio.vm20sdk.utils.ByteUtils;
import com.melmerio.vm20sdk.utils.CommonConvert;
import com.melmerio.vm20sdk.utils.DateUtils;
import com.melmerio.vm20sdk.utils.DesUtils;
import com.melmerio.vm20sdk.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothConnect {
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Shared by all instances; BlueConnect skips connecting while this is non-null.
	 */
	public static BluetoothSocket bluesocket = null;
	private static OutputStream blueout = null;
	private static InputStream bluein = null;

	/**
	 * The standard Serial Port Profile UUID, used to open the RFCOMM socket.
	 */
	private static final UUID MY_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	public BluetoothConnect() {

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	}

	/**
	 * Streams are closed before the socket; if any close throws, the socket reference is cleared
	 * so the next BlueConnect builds a new one.
	 */
	public void Close() {
		try {
			if (bluein != null) {
				bluein.close();
				bluein = null;
			}
			if (blueout != null) {
				blueout.close();
				blueout = null;
			}

			if (bluesocket != null) {
				bluesocket.close();
				bluesocket = null;
			}

		} catch (Exception e) {
			bluesocket = null;
			e.printStackTrace();
		}
	}

	public int BluetoothSend(byte[] data, int datalen) {
		byte[] pktbuf = null;
		// Accepts 1 to 2048 bytes and no more than data.length; anything else returns 254 before
		// the socket is touched.
		if (datalen > 2048 || datalen <= 0) {
			return 254;
		}
		if (data.length < datalen) {
			return 254;
		}
		pktbuf = new byte[datalen];
		ByteUtils.memcpy(pktbuf, data, datalen);

		try {
			// Streams are fetched here on every send, and bluein is assigned nowhere else, so a
			// receive must follow a successful send.
			bluein = bluesocket.getInputStream();
			blueout = bluesocket.getOutputStream();
			blueout.write(pktbuf);
			blueout.flush();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			// On a write failure the output stream and socket are closed and the socket is
			// cleared, so the next Connect opens a new one; 255 is returned.
			try {
				blueout.close();
				bluesocket.close();
				bluesocket = null;
			} catch (Exception e1) {
			}
			return 255;
		}
	}

	/**
	 * 接收数据 第一个参数是存放接收数据 第二个参数是当前包长度，第三个参数是超时时间(单位是秒)为0时不检查超时
	 * **/
	public int BluetoothRecv(byte[] recvbuf, byte[] recvlen, int timeout) {

		byte[] tempbuf = new byte[2048];
		int rlen = 0;
		int slen = 0;
		int rawlen = 0;
		int timerno = DateUtils.TimerSet_Api();
		// Clears the sign bit so the timeout is never negative when it reaches the check below.
		timeout = timeout & 0x7FFFFFFF;
		try {
			while (true) {
				ByteUtils.memset(tempbuf, 0, 2048);
				// With timeout 0 there is no time limit, and the loop polls available() until a
				// frame completes or an error occurs.
				if (timeout > 0) {
					if (DateUtils.TimerCheck_Api(timerno, timeout * 1000) != 0) {
						Log.writeLog("timeout1");
						return (255);
					}
				}
				rlen = bluein.available();
				if (rlen > 0) {
					slen = bluein.read(tempbuf, 0, Math.min(rlen, tempbuf.length));
					if (slen == 0) {
						if (timeout <= 0) {
							Log.writeLog("timeout2");
							return 255;
						}
						continue;
					}
					// Rejects a read that would not fit in recvbuf after the rawlen bytes already
					// stored.
					if (slen < 0 || slen > recvbuf.length - rawlen) {
						Log.writeLog("data error");
						return 255;
					}
					ByteUtils.memcpy(recvbuf, rawlen, tempbuf, 0, slen);
					rawlen += slen;
					// Frame layout: byte 0 is not checked, bytes 1 and 2 hold a big-endian size,
					// the check byte sits at index size+2 and 0x03 at size+3, for size+4 bytes in
					// all. For example, 0x00 0x05 gives size 5, so the frame is complete at 9
					// bytes, with the check byte at index 7 and 0x03 at index 8.
					if (rawlen >= 3) {
						int size = (recvbuf[1] & 0xFF) * 256
								+ (recvbuf[2] & 0xFF);
						if (rawlen >= (size + 4)) {
							// What DesUtils.XorCalc_Api returns for the size+1 bytes taken from
							// index 1 must equal the check byte.
							if (recvbuf[size + 3] != 0x03
									|| (DesUtils.XorCalc_Api(
											ByteUtils.subBytes(recvbuf, 1,
													size + 1), size + 1) != (recvbuf[size + 2] & 0xFF))) {
								Log.writeLog("data error");
								return 255;
							}
							// recvlen receives size+4 through CommonConvert.intToBytes.
							ByteUtils.memcpy(recvlen,
									CommonConvert.intToBytes((size + 4)));
							return 0;
						}
					}
				}

			}
		} catch (Throwable e) {

			e.printStackTrace();
			Log.writeLog("Throwable");
			return (255);
		}

	}

	/**
	 * 接收数据 第一个参数是存放接收数据 第二个参数是当前包长度，第三个参数是超时时间(单位是秒)为0时不检查超时
	 * **/
	public int BluetoothRecvManyTimes(byte[] recvbuf, byte[] recvlen,
			int timeout) {

		// Uses the same frame logic as BluetoothRecv, with a 2050-byte scratch buffer.
		byte[] tempbuf = new byte[2050];
		int rlen = 0;
		int slen = 0;
		int rawlen = 0;
		int timerno = DateUtils.TimerSet_Api();
		timeout = timeout & 0x7FFFFFFF;
		try {
			while (true) {
				ByteUtils.memset(tempbuf, 0, 2050);
				if (timeout > 0) {
					if (DateUtils.TimerCheck_Api(timerno, timeout * 1000) != 0) {
						Log.writeLog("timeout1");
						return (255);
					}
				}
				rlen = bluein.available();
				if (rlen > 0) {
					slen = bluein.read(tempbuf, 0, Math.min(rlen, tempbuf.length));
					if (slen == 0) {
						if (timeout <= 0) {
							Log.writeLog("timeout2");
							return 255;
						}
						continue;
					}
					if (slen < 0 || slen > recvbuf.length - rawlen) {
						Log.writeLog("data error");
						return 255;
					}
					ByteUtils.memcpy(recvbuf, rawlen, tempbuf, 0, slen);
					rawlen += slen;
					if (rawlen >= 3) {
						int size = (recvbuf[1] & 0xFF) * 256
								+ (recvbuf[2] & 0xFF);
						if (rawlen >= (size + 4)) {
							if (recvbuf[size + 3] != 0x03
									|| (DesUtils.XorCalc_Api(
											ByteUtils.subBytes(recvbuf, 1,
													size + 1), size + 1) != (recvbuf[size + 2] & 0xFF))) {
								Log.writeLog("data error");
								return 255;
							}
							ByteUtils.memcpy(recvlen,
									CommonConvert.intToBytes((size + 4)));
							return 0;
						}
					}
				}

			}
		} catch (Throwable e) {

			e.printStackTrace();
			Log.writeLog("Throwable");
			return (255);
		}

	}

	private int CheckNetLink() {
		// Fetches the default adapter again on each check and returns 1 when Bluetooth is turned
		// off.
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!mBluetoothAdapter.isEnabled()) {
			return 1;
		}

		return 0;
	}

	private int Dial(byte[] netinfo) {

		try {
			// Closes any existing socket and refreshes the adapter reference.
			if (bluesocket != null) {
				try {
					bluesocket.close();
				} catch (IOException e) {
					bluesocket = null;
				}
			}

			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}

	/**
	 * timeout 连接超时最大值，单位：秒，为0时不检查超时
	 */
	public int Connect(String macAddress, int timeout) {
		int ret = 0;
		int timerno = DateUtils.TimerSet_Api();
		do {
			// Retries while timeout is positive; with timeout 0 the body runs once. When the timer
			// expires, 8 is returned.
			timeout = timeout & 0x7FFFFFFF;
			if (timeout > 0) {
				if (1 == DateUtils.TimerCheck_Api(timerno, timeout * 1000)) {
					return 8;// 连接失败
				}
			}

			// When the adapter is off, Dial runs and 1 is returned instead of a connect attempt.
			if (0 == CheckNetLink()) {
				ret = BlueConnect(macAddress);
			} else {
				Dial(null);
				ret = 1;
			}
			if (ret == 0) {
				break;
			}
		} while (timeout > 0);
		return ret;
	}

	private int BlueConnect(String macAddress) {
		try {
			BluetoothDevice device;
			if (mBluetoothAdapter == null) {
				return 1;
			}

			// An existing socket is treated as connected, and 0 is returned without a new attempt.
			if (bluesocket == null) {
				// Requires at least one bonded device before creating a socket.
				if (mBluetoothAdapter.getBondedDevices().size() > 0) // 判断是否有配对过的设备
				{
					device = mBluetoothAdapter.getRemoteDevice(macAddress);
					bluesocket = device
							.createRfcommSocketToServiceRecord(MY_UUID);
					bluesocket.connect();
				} else // 没有配对过的设备
				{
					return 1;
				}

				return 0;
			}

			return 0;
		} catch (Exception e) {
			// If the service-record connect throws, a fallback socket on RFCOMM channel 1 is
			// created by reflection through createRfcommSocket.
			try {

				BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(macAddress);
				// 通过反射创建 RFCOMM 通道 1 的连接
				Method m = device.getClass().getMethod("createRfcommSocket",
						new Class[] { int.class });
				bluesocket = (BluetoothSocket) m.invoke(device, 1);

				// While discovery is active, cancelDiscovery is retried for up to 2000 ms until it
				// returns true.
				if (mBluetoothAdapter.isDiscovering()) {
					long curT = System.currentTimeMillis();
					while ((System.currentTimeMillis() - curT) <= 2000
							&& !mBluetoothAdapter.cancelDiscovery()) {

					}
				}
				bluesocket.connect();

			} catch (Exception ee) {
				// If the fallback also fails, Close releases the streams and socket, and 1 is
				// returned.
				Close();
				e.printStackTrace();
				return 1;
			}
			return 0;
		}

	}
}
