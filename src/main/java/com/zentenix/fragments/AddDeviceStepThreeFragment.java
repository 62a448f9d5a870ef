/*
 * Third step of adding a device: it scans for Bluetooth LE devices and lists them, and lets the
 * user toggle one as paired with the device named in the arguments. When the user finishes, it
 * stores that device's MAC address locally and on the web service, then moves to the success
 * screen. onCreate reads the arguments and sets up the DAO. onResume either asks for Bluetooth to
 * be enabled or starts a scan, and onActivityResult either resumes scanning or records the
 * refusal. onPause and onDestroy stop the scanner. The tapped device is kept in selectedItem,
 * which the item click and the done button share.
 */
package com.zentenix.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.zentenix.R;
import com.zentenix.adapters.PairedDevicesAdapter;
import com.zentenix.async.ExecutorAsyncTask;
import com.zentenix.bt.le.BleDevicesScanner;
import com.zentenix.bt.le.BleUtils;
import com.zentenix.db.Device;
import com.zentenix.db.DeviceDao;
import com.zentenix.fragments.base.BaseFragment;
import com.zentenix.ui.widgets.AddDevicePageIndicator;
import com.zentenix.ui.widgets.ProgressFactory;
import com.zentenix.ui.widgets.Subheader;
import com.zentenix.utils.DialogFactory;
import com.zentenix.utils.LogService;
import com.zentenix.webservice.RequestFactory;
import com.zentenix.webservice.WebJsonObjectResponseWrapper;
import com.zentenix.webservice.request.model.UpdateDeviceMacAddressRequest;
import com.zentenix.webservice.request.model.helpers.FieldHolder;

import org.json.JSONObject;

