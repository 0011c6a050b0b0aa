/*
 * Runs loading work on two executors and keeps the shared state that tasks coordinate through:
 * per-name page counters, one lock per URI, the cache key each view is waiting for, and a pause
 * flag with its monitor. Display tasks go to a pool sized and ordered by the configuration; HTTP
 * work and callbacks go to a separate distributor. A view's key is recorded by
 * prepareDisplayTaskFor before its task is queued and read back by getLoadingUriForView. stop()
 * shuts both executors down and clears all three maps.
 */
package com.evrotia.goscreenlock.net.loader;

import com.evrotia.goscreenlock.net.helper.DefaultConfigurationFactory;
import com.evrotia.goscreenlock.net.ware.ImageAware;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class DataLoaderEngine {

	private final Map<String, Integer> mpages;
	private final Map<String, ReentrantLock> muriLocks;
	private final Map<Integer, String> msecretKeys;
	private final AtomicBoolean mpaused;
	private final Object mpauseLock;

	public final DataLoaderConfiguration mconfiguration;

	private Executor mtaskExecutorForCachedImages;
	private Executor mtaskHttpRequester;

	public DataLoaderEngine(final DataLoaderConfiguration configuration) {
		mpages = Collections.synchronizedMap(new HashMap<String, Integer>());
		// Weak keys: an entry disappears once its URI string is no longer strongly reachable
		// elsewhere.
		muriLocks = new WeakHashMap<String, ReentrantLock>();
		msecretKeys = Collections
				.synchronizedMap(new HashMap<Integer, String>());
		mpaused = new AtomicBoolean(false);
		mpauseLock = new Object();

		mconfiguration = configuration;

		mtaskExecutorForCachedImages = DefaultConfigurationFactory
				.createExecutor(configuration.mthreadPoolSize,
						configuration.mthreadPriority,
						configuration.mtasksProcessingType);
		mtaskHttpRequester = DefaultConfigurationFactory
				.createTaskDistributor();
	}

	/**
	 * Every non-null task goes to the display pool whatever isImageCachedOnDisk says; a null task
	 * is ignored.
	 */
	public void submitDisplay(final Runnable r, final boolean isImageCachedOnDisk) {
		if (r != null) {
			mtaskExecutorForCachedImages.execute(r);
		}
	}


	public void submitHttp(final Runnable r) {
		if (r != null) {
			mtaskHttpRequester.execute(r);
		}
	}

	public void pause() {
		mpaused.set(true);
	}

	/**
	 * The flag is cleared before notifyAll, so any thread woken here already reads false from
	 * getPause().
	 */
	public void resume() {
		mpaused.set(false);
		synchronized (mpauseLock) {
			mpauseLock.notifyAll();
		}
	}

	/**
	 * The casts rely on the factory returning ExecutorService instances; shutdownNow attempts to
	 * interrupt running tasks and drops queued ones.
	 */
	public void stop() {
		if (mtaskExecutorForCachedImages != null) {
			((ExecutorService) mtaskExecutorForCachedImages).shutdownNow();
		}
		if (mtaskHttpRequester != null) {
			((ExecutorService) mtaskHttpRequester).shutdownNow();
		}
		mpages.clear();
		msecretKeys.clear();
		muriLocks.clear();
	}

	/**
	 * Callbacks run on the HTTP distributor, not the display pool, and unlike submitHttp a null r
	 * is passed on.
	 */
	public void fireCallback(final Runnable r) {
		mtaskHttpRequester.execute(r);
	}

	/**
	 * Creates a lock the first time a URI is asked for and returns that same lock afterwards,
	 * while the first key string stays reachable.
	 */
	public ReentrantLock getLockForUri(final String uri) {
		ReentrantLock lock = muriLocks.get(uri);
		if (lock == null) {
			lock = new ReentrantLock();
			muriLocks.put(uri, lock);
		}
		return lock;
	}

	public AtomicBoolean getPause() {
		return mpaused;
	}

	public Object getPauseLock() {
		return mpauseLock;
	}
	
	/**
	 * Returns the stored page, or stores and returns 0 for an unseen name; e.g. the first call for
	 * "a" yields 0, and after putPage("a", 2) it yields 2.
	 */
	public Integer getPage(String name){
		Integer page = mpages.get(name);
		if(page == null){
			mpages.put(name, 0);
			page = 0;
		} else {
			page = mpages.get(name);
		}
		
		return page;
	}

	/**
	 * Returns the previous page for the name, or null if there was none.
	 */
	public Integer putPage(String name, Integer page){
		return mpages.put(name, page);
	}
	
	public Integer removePage(String name){
		return mpages.remove(name);
	}
	
	public String getLoadingUriForView(final ImageAware imageAware) {
		return msecretKeys.get(imageAware.getId());
	}

	/**
	 * Keyed by the view's id, so a later call for the same view replaces its earlier key.
	 */
	public void prepareDisplayTaskFor(final ImageAware imageAware, final String memoryCacheKey) {
		msecretKeys.put(imageAware.getId(), memoryCacheKey);
	}

	public void cancelDisplayTaskFor(final ImageAware imageAware) {
		msecretKeys.remove(imageAware.getId());
	}

}
