package com.dratemex.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text field used in the app's forms (sign-up, password change, profile details).
 */
public class FormFieldEditText extends EditText {

	public FormFieldEditText(Context context) {
		super(context);
	}

	public FormFieldEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormFieldEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
