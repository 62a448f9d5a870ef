/*
 * Collects Bluetooth scan results whose names contain "zentenix" into a list of Device rows, each
 * showing the device's name and whether it is paired. addDevice filters by name and asks DeviceDao
 * whether the device id and MAC address are already paired. It appends a new Device only the first
 * time a given BluetoothDevice is seen. foundDevices and pairedDevices grow together as parallel
 * lists, and removeFarDevice takes one entry out of both. Every accepted scan also records the
 * latest signal strength in rssiMap.
 */
package com.zentenix.adapters;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zentenix.R;
import com.zentenix.db.Device;
import com.zentenix.db.DeviceDao;
import com.zentenix.utils.LogService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PairedDevicesAdapter extends BaseAdapter {

    private static final String TAG = PairedDevicesAdapter.class.getSimpleName();
    private LayoutInflater inflater;

    /**
     * Compared against the lowercased Bluetooth name, so the match ignores case only while this
     * value stays lowercase.
     */
    private String deviceFilter = "zentenix";
    /**
     * Holds every matching scanned device, paired or not, and is the data behind the rows.
     */
    private List<Device> pairedDevices;
    /**
     * Kept in step with pairedDevices and used to tell whether a scanned BluetoothDevice has
     * already been added.
     */
    private List<BluetoothDevice> foundDevices;
    /**
     * Keyed by the Device object built in each addDevice call, which is a new instance every time.
     */
    private final HashMap<Device, Integer> rssiMap = new HashMap<Device, Integer>();
    private DeviceDao dao;

    public PairedDevicesAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        pairedDevices = new ArrayList<Device>();
        foundDevices = new ArrayList<BluetoothDevice>();
        dao = new DeviceDao(context);
    }

    @SuppressLint("DefaultLocale")
    public void addDevice(BluetoothDevice device, int rssi, String zentenix_name) {

        // Devices that report no name are skipped.
        if (device.getName() != null) {

            LogService.log(TAG, "-- device.getName() " + device.getName());

            if (device.getName().toLowerCase().contains(deviceFilter)) {

                boolean isDevicePaired = dao.isDeviceAlreadyPaired(zentenix_name,
                        device.getAddress());
                LogService.log(TAG, "-- isDevicePaired on Scan : "
                        + isDevicePaired);

                Device scannedDevice = createDevice(device, zentenix_name,
                        isDevicePaired);

                // BluetoothDevice equality compares hardware addresses, so repeated scan results
                // for one device add no second row. The existing row's paired flag is not
                // refreshed.
                if (!foundDevices.contains(device)) {
                    foundDevices.add(device);
                    pairedDevices.add(scannedDevice);
                }

                // Recorded and redrawn even when the device is already listed.
                rssiMap.put(scannedDevice, rssi);
                notifyDataSetChanged();

            }
        }

    }

    private Device createDevice(BluetoothDevice device, String zentenix_name,
                               boolean paired) {

        Device scannedDevice = new Device();
        scannedDevice.setDeviceId(zentenix_name);
        scannedDevice.setDeviceName(device.getName());
        scannedDevice.setPaired(paired);
        scannedDevice.setDeviceMacAddress(device.getAddress());

        return scannedDevice;

    }

    @SuppressWarnings("unused")
    private boolean isDeviceNear(int rssi) {

        double RSSI = rssi;

        final double ALPHA = 0.95; // Smoothing factor
        RSSI = ALPHA * RSSI + (1 - ALPHA) * rssi;

        final double RSSI_AT_1M = -55; // Theoretical
        // signal strength at
        // 1m
        final double GAMMA = 2.0f; // Constant for propagation

        double distance = round(Math.pow(10f, (RSSI - RSSI_AT_1M)
                / (-10 * GAMMA)), 2);

        return distance < 1.5;

    }

    /**
     * Rounds half up through BigDecimal; for example, 1.4149 at 2 places gives 1.41.
     */
    private double round(double value, int places) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Matches an entry by MAC address or by name, both ignoring case. If several entries match,
     * the last one is the one removed, and only that one. No change notification is sent here.
     */
    public void removeFarDevice(BluetoothDevice device) {
        int index = -1;
        String scannedAdress = device.getAddress().toLowerCase();
        for (int i = 0; i < pairedDevices.size(); i++) {
            if (pairedDevices.get(i).getDeviceMacAddress().toLowerCase()
                    .equalsIgnoreCase(scannedAdress)
                    || pairedDevices.get(i).getDeviceName().toLowerCase()
                    .equalsIgnoreCase(device.getName())) {
                index = i;
            }
        }

        // Clean up device mac list
        if (index != -1) {
            // Removes by equality from foundDevices and by index from pairedDevices.
            foundDevices.remove(device);
            pairedDevices.remove(index);
        }

    }

    public void clear() {
        pairedDevices.clear();
        foundDevices.clear();
        notifyDataSetChanged();
    }

    /**
     * Flags every row as not paired in memory only; nothing is written through the DAO and no
     * redraw is requested.
     */
    public void unpairEveryDevice() {
        for (Device device : pairedDevices) {
            device.setPaired(false);
        }
    }

    @Override
    public int getCount() {

        if (pairedDevices != null && pairedDevices.size() > 0) {
            return pairedDevices.size();
        }

        return 0;
    }

    @Override
    public Device getItem(int position) {
        return pairedDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PairedDevicesViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.list_item_paired_devices, null);
            holder = new PairedDevicesViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PairedDevicesViewHolder) convertView.getTag();
        }

        // getItem reads pairedDevices directly, so position must be within its current size.
        Device device = getItem(position);

        holder.pairableDeviceName.setText(device.getDeviceName());

        // The state text comes from the row's paired flag as set when the device was first added,
        // or as cleared by unpairEveryDevice.
        if (device.isPaired()) {
            holder.pairableDeviceState.setText(R.string.devices_state_paired);
        } else {
            holder.pairableDeviceState
                    .setText(R.string.devices_state_not_paired);
        }

        return convertView;

    }

    /**
     * Caches a row's two text views; ButterKnife fills them in the constructor, and both ids must
     * exist in the inflated row.
     */
    static class PairedDevicesViewHolder {
        @InjectView(R.id.pairable_device_state)
        TextView pairableDeviceState;
        @InjectView(R.id.pairable_device_name)
        TextView pairableDeviceName;

        public PairedDevicesViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

}
