/*
 * Static factory; each call returns a new ProgressDialog for the given activity, which spins
 * without a value and can be closed with back.
 */
package com.mivorio.dev245803.app278250;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

/** Builds the screens' shared dialog: an indeterminate, cancelable progress dialog. */
final class DialogFactory {
	private DialogFactory() {}

	static Dialog create(Activity activity) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}
}
