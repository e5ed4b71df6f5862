/*
 * Background task that evaluates a Condition off the UI thread and reports to a Callback:
 * onStarted before the check runs and onResult with its outcome afterwards.
 */
package com.pelneto;

import android.os.AsyncTask;

public class CheckTask extends AsyncTask<Void, Void, Boolean> 
{
	private Callback callback;
	private Condition checker;
	/**
	 * Never changed after construction, so onStarted fires whenever a callback is set.
	 */
	private boolean showProgress = true;

	public CheckTask(Callback c, Condition checker) 
	{
		this.callback = c;
		this.checker = checker;
	}

	@Override
	protected Boolean doInBackground(Void... unused) 
	{
		return checker.isSatisfied();
	}

	@Override
	protected void onPostExecute(Boolean result) 
	{
		callback.onResult(result);
	}

	@Override
	protected void onPreExecute()
	{
		// Called before the check runs, so it acts as the show-progress hook.
		if (callback != null && showProgress)
			callback.onStarted();
	}
}
