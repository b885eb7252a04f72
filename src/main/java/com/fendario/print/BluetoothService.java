/*
 * Holds one SPP link at a time. BT_Link drops any old link, resolves the address through the
 * default adapter, opens the socket with BluetoothUtils, wraps it in a BluetoothPipe and reports
 * each step to the Handler. BT_Send and BTdone then write and flush through the pipe and socket
 * until BT_Close clears both. mState, mErrorCode and mAddress are shared by every method, but only
 * BT_Link and BT_Close are synchronized.
 */
package com.fendario.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.fendario.print.Transmission.BluetoothPipe;
import com.fendario.print.Utils.BluetoothUtils;

import java.io.IOException;

/**
 * <P>
 * 蓝牙(SPP)通讯, SmartPrint(context, handler, 1)使用
 * <P>
 * 状态 getState(): 0 未连接, 2 连接中, 3 已连接; BT_isLinked(): 1 已连接, 0 未连接
 * <P>
 * 错误码 _getErrorCode(): "0" 无错误, "1" 无蓝牙或蓝牙未开启, "2" mac地址无效, "3" 连接失败, "4" 配对失败
 * <P>
 * 连接进度和WifiAdmin一样发给Handler: what=1, Bundle "READDATE": "0" 连接中, "2" 已连接, "3"+错误码 连接失败
 */
public class BluetoothService {
	public static final int STATE_NONE = 0;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;

	private Handler mHandler;
	private BluetoothSocket mSocket;
	private BluetoothPipe mPipe;
	/**
	 * Set only after a successful link and never cleared, so it outlives BT_Close.
	 */
	private String mAddress;
	private int mState = STATE_NONE;
	/**
	 * Reset to "0" only by a successful link or pair; closing keeps the last code.
	 */
	private String mErrorCode = "0";

	public BluetoothService(Context context, Handler handler) {
		mHandler = handler;
	}

	/**
	 * 打开蓝牙
	 */
	public static void BT_Open(Context context) {
		BluetoothUtils utils = BluetoothUtils.getInstance();
		if (utils != null) {
			utils.openBluetooth();
		}
	}

	/**
	 * 连接mac地址的打印机
	 *
	 * @return true-连接成功 false-连接失败
	 */
	public synchronized boolean BT_Link(String mac) {
		// Closing first means that even a failed attempt ends the old link.
		BT_Close();
		BluetoothDevice device = remoteDevice(mac);
		if (device == null) {
			return false;
		}
		mState = STATE_CONNECTING;
		// Sent before the socket is opened, so the Handler sees "0" and then either "2" or "3"
		// plus a code.
		report("0");
		try {
			mSocket = BluetoothUtils.getConnectBluetoothSocket(device);
			mPipe = new BluetoothPipe(mSocket);
		} catch (IOException e) {
			e.printStackTrace();
			mSocket = null;
			return fail("3");
		}
		mAddress = mac;
		mErrorCode = "0";
		mState = STATE_CONNECTED;
		report("2");
		return true;
	}

	/**
	 * 在后台连接DeviceListActivity选中的打印机, 结果见Handler和getState()
	 */
	public void BT_Link() {
		// Read on the calling thread, so a later change to the picked address does not affect this
		// link.
		final String mac = DeviceListActivity.address;
		new Thread(new Runnable() {
			@Override
			public void run() {
				BT_Link(mac);
			}
		}).start();
	}

	/**
	 * 与mac地址的设备配对
	 *
	 * @return true 已配对或已开始配对, false 配对失败
	 */
	public boolean BT_Pair(String mac) {
		BluetoothDevice device = remoteDevice(mac);
		if (device == null) {
			return false;
		}
		try {
			if (device.getBondState() == BluetoothDevice.BOND_BONDED
					|| DeviceListActivity.createBond(device.getClass(), device)) {
				mErrorCode = "0";
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fail("4");
	}

	public int BT_isLinked() {
		// Reads the pipe, not mState, so the two can disagree if the pipe drops.
		return mPipe != null && mPipe.isConnected() ? 1 : 0;
	}

	public int getState() {
		return mState;
	}

	/**
	 * @return 已连接(或最后连接)的打印机mac地址
	 */
	public String BT_GetBTAddress() {
		return mAddress;
	}

	public String _getErrorCode() {
		return mErrorCode;
	}

	public boolean BT_Send(byte[] data) {
		return mPipe != null && mPipe.send(data, 0, data.length);
	}

	/**
	 * 一次发送结束: 刷新输出流, 不关闭连接
	 */
	public void BTdone() {
		try {
			if (mSocket != null) {
				mSocket.getOutputStream().flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized void BT_Close() {
		// Posts nothing to the Handler and can be called with no link open.
		if (mPipe != null) {
			mPipe.close();
		}
		mPipe = null;
		mSocket = null;
		mState = STATE_NONE;
	}

	/**
	 * @return mac地址的设备; 蓝牙不可用或地址无效时记下错误码并返回null
	 */
	private BluetoothDevice remoteDevice(String mac) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null || !adapter.isEnabled()) {
			fail("1");
			return null;
		}
		// Needs six colon-separated upper-case hex pairs, so "00:11:22:33:44" ends here with code
		// "2".
		if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
			fail("2");
			return null;
		}
		return adapter.getRemoteDevice(mac);
	}

	private boolean fail(String code) {
		mErrorCode = code;
		mState = STATE_NONE;
		// Code "2" is reported as "32".
		report("3" + code);
		return false;
	}

	private void report(String text) {
		Message msg = mHandler.obtainMessage(1);
		Bundle b = new Bundle();
		b.putString("READDATE", text);
		msg.setData(b);
		mHandler.sendMessage(msg);
	}
}
