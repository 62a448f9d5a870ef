/*
 * Scans for Bluetooth LE devices and passes each result to a list adapter that also holds the
 * user's paired devices, triggering vibration on each result. Each onResume makes a new adapter
 * and loads the user's devices from the local database. Those with a MAC address go on to
 * Bluetooth setup, which either asks the system to enable Bluetooth or fills the list and starts a
 * scan. Device selection from the host activity, delivered through DeviceSelectListener, switches
 * the adapter between one device and all devices. Scanning stops on pause and destroy.
 */
package com.zentenix.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zentenix.R;
import com.zentenix.activities.MainActivity;
import com.zentenix.adapters.DeviceTrackingAdapter;
import com.zentenix.async.tasks.GetAllDevicesAsyncTask;
import com.zentenix.bt.le.BleDevicesScanner;
import com.zentenix.bt.le.BleUtils;
import com.zentenix.db.Device;
import com.zentenix.fragments.base.BaseFragment;
import com.zentenix.interfaces.DataLoadedListener;
import com.zentenix.interfaces.DeviceSelectListener;
import com.zentenix.ui.widgets.ProgressFactory;
import com.zentenix.utils.DialogFactory;
import com.zentenix.utils.LogService;
import com.zentenix.utils.PersistentUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class LocationBluetoothFragment extends BaseFragment implements DeviceSelectListener {
	
	private static final String TAG = LocationBluetoothFragment.class.getSimpleName();
	private BluetoothAdapter mBluetoothAdapter;
	private BleDevicesScanner mBleScanner;
	private DeviceTrackingAdapter mLeDeviceListAdapter;
	/**
	 * Request code matched in onActivityResult to pick out the answer to the enable-Bluetooth
	 * request.
	 */
	private int REQUEST_ENABLE_BT = 100;
	/**
	 * Set when the user declines to enable Bluetooth and never cleared in this class, so later
	 * loads on this instance only show a warning toast.
	 */
	private boolean userDeniedBluetoothEnabling = false;
	/**
	 * Refilled from the database on each load.
	 */
	private List<Device> myAllPairedDevices = new ArrayList<Device>();
	@InjectView(R.id.bluetooth_listview) ListView listview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentCommunicator.showAddDevicePageIndicator(false);
		fragmentCommunicator.checkSelectedRadioButton(R.id.location_bluetooth);
		fragmentCommunicator.showRightMenuDrawer(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogService.log(TAG, "onCreateView");
		View view = inflater.inflate(R.layout.fragment_location_bluetooth, null);
		ButterKnife.inject(this, view);
		
		((MainActivity) getActivity()).setDeviceSelectListener(this);
		
		return view;
	}
	
	@Override
	public void onResume() {
		LogService.log(TAG, "onResume");
		super.onResume();
		
		// The adapter is replaced on each resume, before the database load that later hands it the
		// paired devices.
		mLeDeviceListAdapter = new DeviceTrackingAdapter(getActivity());
		getDevicesFromLocalDatabase();
	}
	
	@Override
	public void onSelectedDevice(Device device) {
		LogService.log(TAG, "onSelectedDevice ");
		cancelVibrator();
		// Clearing drops devices found under the previous selection before the adapter switches to
		// this one device.
		mLeDeviceListAdapter.clear();
		mLeDeviceListAdapter.setAllDeviceEnabled(false);
		mLeDeviceListAdapter.setMyDevice(device);
	}
	
	@Override
	public void onAllDeviceSelected() {
		LogService.log(TAG, "onAllDeviceSelected ");
		cancelVibrator();
		mLeDeviceListAdapter.clear();
		mLeDeviceListAdapter.setAllDeviceEnabled(true);
	}
	
	private void getDevicesFromLocalDatabase() {
		ProgressFactory.show(getActivity());
		// task to execute to the database
		new GetAllDevicesAsyncTask(getActivity(), new DataLoadedListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public <T> void onDataLoaded(T data) {
				List<Device> devicesList = (List<Device>) data;
				// The screen may have been left while the task ran.
				if (isAdded()) {
					getPairedDevices(devicesList);
				}
				// Hidden even when the fragment is no longer added, so the progress shown at the
				// start of the load does not stay up.
				ProgressFactory.hide();
			}
		}).execute(new String[] {PersistentUtil.getString(getActivity().getApplicationContext()	, "uid")});
	}
	
	private void getPairedDevices(List<Device> allDevices) {
		myAllPairedDevices.clear();
		for (Device device : allDevices) {
			// Devices with an empty MAC address are left out; for example, three stored devices of
			// which one has no address yield two paired devices, and Bluetooth setup starts.
			if(device.getDeviceMacAddress().length() > 0) {
				myAllPairedDevices.add(device);
			}
		}
		
		// if no filtered device is found, display a message to the user
		if (myAllPairedDevices.size() > 0) {
			startBle();
		} else {
			DialogFactory.showInfo(getActivity(), getResources().getString(
					R.string.please_go_to_the_settings_screen_to_pair_your_devices));
		}
	}
	
	private void startBle() {
		if(!userDeniedBluetoothEnabling) {
			setUpBluetoothLe();
		}else {
			LogService.toastLong(getActivity() ,getResources().getString(
					R.string.bluetooth_warning_message));
		}
	}
	
	private void setUpBluetoothLe() {
		// status 3: Bluetooth is not enabled
		if (BleUtils.getBleStatus(getActivity()) == 3) {
			// The scan does not start here; it waits for onActivityResult.
			enableBluetooth();
		} else {
			initListAndAdapters();
		}
	}
	
	private void initListAndAdapters() {
		mLeDeviceListAdapter.setMyAllPairedDevices(myAllPairedDevices);
		listview.setAdapter(mLeDeviceListAdapter);
		listview.setClickable(false);
		
		scanLeDevice();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogService.log(TAG, "---requestcode : " + requestCode);
		// Other request codes are ignored. Approval builds the list and scans; a cancel only sets
		// the flag, so nothing scans until a later load, which then just warns.
		if (requestCode == REQUEST_ENABLE_BT) {
			LogService.log(TAG, "resultCode : " + resultCode);
			if (resultCode == Activity.RESULT_OK) {
				initListAndAdapters();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				userDeniedBluetoothEnabling = true;
			}
		}
	}
	
	private void enableBluetooth() {
		Intent enableBtIntent = new Intent(
				BluetoothAdapter.ACTION_REQUEST_ENABLE);
		startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
	}
	
	private void scanLeDevice() {
		// A scan started from onActivityResult is stopped before onResume starts the next one.
		stopScanning();
		mBluetoothAdapter = BleUtils.getBluetoothAdapter(getActivity());
		mBleScanner = new BleDevicesScanner(mBluetoothAdapter,
				new BluetoothAdapter.LeScanCallback() {
					@Override
					public void onLeScan(BluetoothDevice device, int rssi,
							final byte[] scanRecord) {
						
						// Every result reported by the scanner goes to the adapter with its signal
						// strength, and each one triggers the adapter's vibrator.
						mLeDeviceListAdapter.addDevice(device, rssi);
						mLeDeviceListAdapter.startVibrator();
					}
				});
		LogService.log(TAG, "Started Scanning!");
		mBleScanner.start();
	}
	
	@Override
	public void onPause() {
		LogService.log(TAG, "onPause");
		super.onPause();
		// stop scanning when screen is not visible
		stopScanning();
	}
	
	@Override
	public void onDestroy() {
		LogService.log(TAG, "onDestroy");
		super.onDestroy();
		stopScanning();
	}
	
	@Override
	public void onBackPressed() {
		// Back leaves the whole activity instead of moving to another fragment.
		getActivity().finish();
	}
	
	private void stopScanning() {
		// The scanner is stopped and dropped only while it is scanning; the Bluetooth adapter
		// reference and the vibrator are released every time.
		if(mBleScanner != null && mBleScanner.isScanning()) {
			mBleScanner.stop();
			mBleScanner = null;
		}
		mBluetoothAdapter = null;
		cancelVibrator();
	}
	
	private void cancelVibrator() {
		mLeDeviceListAdapter.cancelVibrator();
	}
}
