package com.dratemex.helper;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of the activity behind the given context.
 */
public class HideKeyboardMethod {

	/**
	 * The keyboard is hidden from the window of the focused view, or of the whole screen when
	 * nothing has focus. A context that is no activity (nor wraps one) is left alone.
	 */
	public static void keyboardHide(Context context) {
		Activity activity = null;
		Context ctx = context;
		while (ctx instanceof ContextWrapper) {
			if (ctx instanceof Activity) {
				activity = (Activity) ctx;
				break;
			}
			ctx = ((ContextWrapper) ctx).getBaseContext();
		}
		if (activity == null)
			return;
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null)
			return;
		View focus = activity.getCurrentFocus();
		IBinder token = focus != null ? focus.getWindowToken() : activity
				.getWindow().getDecorView().getWindowToken();
		if (token != null)
			imm.hideSoftInputFromWindow(token, 0);
	}
}
