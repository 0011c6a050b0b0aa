package com.evrotia.goscreenlock.net.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.evrotia.goscreenlock.net.loader.MemoryCache;

import java.util.Collection;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Default parts for DataLoaderConfiguration and DataLoaderEngine: the executors and the memory
 * cache.
 */
public class DefaultConfigurationFactory {

	/** Order in which queued image tasks run; LIFO is the only one in use. */
	public enum QueueProcessingType {
		LIFO
	}

	/**
	 * Fixed pool for image tasks. The task queued last runs first, so the pages on screen load
	 * before the ones scrolled past. ExecutorService, since the engine shuts it down.
	 */
	public static Executor createExecutor(int threadPoolSize, int threadPriority,
			QueueProcessingType tasksProcessingType) {
		return new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 0L, TimeUnit.MILLISECONDS,
				new LifoBlockingDeque(), new LoaderThreadFactory(threadPriority, "gdl-pool-"));
	}

	/** Pool for the catalogue requests and downloads; an ExecutorService too. */
	public static Executor createTaskDistributor() {
		return Executors.newCachedThreadPool(new LoaderThreadFactory(Thread.NORM_PRIORITY, "gdl-http-"));
	}

	/**
	 * LRU cache counted in bytes. A size of 0 or less takes an eighth of the heap.
	 */
	public static MemoryCache createMemoryCache(Context context, int memoryCacheSize) {
		int size = memoryCacheSize > 0 ? memoryCacheSize
				: (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
		return new LruMemoryCache(size);
	}

	private static class LruMemoryCache implements MemoryCache {
		private final LruCache<String, Bitmap> mCache;

		LruMemoryCache(int maxBytes) {
			mCache = new LruCache<String, Bitmap>(maxBytes) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getRowBytes() * value.getHeight();
				}
			};
		}

		@Override
		public Bitmap get(String key) {
			return mCache.get(key);
		}

		@Override
		public boolean put(String key, Bitmap bitmap) {
			mCache.put(key, bitmap);
			return true;
		}

		@Override
		public Collection<String> keys() {
			return mCache.snapshot().keySet();
		}

		@Override
		public Bitmap remove(String key) {
			return mCache.remove(key);
		}

		@Override
		public void clear() {
			mCache.evictAll();
		}
	}

	/** Takes new tasks at the head (the pool queues with offer), so take() gets the newest first. */
	private static class LifoBlockingDeque extends LinkedBlockingDeque<Runnable> {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean offer(Runnable e) {
			return super.offerFirst(e);
		}
	}

	/** Daemon threads, so a pending load never keeps the process alive. */
	private static class LoaderThreadFactory implements ThreadFactory {
		private final AtomicInteger mNumber = new AtomicInteger(1);
		private final int mPriority;
		private final String mPrefix;

		LoaderThreadFactory(int priority, String prefix) {
			mPriority = priority;
			mPrefix = prefix;
		}

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, mPrefix + mNumber.getAndIncrement());
			t.setDaemon(true);
			t.setPriority(mPriority);
			return t;
		}
	}
}
