// Stand-in for the old Facebook Android SDK (com.facebook.android.FacebookError): an error answer from Facebook.
package com.facebook.android;

/**
 * An error Facebook answered with (bad token, unsupported request, ...).
 */
public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
