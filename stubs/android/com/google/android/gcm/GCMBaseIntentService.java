// Stand-in for the push messaging client's intent service base, written for this project.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Turns the intents the push service delivers (registration, unregistration, errors, messages)
 * into calls of the app's callbacks.
 */
public abstract class GCMBaseIntentService extends IntentService {

	private final String[] senderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
		this.senderIds = senderIds;
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onDeletedMessages(Context context, int total);

	protected abstract void onError(Context context, String errorId);

	/** Called for SERVICE_NOT_AVAILABLE; returning true registers again. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String action = intent.getAction();
		if (GCMRegistrar.REGISTRATION.equals(action)) {
			String regId = intent.getStringExtra("registration_id");
			String error = intent.getStringExtra("error");
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			} else if (intent.getStringExtra("unregistered") != null) {
				onUnregistered(context, GCMRegistrar.setRegistrationId(context, ""));
			} else if ("SERVICE_NOT_AVAILABLE".equals(error)) {
				if (onRecoverableError(context, error)) {
					// This stub registers again at once; the library instead schedules the retry
					// for later, with a growing backoff delay.
					GCMRegistrar.register(context, senderIds);
				} else {
					onError(context, error);
				}
			} else if (error != null) {
				onError(context, error);
			}
		} else if (GCMRegistrar.RECEIVE.equals(action)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				String total = intent.getStringExtra("total_deleted");
				onDeletedMessages(context, total == null ? 0 : Integer.parseInt(total));
			} else {
				onMessage(context, intent);
			}
		}
	}
}
