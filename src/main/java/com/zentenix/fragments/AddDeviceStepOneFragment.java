/*
 * First screen of the add-device flow: collects a device id, nickname and color, checks the id
 * with the server, saves the device locally, then registers it on the server before moving to step
 * two. A tap on the next button runs verifyFormData, gatherData and validateDeviceId. A response
 * code of 3 leads to saveDataToLocalDatabase on a background task. Its success triggers
 * saveDataToWeb, and that call's response triggers navigation. The Bundle b gathers device_id, uid
 * and then nid, and is handed to AddDeviceStepTwoFragment as its arguments. An error at any stage
 * shows a dialog and ends the chain.
 */
package com.zentenix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.zentenix.R;
import com.zentenix.async.ExecutorAsyncTask;
import com.zentenix.db.Device;
import com.zentenix.db.DeviceDao;
import com.zentenix.fragments.base.BaseFragment;
import com.zentenix.ui.widgets.AddDevicePageIndicator;
import com.zentenix.ui.widgets.ProgressFactory;
import com.zentenix.ui.widgets.Subheader;
import com.zentenix.utils.DialogFactory;
import com.zentenix.utils.JsonUtil;
import com.zentenix.utils.LogService;
import com.zentenix.utils.PersistentUtil;
import com.zentenix.webservice.RequestFactory;
import com.zentenix.webservice.WebJsonObjectResponseWrapper;
import com.zentenix.webservice.request.model.AddDeviceRequest;
import com.zentenix.webservice.request.model.helpers.FieldDeviceColor;
import com.zentenix.webservice.request.model.helpers.FieldDeviceCurrentUser;
import com.zentenix.webservice.request.model.helpers.FieldDeviceId;
import com.zentenix.webservice.request.model.helpers.FieldDeviceNickname;
import com.zentenix.webservice.request.model.helpers.FieldDeviceTitle;
import com.zentenix.webservice.response.model.AddDeviceResponse;
import com.zentenix.webservice.response.model.ValidateDeviceResponse;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import org.json.JSONObject;

