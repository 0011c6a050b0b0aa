package com.evrotia.goscreenlock.net.loader;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * Bitmap cache keyed by string; DataLoaderConfiguration builds a default one when none is given.
 */
public interface MemoryCache {
	/**
	 * 拿出已经加载过的图片
	 * 
	 * @param key
	 *            图片对应的键值
	 * @return 返回图片
	 */
	Bitmap get(String key);

	/**
	 * 添加要缓存的图片
	 * 
	 * @param key
	 *            图片对应的键值
	 * @param bitmap
	 *            图片
	 */
	boolean put(String key, Bitmap bitmap);

	/**
	 * 返回所有key
	 */
	Collection<String> keys();

	/**
	 * 根据key值，移除图片
	 * 
	 * @param key
	 *            图片对应的键值
	 */
	Bitmap remove(String key);

	/**
	 * 清除缓存的图片
	 */
	void clear();
}
