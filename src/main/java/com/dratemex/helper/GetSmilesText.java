package com.dratemex.helper;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.dratemex.R;

/**
 * Shows the smiley codes of a chat message as pictures. The codes are the ones the smiley panel
 * of the chat screens types into the message box.
 */
public class GetSmilesText {

	private static final Spannable.Factory spannableFactory = Spannable.Factory
			.getInstance();

	/**
	 * The codes in the order of the smiley panel (btn_1 to btn_22), each with its drawable.
	 * No code is the start of another, so at most one code can begin at any position.
	 */
	private static final String[] SMILES_CODES = { "(y)", ":-(", "(inlove)", "(whew)",
			"=-O", ":(", ":x", "B-)", ":-$", "(dance)", "(F)", ":-!", ":-[", "O:(-)", ":-\\",
			":D", ":-D", ":P", "(n)", ":)", "(h)", "(music)" };
	private static final int[] SMILES_DRAWABLES = { R.drawable.e00e, R.drawable.e403,
			R.drawable.e106, R.drawable.e108, R.drawable.e410, R.drawable.e411,
			R.drawable.e418, R.drawable.e14c, R.drawable.e40d, R.drawable.e51f,
			R.drawable.e304, R.drawable.e416, R.drawable.e40f, R.drawable.e414,
			R.drawable.e403, R.drawable.e415, R.drawable.e404, R.drawable.e105,
			R.drawable.e421, R.drawable.e056, R.drawable.e412, R.drawable.e326 };

	/**
	 * Returns the text with an image span over every smiley code it contains, read from left
	 * to right, so "O:(-)" is taken whole before the ":(" inside it is reached. Text without
	 * codes comes back unchanged; null comes back empty.
	 */
	public static Spannable getSmiledText(Context context, CharSequence text) {
		Spannable spannable = spannableFactory.newSpannable(text == null ? "" : text);
		String value = spannable.toString();
		int i = 0;
		while (i < value.length()) {
			int matched = -1;
			for (int k = 0; k < SMILES_CODES.length; k++) {
				if (value.startsWith(SMILES_CODES[k], i)) {
					matched = k;
					break;
				}
			}
			if (matched >= 0) {
				int end = i + SMILES_CODES[matched].length();
				spannable.setSpan(new ImageSpan(context, SMILES_DRAWABLES[matched]), i, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				i = end;
			} else {
				i++;
			}
		}
		return spannable;
	}
}
