/*
 * Second step of adding a device, where the user enters SMS numbers or email addresses for
 * notifications. Each entry is an EditText stacked in a RelativeLayout, and a two-item list picks
 * whether the newest field takes a phone number or text. On Next, every field becomes a
 * Notification that is inserted into the local database on a background task and also sent to the
 * web service; only a successful local insert moves on to step three. The field currentEditText is
 * shared by setUp, item clicks, field adding and verification, and always ends up pointing at one
 * of the stacked fields. The device_id, uid and nid arguments are read once in onCreate and the
 * same bundle is passed to step three.
 */
package com.zentenix.fragments;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.zentenix.R;
import com.zentenix.adapters.NotificationsAdapter;
import com.zentenix.async.ExecutorAsyncTask;
import com.zentenix.bt.le.BleUtils;
import com.zentenix.db.Notification;
import com.zentenix.db.NotificationDao;
import com.zentenix.fragments.base.BaseFragment;
import com.zentenix.ui.widgets.AddDevicePageIndicator;
import com.zentenix.ui.widgets.ProgressFactory;
import com.zentenix.ui.widgets.Subheader;
import com.zentenix.utils.DialogFactory;
import com.zentenix.utils.LogService;
import com.zentenix.webservice.RequestFactory;
import com.zentenix.webservice.WebJsonObjectResponseWrapper;
import com.zentenix.webservice.request.model.UpdateDeviceNotificationsRequest;
import com.zentenix.webservice.request.model.helpers.FieldDeviceNotification;
import com.zentenix.webservice.request.model.helpers.ValueHolderDeviceNotification;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddDeviceStepTwoFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = AddDeviceStepTwoFragment.class.getSimpleName();

    @InjectView(R.id.notifications_list) ListView notificationsListView;
    @InjectView(R.id.notification_edittext_container) RelativeLayout notificationsEdittextContainer;

    /**
     * The adapter's selected index is kept in step with the input type of the newest field.
     */
    private NotificationsAdapter notificationAdapter;
    /**
     * Last field touched by the fragment; addAnotherNotification reads it to refuse adding a field
     * while it is empty.
     */
    private EditText currentEditText;
    private NotificationDao dao;
    /**
     * Read from the fragment arguments; if no arguments are given they stay null, so Notifications
     * get a null device id and the request a null nid.
     */
    private String deviceId, nid, userId;

    // fragment args
    private Bundle bundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host screen is configured here, before any view exists, so the indicator and
        // subheader already show step two when the layout appears.
        fragmentCommunicator.showAddDevicePageIndicator(true);
        fragmentCommunicator.updateLabels(AddDevicePageIndicator.STEP_2_VIEW_INDEX);
        fragmentCommunicator.configureSimpleSubheader(Subheader.CONFIG_ADD_DEVICE_SCREEN);
        fragmentCommunicator.showRightMenuDrawer(false);
        dao = new NotificationDao(getActivity());
        // get stored params
        bundle = getArguments();
        if (bundle != null) {
            deviceId = bundle.getString("device_id");
            userId = bundle.getString("uid");
            nid = bundle.getString("nid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params of the root come from the layout itself
        // only.
        View view = inflater.inflate(R.layout.fragment_add_device_step2, null);
        // Injection must come first because addAnotherNotification and setUpNotification both use
        // notificationsEdittextContainer.
        ButterKnife.inject(this, view);
        // defaultAction is true so the empty-field check is skipped; currentEditText is still null
        // at this point and the first field is added unconditionally.
        addAnotherNotification(view, true);
        // Must follow the first addAnotherNotification call because it takes the container's last
        // child as currentEditText.
        setUpNotification();
        // This button is handled by the fragment's own onClick rather than a ButterKnife
        // annotation.
        view.findViewById(R.id.yes_btn).setOnClickListener(this);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears any pending alert so it does not stay on screen after leaving this step.
        Crouton.cancelAllCroutons();
    }

    /**
     * Builds the fixed two-option list with index 0 ("SMS") selected, matching the phone input
     * type and SMS hint given to the current field.
     */
    private void setUpNotification() {
        List<String> notificationsList = new ArrayList<>();
        notificationsList.add("SMS");
        notificationsList.add("Email address");
        notificationAdapter = new NotificationsAdapter(getActivity(), notificationsList);
        notificationAdapter.setSelectedIndex(0);
        // The last child is the field most recently added, here the one created in onCreateView.
        currentEditText = (EditText) notificationsEdittextContainer.getChildAt(notificationsEdittextContainer.getChildCount() - 1);
        currentEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        currentEditText.setHint(R.string.notification_sms_hint);
        notificationsListView.setAdapter(notificationAdapter);
        notificationsListView.setOnItemClickListener(this);
    }

    /**
     * Only the newest field changes type; earlier fields keep the type they had when they were
     * added. The type matters later because gatherData sorts values into SMS or email by input
     * type.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        notificationAdapter.setSelectedIndex(position);
        notificationAdapter.notifyDataSetChanged();
        currentEditText = (EditText) notificationsEdittextContainer.getChildAt(notificationsEdittextContainer.getChildCount() - 1);
        // Any label other than "SMS" is treated as an email address.
        if (((String) notificationAdapter.getItem(position)).equalsIgnoreCase("SMS")) {
            currentEditText.setHint(R.string.notification_sms_hint);
            currentEditText.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            currentEditText.setHint(R.string.notification_email_address_hint);
            currentEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * With defaultAction false and an empty current field, shows an alert and adds nothing.
     * Otherwise inflates a new field whose id is the child count plus one; with fields added only
     * here, ids run 1, 2, 3 and the BELOW rule on the old child count points at the previous
     * field. Example: with two fields (ids 1 and 2), the new one gets id 3 and is placed below id
     * 2. The first field gets no rule and sits at the top.
     */
    private void addAnotherNotification(View v, boolean defaultAction) {
        if (!defaultAction && currentEditText.getText().length() <= 0) {
            Crouton.cancelAllCroutons();
            Crouton.showText(getActivity(), getResources().getString(R.string.complete_current_field_first), Style.ALERT);
        } else {
            EditText notificationEdittext = (EditText) getActivity().getLayoutInflater().inflate(R.layout.template_edittext_notifcations, null);
            notificationEdittext.setId(notificationsEdittextContainer.getChildCount() + 1);
            // Every new field starts as SMS; onClick then resets the adapter's selection to index
            // 0 so the list matches it.
            notificationEdittext.setHint(R.string.notification_sms_hint);
            notificationEdittext.setInputType(InputType.TYPE_CLASS_PHONE);
            RelativeLayout.LayoutParams lpEditText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The bottom margin is in pixels, not density-independent units.
            lpEditText.bottomMargin = 20;
            if (notificationsEdittextContainer.getChildCount() > 0) {
                lpEditText.addRule(RelativeLayout.BELOW, notificationsEdittextContainer.getChildCount());
            }
            notificationsEdittextContainer.addView(notificationEdittext, lpEditText);
            currentEditText = notificationEdittext;
        }
    }

    /**
     * Skipping moves to step three without saving any field.
     */
    @OnClick (R.id.step_2_skip_button)
    void skipStep2(View v) {
        startStepThree();
    }

    /**
     * Both saves start immediately one after the other; navigation depends only on the local save,
     * while the web response just hides the progress indicator.
     */
    @OnClick (R.id.step_2_next_btn)
    void showStep3(View v) {
        List<Notification> notificationList = gatherData();
        saveDataToLocalDatabase(notificationList);
        saveDataToWeb(notificationList);
    }

    /**
     * Returns true only when every field is empty; any non-empty field makes it false. As a side
     * effect currentEditText ends up as the last field.
     */
    private boolean verifyFormData() {
        boolean shouldSave = true;
        for (int i = 0; i < notificationsEdittextContainer.getChildCount(); i++) {
            currentEditText = (EditText) notificationsEdittextContainer.getChildAt(i);
            if (currentEditText.getText().toString().length() > 0) {
                shouldSave = false;
            }
        }
        return shouldSave;
    }

    /**
     * Produces one Notification per field, empty fields included; a field with no text, or with an
     * input type other than phone or text, yields a Notification holding only the device id. The
     * local currentEditText shadows the field, so the shared field is not changed here.
     */
    private List<Notification> gatherData() {
        List<Notification> notificationList = new ArrayList<>();
        for (int i = 0; i < notificationsEdittextContainer.getChildCount(); i++) {
            Notification notification = new Notification();
            notification.setDeviceId(deviceId);
            EditText currentEditText = (EditText) notificationsEdittextContainer.getChildAt(i);
            if (currentEditText.getInputType() == InputType.TYPE_CLASS_PHONE) {
                if (currentEditText.getText().length() > 0) {
                    notification.setSms(currentEditText.getText().toString());
                }
            } else if (currentEditText.getInputType() == InputType.TYPE_CLASS_TEXT) {
                if (currentEditText.getText().length() > 0) {
                    notification.setEmail(currentEditText.getText().toString());
                }
            }
            notificationList.add(notification);
        }
        return notificationList;
    }

    private void saveDataToLocalDatabase(List<Notification> notificationList) {
        // save to database
        ProgressFactory.show(getActivity());
        // Inserts run off the UI thread; the result is delivered back through onPostExecute.
        new ExecutorAsyncTask<List<Notification>, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(List<Notification>... params) {
                // Starts at -1, so an empty list leaves it unchanged and the save reports failure.
                long returnId = -1;
                List<Notification> notificationList = params[0];
                for (Notification notification : notificationList) {
                    LogService.log(TAG, "notification : " + notification);
                    LogService.log(TAG, "device not exists should insert");
                    // Stops at the first insert returning -1, leaving earlier rows already stored.
                    returnId = dao.addNotification(notification);
                    if (returnId == -1) {
                        break;
                    }
                }
                LogService.log(TAG, "returnId : " + returnId);

                // check
                List<Notification> storedNotifications = dao.getAllNotifications(deviceId);
                for (Notification notification : storedNotifications) {
                    LogService.log(TAG, "notification : " + notification);
                }
                // True only if the last attempted insert succeeded.
                return returnId != -1 ? true : false;
            };

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                ProgressFactory.hide();
                // Success goes to step three; failure shows a database error dialog and stays on
                // this step.
                if (result) {
                    LogService.log(TAG, "DB insert or update successful");
                    startStepThree();
                } else {
                    DialogFactory.showError(getActivity(), getString(R.string.dialog_database_error_message));
                }
            };
        }.execute(notificationList);
    }

    /**
     * Sends the same notifications to the web service as (type, value) pairs under the stored nid
     * with type "device". Both callbacks hide the progress indicator; an error shows a dialog with
     * the Volley message, a success only logs the response.
     */
    private void saveDataToWeb(List<Notification> notificationList) {
        UpdateDeviceNotificationsRequest updateDeviceNotificationsRequest = new UpdateDeviceNotificationsRequest();
        updateDeviceNotificationsRequest.setNid(nid);
        updateDeviceNotificationsRequest.setType("device");
        updateDeviceNotificationsRequest.setFieldDeviceNotification(new FieldDeviceNotification(prepareNotificationList(notificationList)));
        ProgressFactory.show(getActivity());
        fragmentCommunicator.invokeWSCall(RequestFactory.updateDeviceNotifications(getActivity(), new WebJsonObjectResponseWrapper() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogService.err(TAG, "ERROR: " + error);
                ProgressFactory.hide();
                DialogFactory.showError(getActivity(), "ERROR : " + error.getMessage());
            }

            @Override
            public void onResponse(JSONObject json) {
                LogService.log(TAG, "RESPONSE : " + json);
                ProgressFactory.hide();
            }
        }, updateDeviceNotificationsRequest));
    }

    /**
     * Maps each Notification to one holder in order. A Notification with an email overwrites any
     * SMS values set just before, and one with neither value adds a holder with nothing set.
     */
    private List<ValueHolderDeviceNotification> prepareNotificationList(List<Notification> notificationList) {
        List<ValueHolderDeviceNotification> valueHolderNotification = new ArrayList<ValueHolderDeviceNotification>();
        for (Notification notification : notificationList) {
            ValueHolderDeviceNotification valueHolder = new ValueHolderDeviceNotification();
            if (notification.getSms() != null) {
                valueHolder.setFirst("SMS");
                valueHolder.setSecond(notification.getSms());
            }
            if (notification.getEmail() != null) {
                valueHolder.setFirst("Email");
                valueHolder.setSecond(notification.getEmail());
            }
            valueHolderNotification.add(valueHolder);
        }
        return valueHolderNotification;
    }

    /**
     * A BLE status of exactly 2 leads to the step-three error screen, any other value to the
     * normal step three; the original argument bundle is passed along in both cases.
     */
    private void startStepThree() {
        if (BleUtils.getBleStatus(getActivity()) != 2) {
            fragmentCommunicator.navigateTo(AddDeviceStepThreeFragment.class, false, bundle);
        } else {
            fragmentCommunicator.navigateTo(AddDeviceStepThreeErrorFragment.class, false, bundle);
        }
    }

    /**
     * The body is empty, so this fragment takes no action when back is pressed.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Only the yes button is handled; other ids fall through.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.yes_btn:
            addAnotherNotification(v, false);
            // Resets the list selection to "SMS" to match the type given to a newly added field.
            notificationAdapter.setSelectedIndex(0);
            break;
        }
    }

}
