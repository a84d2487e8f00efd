package com.dratemex.linkedin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dratemex.R;
import com.dratemex.preference.LetsPreference;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * LinkedIn access over its OAuth 2 and REST API: login in a WebView dialog, the user's connections
 * as JSON, and direct messages. The access token is kept in LetsPreference.
 */
public class LinkedInApp {

	/** Keys of the app registered with LinkedIn, and the redirect address registered with them. */
	private static final String API_KEY = "linkedin_api_key";
	private static final String SECRET_KEY = "linkedin_secret_key";
	private static final String REDIRECT_URI = "http://localhost/linkedin/callback";
	private static final String SCOPE = "r_basicprofile r_network w_messages";

	private static final String AUTHORIZATION_URL = "https://www.linkedin.com/uas/oauth2/authorization";
	private static final String ACCESS_TOKEN_URL = "https://www.linkedin.com/uas/oauth2/accessToken";
	private static final String CONNECTIONS_URL = "https://api.linkedin.com/v1/people/~/connections:(id,first-name,last-name,headline,picture-url,location:(name))";
	private static final String MAILBOX_URL = "https://api.linkedin.com/v1/people/~/mailbox";
	private static final String PROFILE_URL = "https://api.linkedin.com/v1/people/~";

	private final Activity mActivity;
	private final LetsPreference myPreference;
	private LinkedInListener mListener;
	private Dialog mDialog;
	private String mState;

	/**
	 * onComplete gets the new access token after a login (the member's own id is kept in
	 * LetsPreference by then), getAccessToken the connections JSON
	 * (its "values" array) and onError a short reason. All three are called on the UI thread.
	 */
	public interface LinkedInListener {
		void onComplete(String value);

		void onError(String value);

		void getAccessToken(String value);
	}

	public LinkedInApp(Activity activity) {
		mActivity = activity;
		myPreference = new LetsPreference(activity);
	}

	public void setListener(LinkedInListener listener) {
		mListener = listener;
	}

	/** Opens the LinkedIn sign-in page in a dialog. The redirect carries the code or the error. */
	public void linkedInLogin() {
		mState = Long.toHexString(System.currentTimeMillis());
		String url = AUTHORIZATION_URL + "?response_type=code&client_id=" + encode(API_KEY)
				+ "&scope=" + encode(SCOPE) + "&state=" + mState + "&redirect_uri="
				+ encode(REDIRECT_URI);

		mDialog = new Dialog(mActivity);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.setContentView(R.layout.linked_in_webview);
		final ProgressBar progress = (ProgressBar) mDialog.findViewById(R.id.progressweb);
		WebView webView = (WebView) mDialog.findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(REDIRECT_URI)) {
					mDialog.dismiss();
					onRedirect(Uri.parse(url));
					return true;
				}
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
			}
		});
		mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				notifyError("cancelled");
			}
		});
		webView.loadUrl(url);
		mDialog.show();
	}

	private void onRedirect(Uri uri) {
		final String code = uri.getQueryParameter("code");
		if (uri.getQueryParameter("error") != null || code == null
				|| !mState.equals(uri.getQueryParameter("state"))) {
			notifyError(uri.getQueryParameter("error") != null ? uri.getQueryParameter("error") : "no_code");
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					String body = "grant_type=authorization_code&code=" + encode(code)
							+ "&redirect_uri=" + encode(REDIRECT_URI) + "&client_id="
							+ encode(API_KEY) + "&client_secret=" + encode(SECRET_KEY);
					String response = request("POST", ACCESS_TOKEN_URL,
							"application/x-www-form-urlencoded", body);
					if (response == null) {
						notifyError("token_failed");
						return;
					}
					final String token = new JSONObject(response).getString("access_token");
					myPreference.setLinkedAccessToken(token);
					String profile = request("GET", PROFILE_URL + "?format=json&oauth2_access_token=" + encode(token),
							null, null);
					if (profile != null)
						myPreference.setLinkedInUserId(new JSONObject(profile).getString("id"));
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							if (mListener != null)
								mListener.onComplete(token);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					notifyError("token_failed");
				}
			}
		}.start();
	}

	/**
	 * Loads the connections of the token's user on a worker thread and hands the JSON text to
	 * getAccessToken. When LinkedIn answers with an error status (an expired or revoked token) the
	 * token is forgotten, so the next visit to the screen logs in again.
	 */
	public void getConectionInfo(final String accessToken) {
		new Thread() {
			@Override
			public void run() {
				try {
					final String response = request("GET", CONNECTIONS_URL + "?format=json&oauth2_access_token="
							+ encode(accessToken), null, null);
					if (response == null) {
						myPreference.setLinkedAccessToken(null);
						notifyError("connections_failed");
						return;
					}
					mActivity.runOnUiThread(new Runnable() {
						public void run() {
							if (mListener != null)
								mListener.getAccessToken(response);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					notifyError("connections_failed");
				}
			}
		}.start();
	}

	/**
	 * Sends a direct message to one connection. Blocks, so call it off the UI thread. Returns true
	 * when LinkedIn accepted it.
	 */
	public boolean sendMessageInLinkedin(String accessToken, String recipientId,
			String subject, String message) {
		try {
			JSONObject person = new JSONObject();
			person.put("_path", "/people/" + recipientId);
			JSONObject recipient = new JSONObject();
			recipient.put("person", person);
			JSONArray values = new JSONArray();
			values.put(recipient);
			JSONObject recipients = new JSONObject();
			recipients.put("values", values);
			JSONObject json = new JSONObject();
			json.put("recipients", recipients);
			json.put("subject", subject);
			json.put("body", message);
			return request("POST", MAILBOX_URL + "?oauth2_access_token=" + encode(accessToken),
					"application/json", json.toString()) != null;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Returns the response body of a 2xx answer, or null for any other status. */
	private String request(String method, String address, String contentType, String body)
			throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		try {
			connection.setRequestMethod(method);
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setRequestProperty("x-li-format", "json");
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				OutputStream os = connection.getOutputStream();
				os.write(body.getBytes("UTF-8"));
				os.close();
			}
			int status = connection.getResponseCode();
			if (status < 200 || status > 299) {
				return null;
			}
			InputStream is = connection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			return sb.toString();
		} finally {
			connection.disconnect();
		}
	}

	private void notifyError(final String reason) {
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (mListener != null)
					mListener.onError(reason);
			}
		});
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return value;
		}
	}
}
