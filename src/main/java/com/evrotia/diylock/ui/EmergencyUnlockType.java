package com.evrotia.diylock.ui;

/**
 * 紧急解锁类型
 */
public class EmergencyUnlockType {
	
	/**
	 * 关闭紧急解锁
	 */
	public static final int UT_OFF = 0;
	
	/**
	 * 音量键解锁
	 */
	public static final int UT_VOLUME = 1;
	
	/**
	 * 组合键解锁
	 */
	public static final int UT_COMBINATION = 2;
	
}
