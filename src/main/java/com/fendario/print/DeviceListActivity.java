/*
 * Builds a Bluetooth device picker entirely in code, with a list of paired devices, a list of
 * discovered devices and a scan button. Paired devices are added in onCreate. Pressing the button
 * starts discovery, and each found device arrives through the broadcast receiver and is passed to
 * a native method together with the adapter. Tapping a row splits its text into a name and a
 * 17-character address, stores the address in a static field, returns both in a RESULT_OK intent
 * and finishes. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.fendario.print;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Set;

public class DeviceListActivity extends Activity {

	static {
		// Loaded for the two native methods that fill the list adapters.
		System.loadLibrary("DSComm");
	}

	private native void addnewItem(ArrayAdapter<String> mNewDevicesArrayAdapter,Intent result);

	private native void addpairedItem(
			ArrayAdapter<String> mPairedDevicesArrayAdapter,
			BluetoothDevice device);

	private static final String TAG = "DeviceListActivity";

	/**
	 * Static, so the last chosen address stays readable after this activity finishes.
	 */
	public static String address = null;
	public static String EXTRA_DEVICE_ADDRESS = "device_address";

	private BluetoothAdapter mBtAdapter;
	private ArrayAdapter<String> mPairedDevicesArrayAdapter;
	private ArrayAdapter<String> mNewDevicesArrayAdapter;

	LinearLayout device_layout = null;
	TextView title_paired_devices = null;
	ListView paired_devices = null;
	TextView title_new_devices = null;
	ListView new_devices = null;
	Button button_scan = null;

	public static boolean createBond(Class btClass, BluetoothDevice device)

			throws Exception {
		// Looks up createBond on BluetoothDevice by reflection and calls it on the given device.
		// Reflection errors propagate to the caller, and the result is unboxed from Boolean.
		Method createBondMethod = Class.forName("android.bluetooth.BluetoothDevice").getMethod("createBond");
		Boolean returnValue = (Boolean) createBondMethod.invoke(device);
		return returnValue.booleanValue();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup the window
		device_layout = new LinearLayout(this);
		device_layout.setOrientation(LinearLayout.VERTICAL);
		device_layout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		title_paired_devices = new TextView(this);
		title_paired_devices.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		title_paired_devices.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		title_paired_devices.setText("");
		title_paired_devices.setVisibility(View.VISIBLE);
		title_paired_devices.setPadding(5, 0, 0, 0);
		device_layout.addView(title_paired_devices);
		paired_devices = new ListView(this);
		paired_devices.setStackFromBottom(true);
		paired_devices.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		device_layout.addView(paired_devices);

		title_new_devices = new TextView(this);
		title_new_devices.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		title_new_devices.setVisibility(View.VISIBLE);
		title_new_devices.setPadding(5, 0, 0, 0);
		title_new_devices.setText("扫描可用设备");
		device_layout.addView(title_new_devices);
		new_devices = new ListView(this);
		new_devices.setStackFromBottom(true);
		new_devices.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f));
		device_layout.addView(new_devices);
		// Initialize the button to perform device discovery
		button_scan = new Button(this);
		button_scan.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		button_scan.setText("");
		device_layout.addView(button_scan);

		// A window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(device_layout);

		// Set result CANCELED in case the user backs out
		setResult(Activity.RESULT_CANCELED);

		button_scan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doDiscovery();
				// The button is hidden after its first press, so discovery starts from it only
				// once.
				v.setVisibility(View.GONE);

			}
		});
		// Initialize array adapters. One for already paired devices and
		// one for newly discovered devices

		mPairedDevicesArrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_checked);
		mNewDevicesArrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_checked);

		paired_devices.setAdapter(mPairedDevicesArrayAdapter);
		paired_devices.setOnItemClickListener(mDeviceClickListener);

		new_devices.setAdapter(mNewDevicesArrayAdapter);
		new_devices.setOnItemClickListener(mDeviceClickListener);

		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// One receiver instance is registered twice, once for found-device broadcasts and once for
		// discovery-finished broadcasts.
		registerReceiver(mReceiver, filter);

		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(mReceiver, filter);

		mBtAdapter = BluetoothAdapter.getDefaultAdapter();

		Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
		if (pairedDevices.size() > 0) {
			title_paired_devices.setVisibility(View.VISIBLE);
			for (BluetoothDevice device : pairedDevices) {
				addpairedItem(mPairedDevicesArrayAdapter, device);
			}
		} else {
			String noDevices = "没有匹配的设备";
			// This placeholder row is 7 characters long, so tapping it is ignored by the
			// under-18-character check in the click listener.
			mPairedDevicesArrayAdapter.add(noDevices);
		}

	}

	@Override
	protected void onDestroy() {
		if (mBtAdapter != null) {
			// Stops discovery so no further found broadcasts arrive. A single unregister removes
			// both filter registrations.
			mBtAdapter.cancelDiscovery();
		}

		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void doDiscovery() {
		Log.d(TAG, "doDiscovery()");

		setProgressBarIndeterminateVisibility(true);
		setTitle("");

		title_new_devices.setVisibility(View.VISIBLE);

		// A scan that is already running is cancelled so that startDiscovery begins a fresh one.
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}

		mBtAdapter.startDiscovery();
	}

	private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			// Discovery is cancelled before the selection is returned.
			mBtAdapter.cancelDiscovery();

			// The last 17 characters are the device MAC address
			String info = ((TextView) v).getText().toString();
			// Rows shorter than 18 characters, including placeholder messages, cannot hold a name,
			// a separator and an address, so the tap is ignored.
			if (info.length() < 18)
				return;
			// For a 25-character row, the last 17 characters are the address, the first 7 are the
			// name, and the single character between them is dropped.
			address = info.substring(info.length() - 17);

			Intent intent = new Intent();
			intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
			intent.putExtra("device_name",
					info.substring(0, info.length() - 18));
			System.out.println("asss " + address);

			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	};

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				try {
					// Any exception while reading the device or adding the row is swallowed, so
					// one bad result does not stop later ones.
					BluetoothDevice device = intent
							.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					Log.e("NAME", device.getName() + ":" + device.getAddress());
					addnewItem(mNewDevicesArrayAdapter, intent);

				} catch (Exception e) {
				}

			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {

				setProgressBarIndeterminateVisibility(false);
				setTitle("");
				// The placeholder is added only if discovery produced no rows at all.
				if (mNewDevicesArrayAdapter.getCount() == 0) {

					String noDevices = "没有扫描到设备";

					mNewDevicesArrayAdapter.add(noDevices);

				}
			}

		}

	};

}
