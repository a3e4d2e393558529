/*
 * Two static helpers over the platform dialog classes: one shows a single-button message that
 * cannot be cancelled, at once; the other only configures a ProgressDialog and leaves showing and
 * dismissing it to the caller.
 */
package com.sylatec.utility;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

// Shared builders for the message and progress dialogs used by the screens and DAOs.
public class DialogsUtility {

	/**
	 * Shows a message dialog with a single OK button wired to the given listener. The dialog
	 * cannot be cancelled with Back, so the listener always runs when it is closed.
	 */
	public static void showDialog(Context context, String title, String msg,
			DialogInterface.OnClickListener positiveOnClickListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton("OK", positiveOnClickListener);
		// show() both creates and displays the dialog; the AlertDialog is not returned, so only
		// the listener can react to OK.
		builder.show();
	}

	/**
	 * Builds a progress dialog without showing it. Callers keep the returned dialog, call show()
	 * themselves and dismiss it when their request answers.
	 */
	public static ProgressDialog showProgressDialog(Context context, String title, String msg) {
		ProgressDialog progDialog = new ProgressDialog(context);
		progDialog.setTitle(title);
		progDialog.setMessage(msg);
		return progDialog;
	}
}
