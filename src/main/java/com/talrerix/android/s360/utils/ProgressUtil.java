package com.talrerix.android.s360.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressUtil {
	/** Shows a cancelable spinner with the title and message of the two string resources. */
	public static ProgressDialog show(Context context, int titleId, int messageId,
			DialogInterface.OnCancelListener cancelListener) {
		// The two trues make the spinner indeterminate and let Back cancel it, which calls
		// cancelListener.
		return ProgressDialog.show(context, context.getString(titleId), context.getString(messageId), true, true,
				cancelListener);
	}
}
