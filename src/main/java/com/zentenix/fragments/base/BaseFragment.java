package com.zentenix.fragments.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.zentenix.interfaces.FragmentCommunicator;

/**
 * Base of the screens shown in the main activity's content frame.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * The host activity, set when the fragment is attached.
	 */
	protected FragmentCommunicator fragmentCommunicator;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast throws ClassCastException unless the host activity implements
		// FragmentCommunicator, so every host must.
		fragmentCommunicator = (FragmentCommunicator) context;
	}

	/**
	 * Called by the host activity when back is pressed while this screen is shown.
	 */
	public abstract void onBackPressed();
}
