/*
 * Maps each adapter state broadcast to a boolean, true for STATE_ON and false for STATE_OFF, and
 * passes it to the callback given at construction.
 */
package com.zentenix.receivers;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zentenix.interfaces.BluetoothStateCallback;

/**
 * Tells the callback when Bluetooth has turned on or off; the turning states are ignored.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

	/**
	 * Must not be null, since onReceive calls it without a check.
	 */
	private BluetoothStateCallback callback;

	public BluetoothStateReceiver(BluetoothStateCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without the state extra yields ERROR, which matches neither branch, so
		// nothing is reported.
		int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
		if (state == BluetoothAdapter.STATE_ON) {
			callback.onBluetoothStateChanged(true);
		} else if (state == BluetoothAdapter.STATE_OFF) {
			callback.onBluetoothStateChanged(false);
		}
	}
}
