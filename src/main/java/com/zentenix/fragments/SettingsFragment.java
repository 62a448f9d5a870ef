/*
 * Edits one device's settings: its nickname, its color, up to five SMS or email notification
 * targets and its Bluetooth LE pairing. Changes are saved both to the local database and to a web
 * service. onCreate reads the device id, nid and imsi from the arguments and starts
 * GetDeviceAsyncTask. Its callback starts GetAllNotificationsAsyncTask and styles the pairing row,
 * and the notifications callback fills the injected views in initScreen, so these callbacks depend
 * on onCreateView having run. saveDevice gathers the form into the shared currentDevice and a
 * Notification list, writes them through the DAOs in the background and sends an update request.
 * Pairing opens a dialog that scans for BLE devices, where taps write the pairing to the database;
 * closing it stops the scan and reloads the device.
 */
package com.zentenix.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.zentenix.R;
import com.zentenix.adapters.PairedDevicesAdapter;
import com.zentenix.async.ExecutorAsyncTask;
import com.zentenix.async.tasks.GetAllNotificationsAsyncTask;
import com.zentenix.async.tasks.GetDeviceAsyncTask;
import com.zentenix.bt.le.BleDevicesScanner;
import com.zentenix.bt.le.BleUtils;
import com.zentenix.db.Device;
import com.zentenix.db.DeviceDao;
import com.zentenix.db.Notification;
import com.zentenix.db.NotificationDao;
import com.zentenix.fragments.base.BaseFragment;
import com.zentenix.interfaces.DataLoadedListener;
import com.zentenix.ui.widgets.ProgressFactory;
import com.zentenix.ui.widgets.Subheader;
import com.zentenix.utils.DialogFactory;
import com.zentenix.utils.LogService;
import com.zentenix.utils.PersistentUtil;
import com.zentenix.webservice.RequestFactory;
import com.zentenix.webservice.WebJsonObjectResponseWrapper;
import com.zentenix.webservice.request.model.UpdateDeviceRequest;
import com.zentenix.webservice.request.model.helpers.FieldDeviceColor;
import com.zentenix.webservice.request.model.helpers.FieldDeviceNickname;
import com.zentenix.webservice.request.model.helpers.FieldDeviceNotification;
import com.zentenix.webservice.request.model.helpers.FieldHolder;
import com.zentenix.webservice.request.model.helpers.ValueHolderDeviceNotification;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * The two type labels sent to the web service. addCustomNotificationView compares
     * currentEditTextInputType to them with ==, which holds because that field is only ever
     * assigned these constants.
     */
    private static final String EMAIL = "Email";

    private static final String SMS = "SMS";

    /**
     * Caps the rows onClick lets the user add, and sets the padded length of the list
     * prepareNotificationList builds.
     */
    private static final int MAX_NR_OF_NOTIFICATIONS = 5;

    private static final int STATE_PAIRED = 901;

    private static final int STATE_UNPAIRED = 902;

    /**
     * Set by the notification type dialog just before addCustomNotificationView reads it. It is
     * null until a type is first chosen; in that case the new row keeps the template's input type.
     */
    private String currentEditTextInputType;

    /**
     * Read from the arguments in onCreate. It keys the device load, the scan adapter, and every
     * pairing lookup and update.
     */
    private String selectedDeviceId;

    private String selectedNid;

    private String selectedDeviceImsi;

    /**
     * Tag of the checked color radio button, set in onCheckedChanged. gatherDeviceData falls back
     * to the stored color when it is null or empty.
     */
    private String deviceColor;

    private DeviceDao deviceDao;

    private NotificationDao notificationDao;

    /**
     * Loaded by getDevice. gatherDeviceData edits and returns this same object, so after a save it
     * holds the form values.
     */
    private Device currentDevice;

    /**
     * The edit field of the most recently added row; the yes button refuses to add another row
     * while it is empty. Deleting any row sets it to null, which skips that check until a new row
     * is added.
     */
    private EditText currentEditText;

    private TextView closeButton;

    /**
     * Belongs to the current pairing dialog. It is only set once showPairingDialog has run, and
     * scanDevices needs it.
     */
    private ListView pairableDevicesListView;

    private PairedDevicesAdapter pairedDeviceAdapter;

    /**
     * Used for scanning and cleared by stopScanning. bluetoothAdapter below is separate: it is
     * only set when the device has the BLE feature, and it is used to switch Bluetooth off.
     */
    private BluetoothAdapter mBluetoothAdapter;

    private BleDevicesScanner mBleScanner;

    private BluetoothAdapter bluetoothAdapter;

    /**
     * Request code that onActivityResult matches to recognise the enable-Bluetooth result.
     */
    private static int REQUEST_ENABLE_BT = 100;

    /**
     * The scan result last tapped in the pairing dialog. When set, its MAC address is sent with
     * the next save.
     */
    private Device selectedItem;

    private View view;

    @InjectView(R.id.pair_button) TextView pairButton;

    @InjectView(R.id.settings_pair_container) RelativeLayout pairContainer;

    @InjectView(R.id.settings_device_nickname_edittext) EditText deviceNicknameEditText;

    @InjectView(R.id.paired_device_name) TextView pairedDeviceName;

    @InjectView(R.id.settings_notifications_container) RelativeLayout notificationsContainer;

    @InjectView(R.id.settings_device_id) TextView deviceIdLabel;

    @InjectView(R.id.settings_device_color_radio_group) RadioGroup deviceColorRadioGroup;

    @InjectView(R.id.bluetooth_switch) CheckBox bluetoothSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fragmentCommunicator comes from BaseFragment and configures the host screen: no
        // add-device indicator, the settings subheader, and no right drawer.
        fragmentCommunicator.showAddDevicePageIndicator(false);
        fragmentCommunicator.configureSimpleSubheader(Subheader.CONFIG_SETTINGS_SCREEN);
        fragmentCommunicator.showRightMenuDrawer(false);
        Bundle args = getArguments();
        // Without arguments the three ids stay null, and the device load still starts with a null
        // id.
        if (args != null) {
            selectedDeviceId = args.getString("selected_device_id");
            selectedNid = args.getString("selected_nid");
            selectedDeviceImsi = args.getString("selected_device_imsi");
        }
        LogService.log(TAG, "selectedDeviceId : " + selectedDeviceId);
        deviceDao = new DeviceDao(getActivity());
        notificationDao = new NotificationDao(getActivity());
        // Starts the chain getDevice, then getAllNotifications, then initScreen, which fills the
        // screen.
        getDevice(selectedDeviceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_settings, null);
        // Fills the @InjectView fields and click bindings; everything below that touches those
        // views needs this to have run.
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.yes_btn).setOnClickListener(this);
        // Seeds currentEditText from whatever the container holds in the layout. initScreen later
        // clears the container, and addNotificationsToScreen replaces this reference.
        currentEditText = (EditText) notificationsContainer.getChildAt(notificationsContainer.getChildCount() - 1);
        deviceColorRadioGroup.setOnCheckedChangeListener(this);

        // BLE status 0: Bluetooth is on
        if (BleUtils.getBleStatus(getActivity()) == 0) {
            // Only turns the switch on; for any other status it keeps the layout's initial state.
            bluetoothSwitch.setChecked(true);
        }

        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Left null on hardware without BLE, which makes disableBluetooth do nothing.
            bluetoothAdapter = BleUtils.getBluetoothAdapter(getActivity());
        }
    }

    @SuppressLint("NewApi")
    private void getDevice(String deviceId) {
        new GetDeviceAsyncTask(getActivity(), new DataLoadedListener() {

            @SuppressLint("NewApi")
            @Override
            public <T> void onDataLoaded(T data) {
                // A null result would fail at the getDeviceId call below. A non-empty MAC address
                // counts as paired. onItemClick writes an empty address when unpairing, so that
                // case shows as unpaired here.
                currentDevice = (Device) data;
                LogService.log(TAG, "currentDevice : " + currentDevice);
                // The notifications load starts before the pairing row is styled; neither waits on
                // the other.
                getAllNotifications(currentDevice.getDeviceId());
                if ((currentDevice.getDeviceMacAddress() != null) && (currentDevice.getDeviceMacAddress().length() > 0)) {
                    LogService.log(TAG, "" + currentDevice.getDeviceName());
                    setPairContainerStyle(STATE_PAIRED);
                } else {
                    setPairContainerStyle(STATE_UNPAIRED);
                }
            }
        }).execute(deviceId);
    }

    private void getAllNotifications(String deviceId) {
        new GetAllNotificationsAsyncTask(getActivity(), new DataLoadedListener() {

            @Override
            public <T> void onDataLoaded(T data) {
                // The result is cast to a Notification list; its element type is only checked when
                // addNotificationsToScreen iterates it.
                initScreen((List<Notification>) data);
            }
        }).execute(deviceId);
    }

    private void initScreen(List<Notification> notificationsList) {
        deviceIdLabel.setText(currentDevice.getDeviceId());
        deviceNicknameEditText.setText(currentDevice.getDeviceNickname());

        // Maps the stored color to a radio id by name: "#BA2026" becomes "ba2026", which looks up
        // the id settings_device_color_ba2026. getIdentifier returns 0 when no such id exists.
        // Checking a radio fires onCheckedChanged, which sets deviceColor from that button's tag.
        deviceColorRadioGroup.check(getResources().getIdentifier(
                "settings_device_color_" + currentDevice.getDeviceColor().replaceAll("#", "").toLowerCase(), "id",
                getActivity().getPackageName()));

        // Clearing first means a reload, such as the one after closing the pairing dialog,
        // replaces the rows instead of appending duplicates.
        removeNotifications();
        addNotificationsToScreen(notificationsList);
    }

    private void removeNotifications() {
        notificationsContainer.removeAllViews();
    }

    private void addNotificationsToScreen(List<Notification> notificationsList) {
        for (Notification notification : notificationsList) {
            RelativeLayout customEditText = (RelativeLayout) getActivity().getLayoutInflater().inflate(
                    R.layout.template_edittext_with_custom_controls, null);
            // Row ids are 1-based positions: the first row gets 1, the second 2, and so on, which
            // the BELOW rule relies on.
            customEditText.setId(notificationsContainer.getChildCount() + 1);

            @SuppressWarnings("deprecation")
            LayoutParams lpCustomEditText = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

            lpCustomEditText.bottomMargin = 20;
            if (notificationsContainer.getChildCount() > 0) {
                // Positions the row under the previous one (its id equals the child count).
                lpCustomEditText.addRule(RelativeLayout.BELOW, notificationsContainer.getChildCount());
            }

            // Each pass overwrites currentEditText, so after the loop it points at the last row's
            // field; with an empty list it keeps its earlier value.
            currentEditText = (EditText) customEditText.findViewById(R.id.custom_edit_text);

            // A notification with both values ends up showing the email, since that block runs
            // second. One with neither keeps the template's text and hint.
            if (notification.getSms() != null) {
                currentEditText.setText(notification.getSms());
                currentEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                currentEditText.setHint(R.string.notification_sms_hint);
            }
            if (notification.getEmail() != null) {
                currentEditText.setText(notification.getEmail());
                currentEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                currentEditText.setHint(R.string.notification_email_address_hint);
            }

            notificationsContainer.addView(customEditText, lpCustomEditText);
            notificationsContainer.invalidate();

            // Both row controls report to this fragment's onClick, which tells them apart by view
            // id.
            customEditText.findViewById(R.id.edit_notification).setOnClickListener(this);
            customEditText.findViewById(R.id.delete_notification).setOnClickListener(this);
        }

    }

    private void addCustomNotificationView() {

        if (getActivity() != null) {
            RelativeLayout customEditText = (RelativeLayout) getActivity().getLayoutInflater().inflate(
                    R.layout.template_edittext_with_custom_controls, null);
            // Rows may have been deleted, so the new row follows the last row's id, not the count.
            int lastRowId = notificationsContainer.getChildCount() > 0 ? notificationsContainer.getChildAt(notificationsContainer.getChildCount() - 1).getId() : 0;
            // Example: rows 1, 2 and 3 exist and row 2 is deleted. The count is 2 but the last id
            // is 3, so the new row gets id 4 and sits below row 3; using the count would give a
            // second id 3.
            customEditText.setId(lastRowId + 1);

            @SuppressWarnings("deprecation")
            LayoutParams lpCustomEditText = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

            lpCustomEditText.bottomMargin = 20;
            if (notificationsContainer.getChildCount() > 0) {
                lpCustomEditText.addRule(RelativeLayout.BELOW, lastRowId);
            }

            currentEditText = (EditText) customEditText.findViewById(R.id.custom_edit_text);

            // Email rows get the email-address text variation. With no type chosen yet, neither
            // branch runs.
            if (currentEditTextInputType == SMS) {
                currentEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                currentEditText.setHint(getResources().getString(R.string.notification_sms_hint));
            } else if (currentEditTextInputType == EMAIL) {
                currentEditText.setHint(getResources().getString(R.string.notification_email_address_hint));
                currentEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }

            notificationsContainer.addView(customEditText, lpCustomEditText);
            notificationsContainer.invalidate();

            customEditText.findViewById(R.id.edit_notification).setOnClickListener(this);
            customEditText.findViewById(R.id.delete_notification).setOnClickListener(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Back press only asks the host to refresh its right drawer; nothing on this screen is
        // saved.
        fragmentCommunicator.updateRightDrawer();
    }

    private void showRemoveNotificationDialog(final View v, String message, String toastMessage) {

        DialogFactory.showNotificationControlDialog(getActivity(), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // v is the row's delete control, so its parent is the whole row RelativeLayout,
                // which is removed.
                notificationsContainer.removeView((RelativeLayout) v.getParent());
                // Clearing currentEditText lets the next yes tap skip the empty-field check and go
                // straight to the row limit.
                currentEditText = null;
            }
        }, message);

    }

    @SuppressLint("NewApi")
    @OnClick(R.id.bluetooth_switch)
    void toggleBluetoothAdapter(View v) {
        // Without the BLE feature, the switch is forced back off and a toast explains why. With
        // it, status 3 asks the system to enable Bluetooth, and any other status switches it off.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // BLE status 3: Bluetooth is off
            if (BleUtils.getBleStatus(getActivity()) == 3) {
                enableBluetooth();
            } else {
                disableBluetooth();
            }
        } else {
            bluetoothSwitch.setChecked(false);
            LogService.toastLong(getActivity(), getResources().getString(R.string.ble_not_supported));
        }
    }

    private void enableBluetooth() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    @SuppressLint("NewApi")
    private void disableBluetooth() {
        // bluetoothAdapter is null without BLE hardware. Then nothing happens, and the switch
        // keeps the state the click gave it.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.disable();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogService.log(TAG, "---requestcode : " + requestCode);
        if (requestCode == REQUEST_ENABLE_BT) {
            LogService.log(TAG, "resultCode : " + resultCode);
            // Any result other than RESULT_CANCELED counts as enabled: the switch is turned on and
            // the pairing dialog opens. This happens whether the request came from the switch or
            // from the pair button.
            if (resultCode != Activity.RESULT_CANCELED) {
                bluetoothSwitch.setChecked(true);
                showPairingDialog();
            } else {
                if (resultCode == Activity.RESULT_CANCELED) {
                    bluetoothSwitch.setChecked(false);
                }
            }
        }
    }

    public void updateBluetoothSwitchState(boolean isBluetoothOn) {
        // Only changes the switch display; it does not run toggleBluetoothAdapter.
        bluetoothSwitch.setChecked(isBluetoothOn);
    }

    @OnClick(R.id.settings_save_btn)
    void saveDevice() {
        // Only an empty nickname blocks saving; notification rows are not validated here.
        if (verifyFormData()) {
            List<Notification> newNotificationsList = gatherNotificationData();
            for (Notification notification : newNotificationsList) {
                LogService.log(TAG, "notification : " + notification);
            }
            Device device = gatherDeviceData();
            // The local write runs in the background while the web request is sent. The two are
            // not ordered, and a failure in one does not stop the other.
            saveNewDataToLocalDatabase(new Pair<Device, List<Notification>>(device, newNotificationsList));
            saveNewDataWebService(new Pair<Device, List<Notification>>(device, newNotificationsList));
        }
    }

    private boolean verifyFormData() {
        boolean formIsComplete = true;
        if (deviceNicknameEditText.getText().toString().length() == 0) {
            // Cancelling pending croutons first keeps repeated taps from queuing several alerts.
            Crouton.cancelAllCroutons();
            Crouton.showText(getActivity(), getResources().getString(R.string.device_nickname_required), Style.ALERT);
            formIsComplete = false;
        }

        return formIsComplete;
    }

    private Device gatherDeviceData() {
        if (getActivity() != null) {
            // The user id comes from the persisted "uid" value and is only refreshed while the
            // fragment is attached.
            currentDevice.setUserId(PersistentUtil.getString(getActivity().getApplicationContext(), "uid"));
        }
        currentDevice.setNid(selectedNid);
        // Color choice: the radio tag when it is non-empty, else the device's stored color, else
        // "#ba2026". The value is stored as given; saveNewDataWebService normalises the "#" for
        // the request.
        currentDevice
                .setDeviceColor(deviceColor != null && deviceColor.length() > 0 ? deviceColor : (currentDevice != null && currentDevice
                        .getDeviceColor() != null) ? currentDevice.getDeviceColor() : "#ba2026");
        currentDevice.setDeviceNickname(deviceNicknameEditText.getText().toString());

        return currentDevice;
    }

    private List<Notification> gatherNotificationData() {
        List<Notification> notificationList = new ArrayList<Notification>();

        for (int i = 0; i < notificationsContainer.getChildCount(); i++) {
            Notification notification = new Notification();
            // The device id is read back from the label that initScreen filled from currentDevice.
            notification.setDeviceId(deviceIdLabel.getText().toString());

            // This local shadows the currentEditText field, so reading the rows leaves the field
            // unchanged.
            EditText currentEditText = (EditText) notificationsContainer.getChildAt(i)
                    .findViewById(R.id.custom_edit_text);
            if ((currentEditText.getText() != null) && currentEditText.getText().length() > 0) {
                if (PhoneNumberUtils.isGlobalPhoneNumber(currentEditText.getText().toString())) {
                    LogService.log(TAG, "phone number");
                    notification.setSms(currentEditText.getText().toString());
                } else {
                    LogService.log(TAG, "email address");
                    notification.setEmail(currentEditText.getText().toString());
                }
            }
            notificationList.add(notification);
        }

        return notificationList;

    }

    private void saveNewDataToLocalDatabase(Pair<Device, List<Notification>> data) {
        new ExecutorAsyncTask<Pair<Device, List<Notification>>, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(android.util.Pair<Device, List<Notification>>... params) {
                long deviceReturnId;
                long notificationReturnId;
                Device device = params[0].first;
                deviceReturnId = deviceDao.updateDeviceByDeviceId(device);
                List<Notification> notificationList = params[0].second;

                // Existing notifications are deleted and the list is re-added, so the rows on
                // screen replace the stored set. The loop stops at the first failed insert,
                // leaving -1 in notificationReturnId. With an empty list, the delete's return
                // value is what gets checked.
                notificationReturnId = notificationDao.deleteAllNotificationById(device.getDeviceId());
                for (Notification notification : notificationList) {
                    notificationReturnId = notificationDao.addNotification(notification);
                    if (notificationReturnId == -1) {
                        break;
                    }
                }

                LogService.log(TAG, "deviceReturnId : " + deviceReturnId);
                LogService.log(TAG, "notificationReturnId : " + notificationReturnId);

                if ((deviceReturnId == -1) || (notificationReturnId == -1)) {
                    return false;
                } else {
                    return true;
                }
            }

            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                // A false result shows the database error dialog; true is only logged.
                if (result) {
                    LogService.log(TAG, "DB insert or update successful");
                } else {
                    DialogFactory.showError(getActivity(), getString(R.string.dialog_database_error_message));
                }
            }
        }.execute(data);
    }

    private void saveNewDataWebService(final Pair<Device, List<Notification>> data) {

        UpdateDeviceRequest updateDeviceRequest = new UpdateDeviceRequest();
        updateDeviceRequest.setType("device");
        updateDeviceRequest.setNid(data.first.getNid());
        updateDeviceRequest.setDeviceId(data.first.getDeviceId());
        LogService.log(TAG, "data.first.getDeviceColorForWebService()) : #" + data.first.getDeviceColor());
        // Prefixes "#" onto the color without its own "#", so the stored "#ba2026" and the radio
        // tag "ba2026" both send "#ba2026".
        updateDeviceRequest.setFieldDeviceColor(new FieldDeviceColor("#" + data.first.getDeviceColor().replaceAll("#", "")));
        updateDeviceRequest.setFieldDeviceNickname(new FieldDeviceNickname(data.first.getDeviceNickname()));
        List<ValueHolderDeviceNotification> notificationsListToSend = prepareNotificationList(data.second);
        // prepareNotificationList pads to at least five entries, so this size never drops below
        // five and the notification field is set on every save. The list is built a second time
        // for the request.
        if (notificationsListToSend.size() > 0) {
            updateDeviceRequest.setFieldDeviceNotification(new FieldDeviceNotification(prepareNotificationList(
                    data.second)));
        }
        // Only set after a tap in the pairing dialog. After an unpairing tap the address is empty,
        // and that empty value is sent.
        if (selectedItem != null) {
            updateDeviceRequest.setFieldDeviceBluetoothMac(new FieldHolder(selectedItem.getDeviceMacAddress()));
        }

        // Both callbacks hide the progress indicator before checking whether the fragment is still
        // attached, so it is dismissed either way.
        ProgressFactory.show(getActivity());

        fragmentCommunicator.invokeWSCall(RequestFactory.updateDevice(getActivity(),
                new WebJsonObjectResponseWrapper() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogService.err(TAG, "ERROR: " + error);
                        ProgressFactory.hide();
                        if (getActivity() != null) {
                            DialogFactory.showError(getActivity(), "ERROR : " + error.getMessage());
                        }

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        LogService.log(TAG, "RESPONSE: " + response.toString());
                        ProgressFactory.hide();

                        if (getActivity() != null) {
                            try {
                                // On success, the nickname, the color as stored on the device and
                                // the imsi from the arguments are persisted, then the drawer
                                // refreshes. Any exception here is logged, not shown.
                                PersistentUtil.setString(getActivity().getApplicationContext(), data.first
                                        .getDeviceNickname(), "selected_device_nickname");
                                PersistentUtil.setString(getActivity().getApplicationContext(), data.first
                                        .getDeviceColor(), "selected_device_color");
                                PersistentUtil.setString(getActivity().getApplicationContext(), selectedDeviceImsi,
                                        "selected_device_imsi");

                                fragmentCommunicator.updateRightDrawer();

                            } catch (Exception e) {
                                LogService.err(TAG, e.getMessage(), e);
                            }
                        }
                    }

                }, updateDeviceRequest));
    }

    /**
     * Maps each notification to a (type, value) pair: SMS or EMAIL with its text, ("", "") for an
     * empty string, and untouched fields when it has neither; email wins when both are set.
     * Example: 2 notifications give 2 entries plus 3 blank ones, 5 in all. More than 5 gives no
     * padding, since the loop count is negative.
     */
    private List<ValueHolderDeviceNotification> prepareNotificationList(List<Notification> notificationList) {

        List<ValueHolderDeviceNotification> valueHolderNotification = new ArrayList<ValueHolderDeviceNotification>();
        for (Notification notification : notificationList) {
            ValueHolderDeviceNotification valueHolder = new ValueHolderDeviceNotification();
            if (notification.getSms() != null) {
                if ((notification.getSms() != null) && notification.getSms().length() < 1) {
                    valueHolder.setFirst("");
                    valueHolder.setSecond("");
                } else {
                    valueHolder.setFirst(SMS);
                    valueHolder.setSecond(notification.getSms());
                }
            }

            if (notification.getEmail() != null) {
                if ((notification.getEmail() != null) && notification.getEmail().length() < 1) {
                    valueHolder.setFirst("");
                    valueHolder.setSecond("");
                } else {
                    valueHolder.setFirst(EMAIL);
                    valueHolder.setSecond(notification.getEmail());
                }
            }

            valueHolderNotification.add(valueHolder);
        }

        // pad with empty entries up to the maximum number of notifications
        int nrOfEmptyNotifications = MAX_NR_OF_NOTIFICATIONS - notificationList.size();
        for (int i = 0; i < nrOfEmptyNotifications; i++) {
            ValueHolderDeviceNotification valueHolder = new ValueHolderDeviceNotification();
            valueHolder.setFirst("");
            valueHolder.setSecond("");
            valueHolderNotification.add(valueHolder);
        }

        return valueHolderNotification;
    }

    @Override
    public void onClick(final View v) {

        // yes_btn adds a row through the type dialog only when fewer than five rows exist and, if
        // a current field is tracked, that field is not empty. Example: with five rows the limit
        // error shows, whatever the field holds.
        switch (v.getId()) {

        case R.id.yes_btn:
            if (currentEditText != null) {
                if (currentEditText.getText().length() < 1) {
                    Crouton.cancelAllCroutons();
                    Crouton.showText(getActivity(), getResources().getString(R.string.complete_current_field_first),
                            Style.ALERT);
                } else {
                    if (notificationsContainer.getChildCount() < MAX_NR_OF_NOTIFICATIONS) {
                        showNotificationTypeDialog();
                    } else {
                        DialogFactory.showError(getActivity(),
                                getResources().getString(R.string.cannot_add_more_than_5_notifications_per_device));
                    }
                }
            } else {
                if (notificationsContainer.getChildCount() < MAX_NR_OF_NOTIFICATIONS) {
                    showNotificationTypeDialog();
                } else {
                    DialogFactory.showError(getActivity(),
                            getResources().getString(R.string.cannot_add_more_than_5_notifications_per_device));
                }
            }
            break;

        case R.id.delete_notification:
            showRemoveNotificationDialog(v, getResources().getString(R.string.dialog_notification_control_delete), "DELETE");
            break;

        // Edit opens nothing; it only requests focus for the row holding the control.
        case R.id.edit_notification:
            ((RelativeLayout) v.getParent()).requestFocus();
            break;

        default:
            break;
        }
    }

    @Override
    public void onPause() {
        LogService.log(TAG, "onPause Stopped Scanning!");
        super.onPause();
        Crouton.cancelAllCroutons();
    }

    @Override
    public void onDestroy() {
        // Stops a scan that may still be running, so its callback stops feeding the adapter once
        // the fragment is gone.
        stopScanning();
        LogService.log(TAG, "onDestroy Stopped Scanning!");
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every child is cast to RadioButton, so the group must hold only radio buttons. A cleared
        // group (-1) matches no button, and deviceColor keeps its previous value.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton btn = (RadioButton) group.getChildAt(i);
            if (btn.getId() == checkedId) {
                deviceColor = (String) btn.getTag();
                LogService.log(TAG, "deviceColor : " + deviceColor);
            }
        }
    }

    private void setPairContainerStyle(int state) {
        // Paired shows the stored device name on white. Unpaired clears the name on a transparent
        // background. Other codes change nothing.
        switch (state) {
        case STATE_PAIRED:
            pairContainer.setBackgroundColor(Color.WHITE);
            pairedDeviceName.setText(currentDevice.getDeviceName());
            pairButton.setText(getResources().getString(R.string.devices_state_paired));

            break;

        case STATE_UNPAIRED:
            pairContainer.setBackgroundColor(Color.TRANSPARENT);
            pairedDeviceName.setText("");
            pairButton.setText(getResources().getString(R.string.devices_state_not_paired));
            break;

        default:
            break;
        }
    }

    @SuppressLint("NewApi")
    @OnClick(R.id.pair_button)
    void pairDevice(View v) {
        // Same BLE checks as toggleBluetoothAdapter, but with Bluetooth already on, the dialog
        // opens at once. When it is off, the dialog follows a successful enable in
        // onActivityResult. On non-BLE hardware the switch is left alone.
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // BLE status 3: Bluetooth is off
            if (BleUtils.getBleStatus(getActivity()) == 3) {
                enableBluetooth();
            } else {
                showPairingDialog();
            }
        } else {
            LogService.toastLong(getActivity(), getResources().getString(R.string.ble_not_supported));
        }
    }

    private void scanDevices() {
        // A fresh adapter per dialog drops earlier scan results; this fragment handles item taps
        // in onItemClick.
        pairedDeviceAdapter = new PairedDevicesAdapter(getActivity());
        pairableDevicesListView.setAdapter(pairedDeviceAdapter);
        pairableDevicesListView.setOnItemClickListener(this);
        scan();
    }

    @SuppressLint("NewApi")
    private void scan() {
        mBluetoothAdapter = BleUtils.getBluetoothAdapter(getActivity());
        // Each scan creates a new scanner; results go into the adapter together with their rssi
        // and selectedDeviceId.
        mBleScanner = new BleDevicesScanner(mBluetoothAdapter, new BluetoothAdapter.LeScanCallback() {

            @Override
            public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                pairedDeviceAdapter.addDevice(device, rssi, selectedDeviceId);
            }
        });
        mBleScanner.start();
        LogService.log(TAG, "Started Scanning!");
    }

    private void showPairingDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog_theme);
        // The dialog cannot be cancelled, so the close button is the only way out. Closing stops
        // the scan and reloads the device, so the pairing row matches the database.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.pairing_dialog);
        pairableDevicesListView = (ListView) dialog.findViewById(R.id.pairable_devices_list);

        closeButton = (TextView) dialog.findViewById(R.id.pairable_devices_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                stopScanning();
                getDevice(selectedDeviceId);
            }
        });
        // Scanning starts before the dialog is shown, once pairableDevicesListView has been set
        // above.
        scanDevices();

        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((PairedDevicesAdapter) parent.getAdapter()).unpairEveryDevice();
        // The parent's adapter is pairedDeviceAdapter from scanDevices. Every device was unmarked
        // just before, so at most one shows as paired.
        selectedItem = pairedDeviceAdapter.getItem(position);
        LogService.log(TAG, "selectedItem MAC : " + selectedItem.getDeviceMacAddress());
        // Tapping toggles: a MAC not yet paired with this device is marked paired, while one
        // already paired is unmarked and its address blanked. Tapping the same entry twice
        // therefore pairs and then unpairs.
        boolean isDevicePaired = deviceDao.isDeviceAlreadyPaired(selectedDeviceId, selectedItem.getDeviceMacAddress());
        LogService.log(TAG, "isDevicePaired: " + isDevicePaired);
        if (!isDevicePaired) {
            selectedItem.setPaired(true);
        } else {
            selectedItem.setPaired(false);
            selectedItem.setDeviceMacAddress("");
        }

        long result = deviceDao.updateDeviceMacAddressByDeviceId(selectedItem.isPaired(),
                selectedItem.getDeviceMacAddress(), selectedDeviceId, selectedItem.getDeviceName());
        // A -1 result is only logged; the list still refreshes.
        if (result == -1) {
            LogService.log(TAG, "Error pairing device. Try again!");
        }
        LogService.log(TAG, "result : " + result);
        pairedDeviceAdapter.notifyDataSetChanged();
    }

    @SuppressLint("NewApi")
    private void stopScanning() {
        // Can be called when no scan ever ran. The scanner is only released if it was scanning,
        // while mBluetoothAdapter is always cleared.
        if ((mBleScanner != null) && (mBleScanner.isScanning())) {
            mBleScanner.stop();
            mBleScanner = null;
        }
        mBluetoothAdapter = null;
    }

    public void showNotificationTypeDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setTitle(getResources().getString(R.string.choose_notification_type));
        dialog.setContentView(R.layout.notification_input_type);

        dialog.findViewById(R.id.sms).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // The type is recorded before addCustomNotificationView runs, because that method
                // reads it. Closing the dialog without a choice adds nothing.
                currentEditTextInputType = SMS;
                addCustomNotificationView();
            }
        });

        dialog.findViewById(R.id.email).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                currentEditTextInputType = EMAIL;
                addCustomNotificationView();
            }
        });
        dialog.show();
    }
}
