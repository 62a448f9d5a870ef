/*
 * Final screen of the add-device flow: shows the success layout with the page indicator set to its
 * success label, and waits for the done button, which only calls updateRightDrawer. Back presses
 * get no handling of their own here.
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
import com.zentenix.ui.widgets.ProgressFactory;
import com.zentenix.ui.widgets.Subheader;

public class AddDeviceStepSuccess extends BaseFragment {

	@SuppressWarnings("unused")
	private static final String TAG = AddDeviceStepSuccess.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides any progress indicator still showing from the previous steps' server calls.
		ProgressFactory.hide();
		fragmentCommunicator.showAddDevicePageIndicator(true);
		fragmentCommunicator.updateLabels(AddDevicePageIndicator.STEP_SUCCESS);
		fragmentCommunicator.configureSimpleSubheader(Subheader.CONFIG_ADD_DEVICE_SCREEN);
		fragmentCommunicator.showRightMenuDrawer(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_add_device_success, null);
		ButterKnife.inject(this, view);

		return view;
	}

	@OnClick(R.id.done_btn)
	void goToLocationMap(View v) {
		fragmentCommunicator.updateRightDrawer();
	}

	/**
	 * Left empty, so this fragment adds no behavior of its own when back is pressed.
	 */
	@Override
	public void onBackPressed() {

	}

}
