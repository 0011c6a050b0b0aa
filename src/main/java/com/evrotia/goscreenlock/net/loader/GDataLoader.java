/*
 * Process-wide entry point that owns one configuration and one engine and turns caller requests
 * into tasks on that engine. init must come first: until then, or after destroy, the engine is
 * null, pause/resume/stop do nothing and loadData logs and returns. loadData wraps its arguments
 * in a data task for the HTTP executor. loadImage derives the target file name from the request
 * type, bundles it with URL, directory, view and listener, records the view's cache key, then
 * queues a display task.
 */
package com.evrotia.goscreenlock.net.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrotia.goscreenlock.net.helper.HttpRequestHelper;
import com.evrotia.goscreenlock.net.listener.ImageLoadingListener;
import com.evrotia.goscreenlock.net.task.LoadDataTask;
import com.evrotia.goscreenlock.net.task.LoaderImageTask;
import com.evrotia.goscreenlock.net.ware.HttpArgsWare;
import com.evrotia.goscreenlock.net.ware.ImageAware;
import com.evrotia.goscreenlock.net.ware.ImageLoadingInfo;

public class GDataLoader {
	public static final String TAG = GDataLoader.class.getSimpleName();

	private static final String ERROR_INIT_CONFIG_WITH_NULL = "ImageLoader configuration can not be initialized with null";
	private static final String WARNING_RE_INIT_CONFIG = "Try to initialize ImageLoader which had already been initialized before. "
			+ "To re-init ImageLoader with new configuration call ImageLoader.destroy() at first.";

	static final String LOG_INIT_CONFIG = "Initialize ImageLoader with configuration";
	static final String LOG_DESTROY = "Destroy ImageLoader";
	static final String LOG_LOAD_IMAGE_FROM_MEMORY_CACHE = "Load image from memory cache [%s]";

	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile GDataLoader sinstance;

	private DataLoaderConfiguration mconfiguration;
	private DataLoaderEngine mengine;

	/** Returns singleton class instance */
	public static GDataLoader getInstance() {
		if (sinstance == null) {
			synchronized (GDataLoader.class) {
				if (sinstance == null) {
					sinstance = new GDataLoader();
				}
			}
		}
		return sinstance;
	}

	protected GDataLoader() {
	}

	/**
	 * Only the first configuration takes effect; later calls are ignored until destroy clears it,
	 * but a null argument still throws.
	 */
	public synchronized void init(DataLoaderConfiguration configuration) {
		if (configuration == null) {
			throw new IllegalArgumentException(ERROR_INIT_CONFIG_WITH_NULL);
		}
		if (mconfiguration == null) {
			mconfiguration = configuration;
			mengine = new DataLoaderEngine(configuration);
		}
	}


	/**
	 * Define the handler for callback; only available on the main thread
	 * */
	private static Handler defineHandler() {
		// A Handler built with no arguments binds to the calling thread's looper, so one is only
		// made on the main thread and null is returned elsewhere.
		Handler handler = null;
		if (Looper.myLooper() == Looper.getMainLooper()) {

			handler = new Handler();
		}
		return handler;
	}
	/**
	 * Pauses the engine until it is {@link #resume() resumed}.
	 */
	public void pause() {
		if (mengine != null) {
			mengine.pause();
		}
	}

	/** Resumes waiting "load&display" tasks */
	public void resume() {
		if (mengine != null) {
			mengine.resume();
		}
	}

	/**
	 * Cancel all tasks in {@link DataLoaderEngine}.
	 */
	public void stop() {
		if (mengine != null) {
			mengine.stop();
		}
	}

	/**
	 * Stops engine, clears configuration and the singleton instance. <br />
	 * Subsequent calls to {@link #init(DataLoaderConfiguration)} is required.
	 */
	public void destroy() {
		// Clearing sinstance makes the next getInstance create a fresh loader that needs init
		// again; references already held still point to this emptied object.
		stop();
		mengine = null;
		mconfiguration = null;
		sinstance = null;
	}

	public void loadData(HttpArgsWare mArgs, Handler mHandler, Context context){
		// The exception is caught and printed, and the call returns without creating or
		// submitting the task.
		try {
			if (mengine == null || mArgs == null || mHandler == null || context == null) {
				throw new IllegalArgumentException("one or more of arguments in GDataLoader's method named loadData is/are null");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		LoadDataTask mloader = new LoadDataTask(mArgs, mengine, mHandler, context);

		mengine.submitHttp(mloader);
	}

	public void loadImage(String dir, 
			HttpArgsWare mArgs,
			ImageAware mImageView,
			Handler mHandler,
			Context context,
			ImageLoadingListener mImageloadingListener){
		// A missing request throws here, unlike loadData, which only logs.
		if (mArgs == null) {
			throw new IllegalArgumentException(WARNING_RE_INIT_CONFIG);
		}

		// Without a handler one is made for the main thread; calling from any other thread with no
		// handler throws.
		if(mHandler == null)
		{

			mHandler = defineHandler();
			if(mHandler == null)
				throw new IllegalArgumentException(WARNING_RE_INIT_CONFIG);
		}

		// The URL's text form is the cache key recorded for the view and passed to the task.
		String memoryCacheKey = String.valueOf(mArgs.mUrl);
		String picName = "";
		// Type 0 uses the request's name, type 611 uses the map id plus "_preview", e.g. map id 42
		// gives "42_preview"; any other type leaves the name empty.
		switch (mArgs.mTypeid) {
		case 0:
			picName = mArgs.mName;
			break;

		case 611:
			picName = mArgs.mMapId + "_preview";
			break;
		}
		ImageLoadingInfo imageLoadingInfo = new ImageLoadingInfo(
				picName,mArgs.mUrl,
				dir,
				memoryCacheKey,
				mImageView,
				mImageloadingListener);
		HttpRequestHelper requester = new HttpRequestHelper();

		LoaderImageTask displayTask = new LoaderImageTask(mengine, 
				imageLoadingInfo, 
				requester,
				mHandler);
		// The key is recorded before the task is queued, so it is already in place when the task
		// starts.
		mengine.prepareDisplayTaskFor(mImageView, memoryCacheKey);
		mengine.submitDisplay(displayTask,true);
	}
}
