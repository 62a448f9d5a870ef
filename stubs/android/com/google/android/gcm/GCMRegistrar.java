// Stand-in for the push messaging client's registrar, written for this project.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * Keeps the registration id and the registered-on-server flag in preferences of its own. With no
 * push service to ask, register and unregister answer at once by starting the app's
 * GCMIntentService with the registration intent the service would have sent.
 */
public final class GCMRegistrar {

	static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String KEY_REG_ID = "regId", KEY_ON_SERVER = "onServer";

	private GCMRegistrar() {}

	/** Any device will do: the stand-in client needs nothing from the system. */
	public static void checkDevice(Context context) {}

	/** Throws when the manifest does not declare the app's GCMIntentService. */
	public static void checkManifest(Context context) {
		try {
			context.getPackageManager().getServiceInfo(serviceOf(context), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("No service " + e.getMessage() + " in the manifest");
		}
	}

	/** The stored registration id, or "" when there is none. */
	public static String getRegistrationId(Context context) {
		// There is no app-version check here; the library drops the id after an app update.
		return prefs(context).getString(KEY_REG_ID, "");
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	/** Makes a new registration id on the device and hands it to the app's GCMIntentService. */
	public static void register(Context context, String... senderIds) {
		// The sender ids are ignored; the library sends them to the push service.
		deliver(context, "registration_id", "stand-in-" + UUID.randomUUID());
	}

	public static void unregister(Context context) {
		deliver(context, "unregistered", context.getPackageName());
	}

	/** Nothing to release: the stand-in registers no receivers. */
	public static void onDestroy(Context context) {}

	public static boolean isRegisteredOnServer(Context context) {
		return prefs(context).getBoolean(KEY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		prefs(context).edit().putBoolean(KEY_ON_SERVER, flag).apply();
	}

	/** Stores a registration id ("" clears it) and returns the one it replaces. */
	static String setRegistrationId(Context context, String regId) {
		String old = getRegistrationId(context);
		prefs(context).edit().putString(KEY_REG_ID, regId).apply();
		return old;
	}

	private static void deliver(Context context, String extra, String value) {
		context.startService(new Intent(REGISTRATION).setComponent(serviceOf(context)).putExtra(extra, value));
	}

	private static ComponentName serviceOf(Context context) {
		return new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService");
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
	}
}
