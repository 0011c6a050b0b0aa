/*
 * Groups everything one image load needs: the source uri, the memory-cache key, the target view
 * wrapper, the listener and, optionally, a local directory and file name.
 */
package com.evrotia.goscreenlock.net.ware;

import com.evrotia.goscreenlock.net.listener.ImageLoadingListener;

/**
 * 图片信息体
 */
public class ImageLoadingInfo {
	/**
	 * 目录
	 */
	public String mdir;

	/**
	 * 图片文件名
	 */
	public String mImageFilename;

	/**
	 * 图片uri
	 */
	public String muri;
	public String memoryCacheKey;
	public ImageAware mimageAware;
	public ImageLoadingListener mlistener;
	/**
	 * No constructor assigns mtypeid or mappid, so they stay null until a caller sets them.
	 */
	public String mtypeid;
	public String mappid;

	public ImageLoadingInfo(String uri, String memoryCacheKey, ImageAware imageAware, ImageLoadingListener listener) {
		muri = uri;
		mimageAware = imageAware;
		this.memoryCacheKey = memoryCacheKey;
		mlistener = listener;
	}

	/**
	 * Delegates to the four-argument constructor first, so both constructors fill the shared
	 * fields the same way.
	 */
	public ImageLoadingInfo(String imageFilename, String uri, String dir, String memoryCacheKey, ImageAware imageAware,
			ImageLoadingListener listener) {
		this(uri, memoryCacheKey, imageAware, listener);
		mdir = dir;
		mImageFilename = imageFilename;
	}

}
