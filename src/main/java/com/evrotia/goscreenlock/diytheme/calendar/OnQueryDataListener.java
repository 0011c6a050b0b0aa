package com.evrotia.goscreenlock.diytheme.calendar;

/**
 * 获取数据回调监听类
 * 
 * 
 */
public interface OnQueryDataListener {

	/**
	 * 查询完成后回调函数
	 * 
	 * @param cookie
	 *            传递过来的对象
	 * @param cursor
	 *            获取到的数据
	 */
	public abstract void onQueryFinish(boolean isAsync, Object cookie, Object cursor);
}
