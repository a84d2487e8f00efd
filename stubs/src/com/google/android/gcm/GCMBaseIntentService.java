// Stand-in for the GCM client library (com.google.android.gcm.GCMBaseIntentService): the service that receives GCM intents.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the intents GCM sends to the app and turns them into callbacks: a REGISTRATION
 * intent with "registration_id" calls onRegistered, with "unregistered" onUnregistered, and
 * otherwise onError with its "error" extra; a RECEIVE intent (a push message, its data in the
 * extras) calls onMessage. Callbacks run on the service's worker thread.
 */
public abstract class GCMBaseIntentService extends IntentService {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/** @param senderIds the GCM project numbers the app registers with. */
	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : "DynamicSenderIds"));
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra("registration_id");
			String unregistered = intent.getStringExtra("unregistered");
			String error = intent.getStringExtra("error");
			if (registrationId != null) {
				onRegistered(this, registrationId);
			} else if (unregistered != null) {
				onUnregistered(this, unregistered);
			} else {
				onError(this, error != null ? error : "SERVICE_NOT_AVAILABLE");
			}
		} else if (ACTION_RECEIVE.equals(action)) {
			onMessage(this, intent);
		}
	}
}
