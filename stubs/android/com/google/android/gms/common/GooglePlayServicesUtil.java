// Stand-in for the services library's availability checks, written for this project.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/** The stand-in maps are part of the app, so they are always available. */
public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {}

	/**
	 * Always SUCCESS; the library checks the device's services.
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SUCCESS;
	}

	/** No error the stand-in could report is one the user can fix. */
	public static boolean isUserRecoverableError(int errorCode) {
		return false;
	}

	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage("Maps unavailable (" + errorCode + ")").create();
	}
}
