/*
 * Holds the settings a loader engine is built from: image size limits for the memory and disk
 * caches, worker thread count and priority, task queue order, and the memory cache instance.
 * Values are gathered in the nested builder, which starts from defaults and becomes a
 * configuration through build(). The private constructor copies each builder field once, so
 * reassigning builder fields afterwards does not reach an already built configuration.
 */
package com.evrotia.goscreenlock.net.loader;

import android.content.Context;

import com.evrotia.goscreenlock.net.helper.DefaultConfigurationFactory;

public class DataLoaderConfiguration {

	final int maxImageWidthForMemoryCache;
	final int maxImageHeightForMemoryCache;
	final int maxImageWidthForDiskCache;
	final int maxImageHeightForDiskCache;
	final int mthreadPoolSize;
	final int mthreadPriority;
	final DefaultConfigurationFactory.QueueProcessingType mtasksProcessingType;

	public final MemoryCache memoryCache;

	private DataLoaderConfiguration(final Builder builder) {
		maxImageWidthForMemoryCache = builder.maxImageWidthForMemoryCache;
		maxImageHeightForMemoryCache = builder.maxImageHeightForMemoryCache;
		maxImageWidthForDiskCache = builder.maxImageWidthForDiskCache;
		maxImageHeightForDiskCache = builder.maxImageHeightForDiskCache;
		mthreadPoolSize = builder.mthreadPoolSize;
		mthreadPriority = builder.mthreadPriority;
		mtasksProcessingType = builder.mtasksProcessingType;
		memoryCache = builder.memoryCache;
	}

	/**
	 * Builds a configuration with every default: pool size 3, priority 3, LIFO queue, all size
	 * limits 0, and a memory cache made by the factory.
	 */
	public static DataLoaderConfiguration createDefault(final Context context) {
		return new Builder(context.getApplicationContext()).build();
	}

	/** Builder for {@link DataLoaderConfiguration} */
	public static class Builder {

		public static final int DEFAULT_THREAD_POOL_SIZE = 3;
		public static final int DEFAULT_THREAD_PRIORITY = 3;
		public static final DefaultConfigurationFactory.QueueProcessingType DEFAULT_TASK_PROCESSING_TYPE = DefaultConfigurationFactory.QueueProcessingType.LIFO;

		private Context mContext;

		/**
		 * These stay 0 unless memoryCacheExtraOptions sets the memory-cache pair; no builder
		 * method sets the disk-cache pair.
		 */
		private int maxImageWidthForMemoryCache = 0;
		private int maxImageHeightForMemoryCache = 0;
		private int maxImageWidthForDiskCache = 0;
		private int maxImageHeightForDiskCache = 0;
		/**
		 * No builder method changes this, so the factory always receives 0 here.
		 */
		private int memoryCacheSize = 0;
		private MemoryCache memoryCache = null;

		private int mthreadPoolSize = DEFAULT_THREAD_POOL_SIZE;
		private int mthreadPriority = DEFAULT_THREAD_PRIORITY;
		private DefaultConfigurationFactory.QueueProcessingType mtasksProcessingType = DEFAULT_TASK_PROCESSING_TYPE;

		public Builder(final Context context) {
			this.mContext = context.getApplicationContext();
		}

		/**
		 * Sets options for memory cache
		 * 
		 * @param width
		 *            Maximum image width which will be used for memory
		 *            caching.
		 * @param height
		 *            Maximum image height which will be used for memory
		 *            caching.
		 */
		public Builder memoryCacheExtraOptions(final int width, final int height) {
			maxImageWidthForMemoryCache = width;
			maxImageHeightForMemoryCache = height;
			return this;
		}

		/** Builds configured DataLoaderConfiguration object */
		public DataLoaderConfiguration build() {
			// Defaults must be filled before the constructor copies the fields, otherwise
			// memoryCache would be copied as null.
			initEmptyFieldsWithDefaultValues();
			return new DataLoaderConfiguration(this);
		}

		/**
		 * Only memoryCache is filled, and only when unset; calling build() twice reuses the cache
		 * made the first time, so both configurations share one cache.
		 */
		private void initEmptyFieldsWithDefaultValues() {
			if (memoryCache == null) {
				memoryCache = DefaultConfigurationFactory.createMemoryCache(mContext, memoryCacheSize);
			}

		}
	}

}
