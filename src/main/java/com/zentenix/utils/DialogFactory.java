package com.zentenix.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zentenix.R;
import com.zentenix.fragments.AddDeviceStepOneFragment;

/**
 * Builds and shows the app's alert dialogs.
 */
public class DialogFactory {

	public static void showError(Context context, String message) {
		// Same dialog as showClosableError, with the returned handle dropped.
		showClosableError(context, message);
	}

	/**
	 * Shows an error with an OK button and returns the dialog, so the caller may close it.
	 */
	public static AlertDialog showClosableError(Context context, String message) {
		// A null listener makes OK only close the dialog; show() returns the dialog already on
		// screen.
		return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	public static void showInfo(Context context, String message) {
		// Info messages use the same OK-only dialog as errors.
		showClosableError(context, message);
	}

	/**
	 * Shows the help text of AddDeviceStepOneFragment.DEVICE_ID_HELP or
	 * AddDeviceStepThreeFragment.BLUETOOTH_PAIRING_INFO_DIALOG.
	 */
	public static void showInfoDialog(Context context, int dialogId) {
		// Any id other than DEVICE_ID_HELP gives the pairing text, so an unknown id falls back to
		// it.
		showInfo(context, context.getString(dialogId == AddDeviceStepOneFragment.DEVICE_ID_HELP
				? R.string.device_id_help_message : R.string.bluetooth_pairing_info_message));
	}

	/**
	 * Asks to confirm the message; OK runs the listener, Cancel only closes.
	 */
	public static void showNotificationControlDialog(Context context, DialogInterface.OnClickListener listener,
			String message) {
		new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, null).show();
	}
}
