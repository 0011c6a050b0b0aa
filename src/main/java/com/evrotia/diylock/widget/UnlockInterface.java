/*
 * Callbacks an unlock control reports: input changes, wrong or passed entries, pattern setup and
 * confirmation, and unlock.
 */
package com.evrotia.diylock.widget;

public interface UnlockInterface {
	/**
	 * 输入改变
	 */
	public void onInput();

	/**
	 * 错误
	 */
	public void onWrong();

	/**
	 * 通过密码
	 */
	public void onPass();

	/**
	 * 设置图案密码
	 */
	public void onSetting();

	/**
	 * 确认图案密码
	 */
	public void onSettingComfirm();

	/**
	 * 已解锁
	 */
	public void onUnlock();
}
