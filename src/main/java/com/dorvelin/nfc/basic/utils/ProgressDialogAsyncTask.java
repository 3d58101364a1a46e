/*
 * Base AsyncTask that, when showDialog is set, opens a progress dialog in onPreExecute and
 * dismisses it in onPostExecute or onCancelled. Cancelling the dialog cancels the task with
 * interruption and then calls the onProgressDialogCancelled hook, so subclasses only supply
 * doInBackground and any extra handling.
 */
package com.dorvelin.nfc.basic.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.dorvelin.nfc.basic.R;

public abstract class ProgressDialogAsyncTask<Params, Result> extends AsyncTask<Params, Void, Result> {
	protected static final String TAG = "GetAddressTask";
	private final boolean showDialog;
	private final String title;
	private final Context context;
	private boolean showMessage = true;
	private Dialog progressDialog;
	private boolean cancelable = true;
	
	/**
	 * Used only by the resource-id constructor that takes no cancelable flag, so cancelable keeps
	 * its default of true.
	 */
	private ProgressDialogAsyncTask(Context context, boolean showDialog, String title) {
		this.context = context;
		this.showDialog = showDialog;
		this.title = title;
	}
	
	public ProgressDialogAsyncTask(Context context, boolean showDialog, String title, boolean cancelable) {
		this.context = context;
		this.showDialog = showDialog;
		this.title = title;
		this.cancelable = cancelable;
	}

	public ProgressDialogAsyncTask(Context context, boolean showDialog, int titleResId) {
		this(context, showDialog, context.getString(titleResId));
	}
	
	public ProgressDialogAsyncTask(Context context, boolean showDialog, int titleResId, boolean cancelable) {
		this(context, showDialog, context.getString(titleResId), cancelable);
	}

	@Override
	protected void onPreExecute() {
		if (showDialog) {
			// showMessage is read here, so setShowMessage must be called before execute for it to
			// take effect; false leaves the dialog with no message.
			String msg = showMessage ? context.getString(R.string.default_progress_dialog_message) : null;
			progressDialog = Utils.showProgressDialog(context, title, msg, cancelable,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// cancel(true) may interrupt doInBackground and leads to onCancelled
							// instead of onPostExecute, and onCancelled is where the dialog gets
							// dismissed.
							cancel(true);
							onProgressDialogCancelled();
						}
					});
		}
	}
	
	// hook method when the progress dialog is cancelled
	protected void onProgressDialogCancelled() {
		// do nothing
	}
	
	@Override
	protected void onPostExecute(Result result) {
		dismissDialog();
	}
	
	@Override
	protected void onCancelled() {
	    dismissDialog();
	}

	protected void dismissDialog() {
		// There is nothing to dismiss when no dialog was requested.
		if (showDialog) {
			progressDialog.dismiss();
		}
	}
	
	public void setShowMessage(boolean value) {
		this.showMessage = value;
	}
	
}
