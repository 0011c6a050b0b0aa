package com.sytadex.go.gostaticsdk;

/**
 * Runs one database job on its own thread and then tells the caller it is done.
 */
public class DBAsyncTask {

	/**
	 * Called on the worker thread once the job has run.
	 */
	public interface AsyncCallBack {
		void onFinish();
	}

	private final Runnable mJob;
	private final AsyncCallBack mCallBack;

	public DBAsyncTask(Runnable job, AsyncCallBack callBack) {
		mJob = job;
		mCallBack = callBack;
	}

	public void execute() {
		new Thread("gostatiscs_db_thread") {
			public void run() {
				try {
					mJob.run();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mCallBack.onFinish();
			}
		}.start();
	}
}
