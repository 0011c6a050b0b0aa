/*
 * Mutable carrier for the parameters of one HTTP request, with one public field per parameter.
 * Every setter stores its argument and returns the same instance, so calls can be chained, for
 * example new HttpArgsWare().setmTabid(3).setmPage(1), and the fields can also be read or written
 * directly.
 */
package com.evrotia.goscreenlock.net.ware;

/**
 * http请求参数载体
 */
public class HttpArgsWare {
	/**
	 * 分类ID
	 */
	public int mTabid;
	/**
	 * 商品ID
	 */
	public int mGoodsId;

	public int mCategory;

	public int mPage;

	public int mAction;

	/**
	 * mUrl starts as an empty string, while mMapId and mName start as null until their setters
	 * run.
	 */
	public String mUrl = "";
	public int mGoId;
	public int mCode;

	public int mTypeid;
	public String mMapId;
	public String mName;

	public HttpArgsWare setmTabid(int mTabid) {
		this.mTabid = mTabid;
		return this;
	}

	/**
	 * Despite its name, this setter stores gid in mGoId and leaves mGoodsId unchanged.
	 */
	public HttpArgsWare setmGodId(int gid) {
		mGoId = gid;
		return this;
	}

	public HttpArgsWare setmGoodsId(int mGoodsId) {
		this.mGoodsId = mGoodsId;
		return this;
	}

	public HttpArgsWare setmCategory(int mCategory) {
		this.mCategory = mCategory;
		return this;
	}

	public HttpArgsWare setmPage(int mPage) {
		this.mPage = mPage;
		return this;
	}

	public HttpArgsWare setmAction(int mAction) {
		this.mAction = mAction;
		return this;
	}

	public HttpArgsWare setmUrl(String mUrl) {
		this.mUrl = mUrl;
		return this;
	}

	public HttpArgsWare setmCode(int mCode) {
		this.mCode = mCode;
		return this;
	}

	public HttpArgsWare setmTypeid(int tid) {
		mTypeid = tid;
		return this;
	}

	public HttpArgsWare setmMapid(String mid) {
		mMapId = mid;
		return this;
	}

	public HttpArgsWare setmName(String mName) {
		this.mName = mName;
		return this;
	}

}
