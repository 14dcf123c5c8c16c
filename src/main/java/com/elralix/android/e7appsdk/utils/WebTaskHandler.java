package com.elralix.android.e7appsdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.util.Map;

/**
 * Runs one request (a WebParamsMapBuilder map) off the UI thread and hands the status and body to
 * its WebTask on the UI thread.
 */
public class WebTaskHandler extends AsyncTask<Map, Void, WebMethodHandler.ResultObject> {
	private final Activity activity;
	private final WebTask task;
	private final boolean isPost;
	private final boolean showProgress;
	private final String progressMessage;
	private final int retries;
	private final boolean cancelable;
	private final boolean keyValue;
	private ProgressDialog progress;

	/** A GET, with no progress dialog and no retry. */
	public WebTaskHandler(Activity activity, WebTask task) {
		// retries -1 means exactly one try.
		this(activity, task, false, false, null, -1, false, false);
	}

	/**
	 * @param isPost      POST the data (else GET it as the query)
	 * @param showProgress show a progress dialog with {@code progressMessage} (null: a default) while it runs
	 * @param retries     how many more tries after an error (0 or less: none)
	 * @param cancelable  the progress dialog can be cancelled, and the answer is then dropped
	 * @param keyValue    POST the data ("k=v&k2=v2") as form fields, else as the body itself
	 */
	public WebTaskHandler(Activity activity, WebTask task, boolean isPost, boolean showProgress, String progressMessage,
			int retries, boolean cancelable, boolean keyValue) {
		this.activity = activity;
		this.task = task;
		this.isPost = isPost;
		this.showProgress = showProgress;
		this.progressMessage = progressMessage;
		this.retries = retries;
		this.cancelable = cancelable;
		this.keyValue = keyValue;
	}

	@Override
	protected void onPreExecute() {
		if (showProgress) {
			// An indeterminate dialog. Cancelling it cancels the task without interrupting the
			// running request, and onCancelled then runs instead of onPostExecute.
			progress = ProgressDialog.show(activity, null, progressMessage == null ? "请稍候…" : progressMessage, true,
					cancelable, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							cancel(false);
						}
					});
		}
	}

	@Override
	protected WebMethodHandler.ResultObject doInBackground(Map... requests) {
		// Only the first map passed to execute() is used.
		String url = (String) requests[0].get(WebParamsMapBuilder.URL);
		String data = (String) requests[0].get(WebParamsMapBuilder.DATA);
		WebMethodHandler.ResultObject result = null;
		// retries 2 allows up to 3 tries, and the loop stops early on OK or on cancel. A cancel
		// before the first try leaves null, which only onCancelled receives.
		for (int attempt = 0; attempt <= Math.max(retries, 0) && !isCancelled(); attempt++) {
			result = request(url, data == null ? "" : data);
			if (result.getStatus() == WebMethodHandler.OK) {
				break;
			}
		}
		return result;
	}

	private WebMethodHandler.ResultObject request(String url, String data) {
		if (!isPost) {
			// data goes in as the query exactly as given, with no encoding: "a=1" gives url +
			// "?a=1".
			return WebMethodHandler.accessWebByGet(activity, data.isEmpty() ? url : url + "?" + data, new String[0], new String[0]);
		}
		if (!keyValue) {
			return WebMethodHandler.accessWebByPost(activity, url, data);
		}
		// "a=1&b" gives keys {a, b} and values {"1", ""}. Splitting at the first '=' lets a value
		// itself contain '='. Nothing is url-decoded.
		String[] pairs = data.isEmpty() ? new String[0] : data.split("&");
		String[] keys = new String[pairs.length];
		String[] values = new String[pairs.length];
		for (int i = 0; i < pairs.length; i++) {
			String[] pair = pairs[i].split("=", 2);
			keys[i] = pair[0];
			values[i] = pair.length > 1 ? pair[1] : "";
		}
		return WebMethodHandler.accessWebByPost(activity, url, keys, values);
	}

	@Override
	protected void onPostExecute(WebMethodHandler.ResultObject result) {
		if (progress != null) {
			progress.dismiss();
		}
		// When every try failed, this is the last try's result.
		if (result.getStatus() == WebMethodHandler.OK) {
			task.doTask("OK", result.getData());
		} else {
			task.doTask("ERROR", result.getErrorMsg());
		}
	}

	@Override
	protected void onCancelled(WebMethodHandler.ResultObject result) {
		// After a cancel the WebTask is never called.
		if (progress != null) {
			progress.dismiss();
		}
	}
}
