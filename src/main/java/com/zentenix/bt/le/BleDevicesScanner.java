package com.zentenix.bt.le;

import android.bluetooth.BluetoothAdapter;

/**
 * Runs a Bluetooth LE scan until stopped; each result goes to the given callback.
 */
public class BleDevicesScanner {

	private final BluetoothAdapter adapter;
	private final BluetoothAdapter.LeScanCallback callback;
	private boolean scanning;

	public BleDevicesScanner(BluetoothAdapter adapter, BluetoothAdapter.LeScanCallback callback) {
		this.adapter = adapter;
		this.callback = callback;
	}

	public void start() {
		// startLeScan returns false when the scan cannot start, and isScanning then stays false.
		scanning = adapter.startLeScan(callback);
	}

	public void stop() {
		// Stopping needs the same callback instance that started the scan.
		adapter.stopLeScan(callback);
		scanning = false;
	}

	public boolean isScanning() {
		return scanning;
	}
}
