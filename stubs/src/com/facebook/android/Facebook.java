// Stand-in for the old Facebook Android SDK (com.facebook.android.Facebook): sign-in and Graph/FQL requests, answered from the bundled profile.json.
package com.facebook.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.UUID;

/**
 * A Facebook session for one app id. authorize shows the sign-in dialog, where the user of
 * profile.json logs in (the new access token goes to the listener) or cancels; request then
 * answers Graph paths ("me", "me/friends", "<id>", "<id>/feed") and FQL queries (method
 * "fql.query") about that user and the friends listed in profile.json.
 */
public class Facebook {

	/** Receives the outcome of authorize, on the main thread. */
	public interface DialogListener {
		/** Signed in; values hold "access_token" and "expires_in" (seconds, 0 = never). */
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	/** Seconds a token lasts unless "offline_access" was asked for. */
	private static final long TOKEN_LIFETIME = 60L * 24 * 60 * 60;

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * Shows the sign-in dialog for the permissions asked for. "Log In" (android.R.id.button1) signs
	 * in: the session gets a new access token and the listener's onComplete is called. Cancelling
	 * the dialog (back) calls onCancel. Both on the main thread.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode,
			final DialogListener listener) {
		final long expiresIn = Arrays.asList(permissions).contains("offline_access") ? 0 : TOKEN_LIFETIME;
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(activity);
		text.setText("Log in to Facebook to use your account with this app.");
		layout.addView(text);
		Button logIn = new Button(activity);
		logIn.setId(android.R.id.button1);
		logIn.setText("Log In");
		logIn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				accessToken = "AAAC" + appId.hashCode() + UUID.randomUUID().toString().replace("-", "");
				accessExpires = expiresIn == 0 ? 0 : System.currentTimeMillis() + expiresIn * 1000;
				Bundle values = new Bundle();
				values.putString("access_token", accessToken);
				values.putString("expires_in", String.valueOf(expiresIn));
				listener.onComplete(values);
			}
		});
		layout.addView(logIn);
		dialog.setContentView(layout);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				listener.onCancel();
			}
		});
		dialog.show();
	}

	/** True after a sign-in whose token has not expired. */
	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** Ends the session: the token is dropped. Answers "true", as Facebook does. */
	String logout(Context context) {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}

	/** A Graph GET (e.g. "me"); the answer is the JSON text Facebook would send. */
	public String request(String graphPath) throws MalformedURLException, IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	/**
	 * A Graph request, or with a null path an old REST call named by the "method" parameter.
	 * Errors come back as Facebook's error JSON, not as exceptions.
	 */
	String request(String graphPath, Bundle parameters, String httpMethod)
			throws MalformedURLException, IOException {
		if (parameters == null) {
			parameters = new Bundle();
		}
		FacebookData data = FacebookData.get();
		if (graphPath == null) {
			return data.restCall(parameters, isSessionValid());
		}
		return data.graph(graphPath, parameters, httpMethod, isSessionValid());
	}
}
