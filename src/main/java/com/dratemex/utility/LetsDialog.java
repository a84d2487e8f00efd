package com.dratemex.utility;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dratemex.R;

/**
 * The app's progress box: a spinner and one line of text on the LetsDialog style.
 */
public class LetsDialog extends Dialog
{
	private TextView	messageView;

	public LetsDialog(Context context)
	{
		super(context, R.style.LetsDialog);
		setContentView(R.layout.lets_dialog);
		messageView = (TextView) findViewById(R.id.message);
	}

	/**
	 * Shows message next to the spinner; an empty or null message hides the text.
	 */
	public void setMessage(CharSequence message)
	{
		messageView.setText(message);
		messageView.setVisibility(message == null || message.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * Builds, shows and returns a progress box. cancelListener runs when the user cancels it (only
	 * possible when cancelable); it may be null.
	 */
	public static LetsDialog show(Context context, CharSequence message, boolean indeterminate, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener)
	{
		LetsDialog dialog = new LetsDialog(context);
		dialog.setMessage(message);
		((ProgressBar) dialog.findViewById(R.id.progress_dialog)).setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
