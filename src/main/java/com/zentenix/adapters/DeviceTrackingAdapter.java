/*
 * Scan results arrive through addDevice, which turns the raw RSSI into a vibration strength and,
 * when the name matches, routes it by allDeviceEnabled. addMyDevice asks DeviceDao whether the
 * scanned address is paired with the single device from setMyDevice. addAllMyPairedDevices instead
 * matches the scanned MAC address against the list from setMyAllPairedDevices. A match appends the
 * scanned device and its paired Device to two parallel lists, records the strength in rssiMap and
 * starts or stops vibration. getView reads pairedDevices and rssiMap to draw each row in the
 * device's colour.
 */
package com.zentenix.adapters;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.zentenix.R;
import com.zentenix.db.Device;
import com.zentenix.db.DeviceDao;
import com.zentenix.utils.LogService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists nearby Bluetooth devices whose name contains "zentenix" and that match a paired device,
 * showing signal strength on a seek bar and vibrating by strength.
 */
public class DeviceTrackingAdapter extends BaseAdapter {

    private final String TAG = DeviceTrackingAdapter.class.getSimpleName();

    private LayoutInflater inflater;
    private float RSSI;
    private Rect bounds = null;
    private Vibrator vibrator;
    /**
     * Vibrator pattern of off and on times: wait 0 ms, vibrate 100 ms, pause 1000 ms. The repeat
     * index passed to vibrate picks where the loop restarts.
     */
    private long[] pattern = {0, 100, 1000};
    //default value true: shows all devices otherwise only my device
    private boolean allDeviceEnabled = true;
    private float rssiAvg;
    private int distance;
    /**
     * Compared with the lower-cased device name, so it must stay lower case to ever match.
     */
    private String deviceFilter = "zentenix";
    /**
     * Latest vibration strength per paired Device, found through Device's equals and hashCode;
     * each new reading replaces the old one, and clear leaves the map as it is.
     */
    private final HashMap<Device, Integer> rssiMap = new HashMap<Device, Integer>();
    private float filter_length = 15;
    private Device myDevice;
    /**
     * foundDevices and pairedDevices are appended together in the same step, so index i in one
     * belongs with index i in the other; clear empties both.
     */
    private List<BluetoothDevice> foundDevices = new ArrayList<BluetoothDevice>();
    private List<Device> pairedDevices = new ArrayList<Device>();
    private List<Device> myAllPairedDevices;
    private DeviceDao dao;
    private Context context;

    public DeviceTrackingAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        dao = new DeviceDao(context);
        this.context = context;
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * For example, an RSSI of -70 becomes a strength of (100 - 70) + 10 = 40 before any filtering.
     */
    @SuppressLint("DefaultLocale")
    public void addDevice(BluetoothDevice device, int RSSI) {
        int rssi = rssiToVibrationStrength(RSSI);
        // Names are matched in lower case, so "ZenteNix-1" passes the filter; unnamed devices are
        // skipped, but the list is still refreshed.
        if (device.getName() != null && device.getName().toLowerCase().contains(deviceFilter)) {
            if (!allDeviceEnabled) {
                addMyDevice(device, rssi);
            } else {
                addAllMyPairedDevices(device, rssi);
            }
        }
        notifyDataSetChanged();
    }

    private void addMyDevice(BluetoothDevice device, int rssi) {
        // myDevice must be set before scans arrive in this mode, because the pairing check uses
        // its id together with the scanned address.
        boolean isDevicePaired = dao.isDeviceAlreadyPaired(myDevice.getDeviceId(), device.getAddress());
        LogService.log(TAG, "device is paired ? : " + isDevicePaired);
        if (isDevicePaired) {
            // A device already in foundDevices is not added again, but the vibration and the
            // stored strength still update on every reading.
            if (!foundDevices.contains(device)) {
                foundDevices.add(device);
                pairedDevices.add(myDevice);
            }
            LogService.log(TAG, "foundDevices : " + foundDevices.size());
            LogService.log(TAG, "pairedDevices : " + pairedDevices.size());

            for (BluetoothDevice d : foundDevices) {
                LogService.log(TAG, "FOUND : Bluetooth Device : " + d);
            }

            for (Device d : pairedDevices) {
                LogService.log(TAG, "PAIRED : Device : " + d);
            }

            triggerVibration(rssi);
            rssiMap.put(myDevice, rssi);
        }
    }

    private void addAllMyPairedDevices(BluetoothDevice device, int rssi) {
        // Needs setMyAllPairedDevices first; without it, the index is -1 and the reading is
        // ignored.
        int index = checkMyDevice(device);
        if (index != -1) {
            if (!foundDevices.contains(device)) {
                foundDevices.add(device);
                pairedDevices.add(myAllPairedDevices.get(index));
            }
            triggerVibration(rssi);
            rssiMap.put(myAllPairedDevices.get(index), rssi);
        }
    }

    @SuppressLint("DefaultLocale")
    private int checkMyDevice(BluetoothDevice device) {
        int index = -1;
        String myDeviceAdress;
        if (myAllPairedDevices != null) {
            for (int i = 0; i < myAllPairedDevices.size(); i++) {
                if (myAllPairedDevices.get(i) != null && myAllPairedDevices.get(i).getDeviceMacAddress() != null) {
                    myDeviceAdress = myAllPairedDevices.get(i).getDeviceMacAddress().toLowerCase();
                    if (device.getAddress().toLowerCase().equalsIgnoreCase(myDeviceAdress)) {
                        index = i;
                    }
                }
            }
            return index;
        }
        return index;
    }

