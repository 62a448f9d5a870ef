package com.zentenix.bt.le;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Bluetooth LE availability checks.
 */
public class BleUtils {

	/**
	 * @return 0 when Bluetooth LE is on, 2 when the device has no Bluetooth LE, 3 when Bluetooth is
	 *         off
	 */
	public static int getBleStatus(Context context) {
		// Checked before the adapter, so a phone without LE reports 2 whatever its adapter state.
		if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			return 2;
		}
		BluetoothAdapter adapter = getBluetoothAdapter(context);
		// Having no adapter at all is reported the same as missing LE.
		if (adapter == null) {
			return 2;
		}
		return adapter.isEnabled() ? 0 : 3;
	}

	public static BluetoothAdapter getBluetoothAdapter(Context context) {
		return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}
}
