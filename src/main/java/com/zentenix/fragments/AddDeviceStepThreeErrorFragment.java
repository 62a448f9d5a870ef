/*
 * Shows the bluetooth error page of the add-device flow, with the page indicator on that label,
 * and lets the user skip straight to the success screen. The arguments bundle it receives is kept
 * and passed unchanged to AddDeviceStepSuccess.
 */
package com.zentenix.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zentenix.R;
import com.zentenix.fragments.base.BaseFragment;
import com.zentenix.ui.widgets.AddDevicePageIndicator;
import com.zentenix.ui.widgets.Subheader;

public class AddDeviceStepThreeErrorFragment extends BaseFragment {

	private String deviceId, userId;

	private Bundle b;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentCommunicator.showAddDevicePageIndicator(true);
		fragmentCommunicator.updateLabels(AddDevicePageIndicator.STEP_3_BLUETOOTH_ERROR_VIEW_INDEX);
		fragmentCommunicator.configureSimpleSubheader(Subheader.CONFIG_ADD_DEVICE_SCREEN);
		fragmentCommunicator.showRightMenuDrawer(false);

		// With no arguments, b, deviceId and userId all stay null, and skip then passes null on as
		// the success screen's arguments.
		b = getArguments();
		if (b != null) {
			deviceId = b.getString("device_id");
			userId = b.getString("uid");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_add_device_step3_bluetooth_error, null);
		ButterKnife.inject(this, rootView);
		return rootView;
	}

	@OnClick(R.id.step_3_bluetooth_error_skip_button)
	void skip() {
		// The same bundle received from the previous step is forwarded, so device_id and uid reach
		// the success screen unchanged.
		fragmentCommunicator.navigateTo(AddDeviceStepSuccess.class, false, b);
	}

	@Override
	public void onBackPressed() {

	}

}
