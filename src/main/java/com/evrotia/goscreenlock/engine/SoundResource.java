/*
 * Holds a single sound source string, set through the constructor or setSoundSrc, and left null by
 * the no-argument constructor.
 */
package com.evrotia.goscreenlock.engine;

public class SoundResource {

	public SoundResource() {

	}
	
	public SoundResource(String src) {
		mSoundSrc = src;
	}
	
	private String mSoundSrc = null;
	
	/**
	 * 设置音频资源
	 */
	public void setSoundSrc(String src) {
		mSoundSrc = src;
	}
	
	/**
	 * 获取音频资源位置
	 */
	public String getSoundSrc() {
		return mSoundSrc;
	}
}