public class AddDeviceStepOneFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

	private static final String TAG = AddDeviceStepOneFragment.class.getSimpleName();

	@InjectView(R.id.device_id_help)
	ImageView deviceIdHelp;

	@InjectView(R.id.device_id_edittext)
	EditText deviceIdEditText;

	@InjectView(R.id.step_1_next_btn)
	TextView nextBtnStep1;

	@InjectView(R.id.device_nickname_edittext)
	EditText deviceNicknameEditText;

	@InjectView(R.id.device_color_radio_group)
	RadioGroup deviceColorRadioGroup;

	/**
	 * Holds the tag of the checked color button. onCheckedChanged sets it, first when onCreateView
	 * checks the black button.
	 */
	private String deviceColor = "";

	public static final int DEVICE_ID_HELP = 1001;

	/**
	 * Shared across the async callbacks: it receives device_id and uid after the local save and
	 * nid after the server reply, then goes to step two.
	 */
	private Bundle b;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentCommunicator.showAddDevicePageIndicator(true);
		fragmentCommunicator.updateLabels(AddDevicePageIndicator.STEP_1_VIEW_INDEX);
		fragmentCommunicator.configureSimpleSubheader(Subheader.CONFIG_ADD_DEVICE_SCREEN);
		fragmentCommunicator.showRightMenuDrawer(false);

		// Created here, before any click can reach saveDataToLocalDatabase, which uses it on the
		// background thread.
		dao = new DeviceDao(getActivity());
		b = new Bundle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_device_step1, null);
		ButterKnife.inject(this, view);

		// The listener is attached before check() so that checking the black button runs
		// onCheckedChanged. deviceColor then starts with that button's tag instead of the empty
		// string.
		deviceColorRadioGroup.setOnCheckedChangeListener(this);
		deviceColorRadioGroup.check(R.id.device_color_black);

		deviceIdEditText.requestFocus();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The device id help dialog is shown each time the view is created; it is the same dialog
		// the help icon opens.
		DialogFactory.showInfoDialog(getActivity(), DEVICE_ID_HELP);
	}

	@Override
	public void onPause() {
		super.onPause();
		Crouton.cancelAllCroutons();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each child of the group is cast to RadioButton, so the group must hold only
		// RadioButtons. The checked button's tag, cast to String, becomes deviceColor.
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton btn = (RadioButton) group.getChildAt(i);
			if (btn.getId() == checkedId) {
				deviceColor = (String) btn.getTag();
				LogService.log(TAG, "deviceColor : " + deviceColor);
			}
		}
	}

	@OnClick(R.id.device_id_help)
	void showHelpView(View v) {
		DialogFactory.showInfoDialog(getActivity(), DEVICE_ID_HELP);
	}

	@OnClick(R.id.step_1_next_btn)
	void showStep2(View v) {
		LogService.log(TAG, "step2 called");
		if (verifyFormData()) {
			Device device = gatherData();
			validateDeviceId(device);
		}
	}

	/**
	 * Both fields are checked even after the first one fails. Each failure cancels any Crouton
	 * already shown, so with both fields empty only the nickname message stays visible and the
	 * result is false.
	 */
	private boolean verifyFormData() {
		boolean formIsComplete = true;

		if (deviceIdEditText.getText().toString().length() == 0) {
			Crouton.cancelAllCroutons();
			Crouton.showText(getActivity(), getResources().getString(R.string.device_id_required), Style.ALERT);
			formIsComplete = false;
		}
		if (deviceNicknameEditText.getText().toString().length() == 0) {
			Crouton.cancelAllCroutons();
			Crouton.showText(getActivity(), getResources().getString(R.string.device_nickname_required), Style.ALERT);
			formIsComplete = false;
		}

		return formIsComplete;

	}

	private Device gatherData() {
		Device device = new Device();
		device.setDeviceId(deviceIdEditText.getText().toString());
		// The user id is the value stored under "uid" in PersistentUtil; it is later sent to the
		// server as the request's uid and as the current user.
		device.setUserId(PersistentUtil.getString(getActivity().getApplicationContext(), "uid"));

		device.setDeviceNickname(deviceNicknameEditText.getText().toString());

		device.setDeviceColor(deviceColor);

		return device;
	}

	// Asks the server whether the device id can be added; response code 3 means it can
	private void validateDeviceId(final Device device) {
		ProgressFactory.show(getActivity());
		fragmentCommunicator.invokeWSCall(RequestFactory.validateDevice(getActivity(), new WebJsonObjectResponseWrapper() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogService.log(TAG, "ERROR : " + error);
				ProgressFactory.hide();
				DialogFactory.showError(getActivity(), error.getMessage());
			}

			@Override
			public void onResponse(final JSONObject response) {
				LogService.log(TAG, "RESPONSE : " + response);
				ProgressFactory.hide();
				try {
					ValidateDeviceResponse validateDeviceResponse = JsonUtil.jsonToObject(response.toString(), ValidateDeviceResponse.class);
					LogService.log(TAG, "validateDeviceResponse : " + validateDeviceResponse);
					// Any code other than 3 shows the server's message and saves nothing. A
					// response that fails to parse, or a null code, ends up in the catch block and
					// shows the exception message.
					if (validateDeviceResponse.getCode().intValue() == 3) {
						saveDataToLocalDatabase(device);
					} else {
						DialogFactory.showInfo(getActivity(), validateDeviceResponse.getMessage());
					}

				} catch (Exception e) {
					LogService.err(TAG, e.getMessage());
					DialogFactory.showError(getActivity(), e.getMessage());
				}
			}
		}, device.getDeviceId()));
	}

	/**
	 * Used only inside saveDataToLocalDatabase's background task.
	 */
	private DeviceDao dao;

	private void saveDataToLocalDatabase(final Device device) {
		new ExecutorAsyncTask<Device, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Device... params) {
				Device device = params[0];

				long returnId;

				// The device is inserted or updated by device id, so adding an id that is already
				// stored locally overwrites that row instead of adding a second one.
				if (dao.deviceExists(device.getDeviceId())) {
					LogService.log(TAG, "device exists should update");
					returnId = dao.updateDeviceByDeviceId(device);
				} else {
					LogService.log(TAG, "device not exists should insert");
					returnId = dao.addDevice(device);
				}
				LogService.log(TAG, "returnId : " + returnId);
				// Any return value other than -1 counts as success.
				return returnId != -1 ? true : false;
			}

			@Override
			protected void onPostExecute(Boolean result) {

				super.onPostExecute(result);

				// The result is false only when the DAO returned -1. In that case the web call is
				// skipped and a database error dialog is shown.
				if (result) {
					LogService.log(TAG, "DB insert or update successful");
					// These two PersistentUtil writes, which use the selected_device_nickname and
					// selected_device_color keys, run before the server call, so they stay in
					// place even if saveDataToWeb fails later.
					PersistentUtil.setString(getActivity().getApplicationContext(), getString(R.string.right_drawer_all_devices), "selected_device_nickname");
					PersistentUtil.setString(getActivity().getApplicationContext(), "all_devices", "selected_device_color");

					// send device data to next fragment
					b.putString("device_id", device.getDeviceId());
					b.putString("uid", device.getUserId());
					// Server registration starts only after the local save succeeded, so a failed
					// web call leaves the device stored locally.
					saveDataToWeb(device);

				} else {
					DialogFactory.showError(getActivity(), getString(R.string.dialog_database_error_message));
				}

			}

		}.execute(device);

	}

	private void saveDataToWeb(final Device device) {
		LogService.log(TAG, "saveDataToWeb");
		AddDeviceRequest requestAddDevice = new AddDeviceRequest();
		requestAddDevice.setType("device");
		requestAddDevice.setUid(device.getUserId());
		requestAddDevice.setFieldDeviceNickname(new FieldDeviceNickname(device.getDeviceNickname()));
		requestAddDevice.setFieldDeviceCurrentUser(new FieldDeviceCurrentUser(device.getUserId()));
		requestAddDevice.setFieldDeviceId(new FieldDeviceId(device.getDeviceId()));
		// The title field is filled with the device id, not the nickname.
		requestAddDevice.setTitleField(new FieldDeviceTitle(device.getDeviceId()));
		LogService.log(TAG, "device.getDeviceColor()) : " + device.getDeviceColor());
		// The color tag is sent with a "#" prefix; an empty deviceColor would give just "#".
		requestAddDevice.setFieldDeviceColor(new FieldDeviceColor("#" + device.getDeviceColor()));

		ProgressFactory.show(getActivity());

		fragmentCommunicator.invokeWSCall(RequestFactory.addDevice(getActivity(), new WebJsonObjectResponseWrapper() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogService.err(TAG, "ERROR: " + error);
				ProgressFactory.hide();
				DialogFactory.showError(getActivity(), "ERROR : " + error.getMessage());
			}

			@Override
			public void onResponse(final JSONObject response) {
				LogService.log(TAG, "RESPONSE : " + response);
				ProgressFactory.hide();
				try {
					AddDeviceResponse addDeviceResponse = JsonUtil.jsonToObject(response.toString(), AddDeviceResponse.class);
					// The server's nid is the last value added to b before
					// AddDeviceStepTwoFragment is shown with these arguments.
					b.putString("nid", addDeviceResponse.getNid());
					fragmentCommunicator.navigateTo(AddDeviceStepTwoFragment.class, false, b);

				} catch (Exception e) {
					LogService.err(TAG, e.getMessage(), e);
					DialogFactory.showError(getActivity(), e.getMessage());
				}
			}
		}, requestAddDevice));

	}

	@Override
	public void onBackPressed() {
		// Back on this step only calls updateRightDrawer, the same call the success screen's done
		// button makes.
		fragmentCommunicator.updateRightDrawer();
	}

}
