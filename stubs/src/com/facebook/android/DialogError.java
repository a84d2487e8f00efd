// Stand-in for the old Facebook Android SDK (com.facebook.android.DialogError): a failure of the sign-in dialog (no connection).
package com.facebook.android;

/**
 * The sign-in dialog could not load its page. The stand-in's dialog needs no connection, so it
 * never reports one.
 */
public class DialogError extends Throwable {

	private static final long serialVersionUID = 1L;
}
