// Stand-in for the old Facebook Android SDK (com.facebook.android.AsyncFacebookRunner): runs Facebook requests on a background thread.
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Runs Facebook.request on a new thread and hands the answer (or the failure) to a listener on
 * that thread.
 */
public class AsyncFacebookRunner {

	/** Receives the answer of a request, on the request's thread. */
	public interface RequestListener {
		void onComplete(String response);

		void onIOException(IOException e);

		void onFileNotFoundException(FileNotFoundException e);

		void onMalformedURLException(MalformedURLException e);

		void onFacebookError(FacebookError e);
	}

	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	/** Signs out (Facebook.logout) on a new thread; the listener gets the answer, "true". */
	public void logout(final Context context, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				listener.onComplete(fb.logout(context));
			}
		}.start();
	}

	/** A GET request: a Graph path, or null with a "method" parameter for an old REST call (fql.query). */
	public void request(String graphPath, Bundle parameters, RequestListener listener) {
		request(graphPath, parameters, "GET", listener);
	}

	public void request(final String graphPath, final Bundle parameters, final String httpMethod,
			final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					listener.onComplete(fb.request(graphPath, parameters, httpMethod));
				} catch (FileNotFoundException e) {
					listener.onFileNotFoundException(e);
				} catch (MalformedURLException e) {
					listener.onMalformedURLException(e);
				} catch (IOException e) {
					listener.onIOException(e);
				} catch (FacebookError e) {
					listener.onFacebookError(e);
				}
			}
		}.start();
	}
}
