package com.zentenix.async;

import android.os.AsyncTask;

/**
 * Background task like AsyncTask, but execute runs it on the shared thread pool, so it does not
 * wait behind other tasks queued on the serial executor.
 */
public abstract class ExecutorAsyncTask<Params, Progress, Result> {

	/**
	 * One AsyncTask per instance, so execute can run only once; a second call throws
	 * IllegalStateException.
	 */
	private final AsyncTask<Params, Progress, Result> task = new AsyncTask<Params, Progress, Result>() {

		@Override
		protected Result doInBackground(Params... params) {
			return ExecutorAsyncTask.this.doInBackground(params);
		}

		@Override
		protected void onPostExecute(Result result) {
			ExecutorAsyncTask.this.onPostExecute(result);
		}
	};

	protected abstract Result doInBackground(Params... params);

	/**
	 * Runs on the main thread with the result of doInBackground.
	 */
	protected void onPostExecute(Result result) {
	}

	public void execute(Params... params) {
		// Tasks started here run in parallel, so their order of completion is not fixed.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
