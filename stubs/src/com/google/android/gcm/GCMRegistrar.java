// Stand-in for the GCM client library (com.google.android.gcm.GCMRegistrar): registers the device for push messages.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Registers the app with GCM. register hands out a new registration id, keeps it (so
 * getRegistrationId returns it from then on) and delivers it, as GCM does, in a REGISTRATION
 * intent to the app's &lt;package&gt;.GCMIntentService.
 */
public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** The registration id, or "" if the app has not registered yet. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(PROPERTY_REG_ID, "");
	}

	/** Registers for the senders' messages; the id arrives in GCMIntentService.onRegistered. */
	public static void register(Context context, String... senderIds) {
		String registrationId = "APA91b" + UUID.randomUUID().toString().replace("-", "")
				+ UUID.randomUUID().toString().replace("-", "");
		preferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra("registration_id", registrationId);
		context.startService(intent);
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
