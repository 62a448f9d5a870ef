package com.zentenix.interfaces;

/**
 * Interface used in order to track Bluetooth's state change (enabled/disabled).
 * Concrete implementations of this interface are responsible to handle Bluetooth enabled/disabled event.
 */
public interface BluetoothStateCallback {
    /**
     * Handle Bluetooth's state change.
     * @param bluetoothState - boolean parameter representing Bluetooth's state (true - enabled / false - disabled).
     */
    void onBluetoothStateChanged(boolean bluetoothState);
}
