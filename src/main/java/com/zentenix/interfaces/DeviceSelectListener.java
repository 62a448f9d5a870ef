package com.zentenix.interfaces;

import com.zentenix.db.Device;

/**
 * Devices list callbacks: one for a single device, one for the "All Devices" entry.
 */
public interface DeviceSelectListener {

    /**
     * Handles device selection click for devices list.
     *
     * @param device - device's info.
     */
    void onSelectedDevice(Device device);

    /**
     * Handles click on "All Devices".
     */
    void onAllDeviceSelected();
}