    private int rssiToVibrationStrength(int rssi) {
        // Maps a dBm reading to a strength: -50 gives 60 and -30 gives 80. Math.abs drops the
        // sign, so +30 would also give 80.
        int rssiVibrate = (100 - Math.abs(rssi)) + 10;
        LogService.log(TAG, "rssiVibrate : " + rssiVibrate);
        return rssiVibrate;
    }

    public void setAllDeviceEnabled(boolean enable) {
        this.allDeviceEnabled = enable;
    }

    public void setMyDevice(Device myDevice) {
        this.myDevice = myDevice;
    }

    public void setMyAllPairedDevices(List<Device> myAllPairedDevices) {
        this.myAllPairedDevices = myAllPairedDevices;
    }

    public void clear() {
        pairedDevices.clear();
        foundDevices.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list instead of calling size on it.
        return (pairedDevices != null && pairedDevices.size() > 0) ? pairedDevices.size() : 0;
    }

    @Override
    public Device getItem(int pos) {
        return pairedDevices.get(pos);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Each Device appended to pairedDevices is put into rssiMap in the same call, so this lookup
     * finds a value to unbox.
     */
    public int getItemRSSI(int pos) {
        return rssiMap.get(pairedDevices.get(pos));
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ListViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_bluetooth, null);
            viewHolder = new ListViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ListViewHolder) convertView.getTag();
        }

        Device device = getItem(pos);
        int rssi = getItemRSSI(pos);

        // Colour "#BA2026" gives "ic_bluetooth_device_ba2026". When no drawable has that name,
        // getIdentifier returns 0 and the ba2026 resource is used as the fallback; the seek bar
        // background follows the same rule.
        int resId = parent.getResources().getIdentifier("ic_bluetooth_device_" + device.getDeviceColor().replaceAll("#", "").toLowerCase(), "drawable", parent.getContext().getPackageName());
        viewHolder.progressBarDeviceRSSI.setThumb(parent.getResources().getDrawable(resId > 0 ? resId : R.drawable.ic_bluetooth_device_ba2026));
        int resIdSeekBar = parent.getResources().getIdentifier("seekbar_background_" + device.getDeviceColor().replaceAll("#", "").toLowerCase(), "drawable", parent.getContext().getPackageName());
        Drawable progressBarDrawable = parent.getResources().getDrawable(resIdSeekBar > 0 ? resIdSeekBar : R.drawable.seekbar_background_ba2026);
        // The current progress bounds are read first and applied to the replacement after
        // setProgressDrawable, so the new colour keeps the bar's size.
        bounds = viewHolder.progressBarDeviceRSSI.getProgressDrawable().getBounds();
        progressBarDrawable.setBounds(bounds.left, (bounds.top + 30), bounds.right, bounds.bottom);
        viewHolder.progressBarDeviceRSSI.setProgressDrawable(progressBarDrawable);
        viewHolder.progressBarDeviceRSSI.getProgressDrawable().setBounds(bounds);
        // Disabled so the user cannot drag the bar; it only shows the strength.
        viewHolder.progressBarDeviceRSSI.setEnabled(false);
        viewHolder.deviceName.setText(device.getDeviceNickname());
        // Progress is the vibration strength, for example 40 for -70 dBm.
        viewHolder.progressBarDeviceRSSI.setProgress(rssi);
        return convertView;
    }

    private int deviceDistance(int rssi) {
        RSSI = 0 - rssi;
        rssiAvg = ((rssiAvg * filter_length) + RSSI) / (filter_length + 1);
        LogService.log(TAG, "rssiAvg: " + rssiAvg);
        if (rssiAvg < 0) {
            rssiAvg = 0;
        }
        if (rssiAvg > 20) {
            rssiAvg = 20;
        }
        distance = (int) (rssiAvg * 6.3);

        LogService.log(TAG, "distance: " + distance);
        rssiAvg = 0;
        RSSI = 0;
        return distance;
    }

    /**
     * The input comes from rssiToVibrationStrength, so -70 dBm gives 40 and stops vibration, while
     * -45 dBm gives 65 and loops the whole pattern. Each call replaces any running pattern.
     */
    private void triggerVibration(int rssiVibrate) {
        LogService.log(TAG, "rssiVibrate : " + rssiVibrate);
        LogService.log(TAG, "vibrator : " + vibrator);
        if (vibrator != null) {
            // At 40 or below the vibration stops, from 41 to 60 it loops from index 1, and above
            // 60 it loops the whole pattern.
            if (rssiVibrate <= 40) {
                //no vibration
                vibrator.cancel();
            } else if (rssiVibrate > 40 && rssiVibrate <= 60) {
                vibrator.vibrate(pattern, 1);
            } else if (rssiVibrate > 60) {
                vibrator.vibrate(pattern, 0);
            } else
                vibrator.cancel();
        }
    }

    /**
     * Stops any vibration and drops the service reference, so triggerVibration does nothing until
     * startVibrator fetches the service again.
     */
    public void cancelVibrator() {
        LogService.log(TAG, "cancelVibrator : " + vibrator);
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /**
     * Only fetches the service again if it was dropped; it does not start a vibration.
     */
    public void startVibrator() {
        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    static class ListViewHolder {
        @InjectView(R.id.row_device_name)
        TextView deviceName;
        @InjectView(R.id.row_device_rssi_bar)
        SeekBar progressBarDeviceRSSI;

        public ListViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