public class AddDeviceStepThreeFragment extends BaseFragment implements View.OnTouchListener,
        AdapterView.OnItemClickListener {

    /**
     * Passed to DialogFactory.showInfoDialog to pick the info dialog shown when the view is
     * created.
     */
    public static final int BLUETOOTH_PAIRING_INFO_DIALOG = 1003;

    private static final String TAG = AddDeviceStepThreeFragment.class.getSimpleName();

    /**
     * Kept whole so the skip, done and web-success paths can forward the same arguments to the
     * success screen.
     */
    private Bundle args;
    private String userId;
    private String nid;

    private PairedDevicesAdapter pairedDeviceAdapter;

    @InjectView(R.id.pairable_devices_list) ListView pairableDevicesListView;

    private BluetoothAdapter mBluetoothAdapter;
    private BleDevicesScanner mBleScanner;

    /**
     * Last tapped list entry. It stays null until a tap, and doneAddDevice branches on that.
     */
    private Device selectedItem;

    private String deviceId;

    private DeviceDao dao;

    /**
     * Request code matched in onActivityResult to recognise the reply to the enable-Bluetooth
     * prompt.
     */
    private int REQUEST_ENABLE_BT = 100;
    /**
     * Once set, nothing in this class clears it, so every later onResume shows the warning instead
     * of scanning.
     */
    private boolean userDeniedBluetoothEnabling = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Configures the host's page indicator, subheader and drawer for step 3.
        fragmentCommunicator.showAddDevicePageIndicator(true);
        fragmentCommunicator.updateLabels(AddDevicePageIndicator.STEP_3_VIEW_INDEX);
        // show simple subheader
        fragmentCommunicator.configureSimpleSubheader(Subheader.CONFIG_ADD_DEVICE_SCREEN);

        // do not show the right drawer menu
        fragmentCommunicator.showRightMenuDrawer(false);
        // Created here so both the item click handler and the background save can use it.
        dao = new DeviceDao(getActivity());

        args = getArguments();

        // Without arguments, deviceId, userId and nid stay null.
        if (args != null) {
            deviceId = args.getString("device_id");
            userId = args.getString("uid");
            nid = args.getString("nid");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_device_step3, null);

        // Fills pairableDevicesListView and wires both buttons through the injector. This must
        // happen before scanDevices touches the list.
        ButterKnife.inject(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Shown every time the view is created, so a recreated view shows the dialog again.
        DialogFactory.showInfoDialog(getActivity(), BLUETOOTH_PAIRING_INFO_DIALOG);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onActivityResult is delivered before onResume. So a cancel at the enable prompt sets the
        // flag in time for this check, and the warning is shown instead of a second prompt.
        if (!userDeniedBluetoothEnabling) {
            setUpBluetoothLe();
        } else {
            LogService.toastLong(getActivity(), getResources().getString(R.string.bluetooth_warning_message));
        }
    }

    private void setUpBluetoothLe() {
        // Enable BlueTooth
        if (BleUtils.getBleStatus(getActivity()) == 3) {
            // BlueTooth is not Enabled
            enableBluetooth();
        } else {
            // Everything is fine, start scanning
            scanDevices();
        }
    }

    private void enableBluetooth() {
        // The system prompt's answer comes back through onActivityResult with REQUEST_ENABLE_BT.
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogService.log(TAG, "---requestcode : " + requestCode);

        if (requestCode == REQUEST_ENABLE_BT) {
            LogService.log(TAG, "resultCode : " + resultCode);
            // Result codes other than 1 and RESULT_CANCELED fall through with no scan and the flag
            // unchanged.
            if (resultCode == 1) {
                scanDevices();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // user declined; a warning is shown on resume
                userDeniedBluetoothEnabling = true;
            }
        }
    }

    private void scanDevices() {
        // A new adapter is built on each call, so devices found by an earlier scan are dropped
        // from the list.
        pairedDeviceAdapter = new PairedDevicesAdapter(getActivity());
        pairableDevicesListView.setAdapter(pairedDeviceAdapter);
        pairableDevicesListView.setOnItemClickListener(this);
        // The touch listener lets the list scroll inside a scrolling parent.
        pairableDevicesListView.setOnTouchListener(this);

        scan();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Toggles pairing for deviceId. A device not yet paired is marked paired. A device already
        // paired is unmarked and its MAC set to the empty string, so tapping the same row twice
        // pairs it and then unpairs it.
        selectedItem = pairedDeviceAdapter.getItem(position);
        LogService.log(TAG, "selectedItem MAC : " + selectedItem.getDeviceMacAddress());

        boolean isDevicePaired = dao.isDeviceAlreadyPaired(deviceId, selectedItem.getDeviceMacAddress());

        LogService.log(TAG, "-- isDevicePaired: " + isDevicePaired);

        if (!isDevicePaired) {
            selectedItem.setPaired(true);
        } else {
            selectedItem.setPaired(false);
            selectedItem.setDeviceMacAddress("");
        }

        // Written to the database at once, before done is pressed. A result of -1 means the update
        // failed, and that is only logged.
        long result = dao.updateDeviceMacAddressByDeviceId(
                selectedItem.isPaired(), selectedItem.getDeviceMacAddress(), deviceId, selectedItem.getDeviceName());

        if (result == -1) {
            LogService.log(TAG, "Error pairing device. Try again!");
        }
        LogService.log(TAG, "result : " + result);

        // Redraws the rows so the changed paired state shows.
        pairedDeviceAdapter.notifyDataSetChanged();
    }

    @SuppressLint("NewApi")
    private void scan() {
        mBluetoothAdapter = BleUtils.getBluetoothAdapter(getActivity());

        // The callback runs for each advertisement received and hands the device, its signal
        // strength and deviceId to the adapter.
        mBleScanner = new BleDevicesScanner(mBluetoothAdapter, new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                pairedDeviceAdapter.addDevice(device, rssi, deviceId);
            }
        });
        mBleScanner.start();
        LogService.log(TAG, "Started Scanning!");
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Disallow the touch request for parent scroll on touch of child view
        v.getParent().requestDisallowInterceptTouchEvent(true);
        // Returning false leaves the list to handle the touch as usual; only the parent is stopped
        // from taking it.
        return false;
    }

    /**
     * Left empty so the back button does nothing on this step.
     */
    @Override
    public void onBackPressed() {
        // disable back press here
    }

    @OnClick(R.id.step_3_skip_button)
    void skipPage(View v) {
        fragmentCommunicator.navigateTo(AddDeviceStepSuccess.class, false, args);
    }

    @OnClick(R.id.step_3_next_btn)
    void doneAddDevice() {
        // With a selection, the local and web saves start together, and navigation happens only
        // when the web call succeeds. Without a selection, this behaves like skip.
        if (selectedItem != null) {
            // show message and start saving the data to Web API and also SQLite
            ProgressFactory.show(getActivity());
            saveDataToLocalDatabase(selectedItem.getDeviceMacAddress());
            saveDataToWeb(selectedItem.getDeviceMacAddress());
        } else {
            fragmentCommunicator.navigateTo(AddDeviceStepSuccess.class, false, args);
        }
    }

    @SuppressWarnings("deprecation")
    private void saveDataToLocalDatabase(String deviceMacAddress) {
        // Runs the database update off the main thread using selectedItem, passed through execute.
        // It takes the id from the Device rather than the fragment's deviceId.
        new ExecutorAsyncTask<Device, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Device... params) {

                long result = dao.updateDeviceMacAddressByDeviceId(
                        params[0].isPaired(), params[0].getDeviceMacAddress(), params[0].getDeviceId(),
                        params[0].getDeviceName());

                // Maps -1 from the DAO to false and any other row result to true.
                return (result != -1) ? true : false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                // The outcome is only logged and the user sees nothing.
                if (result) {
                    LogService.log(TAG, "Successfully saved to database!");
                } else {
                    LogService.log(TAG, "Database saving went wrong!");
                }
            }
        }.execute(selectedItem);
    }

    @SuppressWarnings("static-access")
    private void saveDataToWeb(String deviceMacAddress) {
        // Identifies the record by nid with type "device", and carries the MAC wrapped in a
        // FieldHolder.
        UpdateDeviceMacAddressRequest updateDeviceMacAddressRequest = new UpdateDeviceMacAddressRequest();
        updateDeviceMacAddressRequest.setNid(nid);
        updateDeviceMacAddressRequest.setType("device");
        updateDeviceMacAddressRequest.setField_device_bluetoothmac(new FieldHolder(deviceMacAddress));

        ProgressFactory.show(getActivity());

        // The request is sent through the host. Both callbacks hide the progress indicator.
        fragmentCommunicator.invokeWSCall(RequestFactory.updateDeviceBluetoothMacAddress(getActivity(),
                new WebJsonObjectResponseWrapper() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogService.err(TAG, "ERROR: " + error);
                        ProgressFactory.hide();
                        // On error the user stays on this step and can press done again.
                        DialogFactory.showError(getActivity(), error.getMessage());

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        LogService.err(TAG, "RESPONSE : " + response);
                        ProgressFactory.hide();
                        fragmentCommunicator.navigateTo(AddDeviceStepSuccess.class, false, args);
                    }
                }, updateDeviceMacAddressRequest));
    }

    @Override
    public void onPause() {
        // Scanning stops whenever the fragment leaves the foreground. onResume starts it again
        // unless the user refused Bluetooth.
        stopScanning();
        LogService.log(TAG, "onPause Stopped Scanning!");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        stopScanning();
        LogService.log(TAG, "onDestroy Stopped Scanning!");
        super.onDestroy();
    }

    private void stopScanning() {
        // The scanner is stopped and dropped only if it is scanning, but the adapter reference is
        // cleared every time.
        if (mBleScanner != null && mBleScanner.isScanning()) {
            mBleScanner.stop();
            mBleScanner = null;
        }
        mBluetoothAdapter = null;
    }
}
