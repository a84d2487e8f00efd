package com.dratemex.helper;

import android.content.Context;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Ends the Facebook session that a Facebook login or sign-up opened. The request runs in the
 * background and its result is not reported; a failure only leaves the session as it was.
 */
public class FacebookLogoutHelper {

	private final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";

	public void facebookLogout(Context context) {
		Facebook mFacebook = new Facebook(FACEBOOK_APPID);
		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(mFacebook);
		mAsyncRunner.logout(context, new LogoutRequestListener());
	}

	private class LogoutRequestListener implements RequestListener {

		public void onComplete(String response) {
		}

		@Override
		public void onIOException(IOException e) {
			e.printStackTrace();
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e) {
			e.printStackTrace();
		}

		@Override
		public void onMalformedURLException(MalformedURLException e) {
			e.printStackTrace();
		}

		@Override
		public void onFacebookError(FacebookError e) {
			e.printStackTrace();
		}
	}
}
