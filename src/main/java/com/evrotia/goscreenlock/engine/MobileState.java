/*
 * Holds global static state for a screen-lock theme preview: a theme id, a lock flag, density and
 * screen-size defaults, missed-call and unread counts, and battery values. It also holds drag and
 * release coordinates and unlock states for a generic target and for phone, SMS, ring and four app
 * targets. setState and the two move setters write only the generic fields, storing coordinates in
 * dip, while resetAll and resetMove restore defaults. Every field is public, static and neither
 * synchronized nor volatile, so all callers share one copy.
 */
package com.evrotia.goscreenlock.engine;

import com.evrotia.goscreenlock.mainutil.Util;

public class MobileState {
	/// 主题预览用参数定义开始
	/**
	 * 主题预览用的设置
	 */
	public static int sThemePreviewId = 0;

	public static boolean sIsLocked = false;
	/**
	 * 屏幕密度
	 */
	public static float sDensity = 1.0f;
	
	/**
	 * Defaults of 320 × 533; nothing in this class changes them, and neither reset touches them,
	 * sDensity or sIsLocked.
	 */
	public static int sHeight = 533;
	public static int sWidth = 320;
	
	public static int sMissCount = 0;
	public static int sUnreadCount = 0;
	public static int sBatteryState = 0;
	/**
	 * resetAll restores this to 50 rather than 0.
	 */
	public static int sBatteryLevel = 50;
	
	public static int sMoveX = 0;
	public static int sMoveY = 0;
	
	/**
	 * Within this class, the per-target fields below are only ever zeroed by the resets; the
	 * setters write the generic sMoveX/sMoveY, sMoveUpX/sMoveUpY and sUnlockState instead.
	 */
	public static int sPhoneMoveX = 0;
	public static int sPhoneMoveY = 0;
	public static int sSmsMoveX = 0;
	public static int sSmsMoveY = 0;
	public static int sRingMoveX = 0;
	public static int sRingMoveY = 0;
	public static int sApp1MoveX = 0;
	public static int sApp1MoveY = 0;
	public static int sApp2MoveX = 0;
	public static int sApp2MoveY = 0;
	public static int sApp3MoveX = 0;
	public static int sApp3MoveY = 0;
	public static int sApp4MoveX = 0;
	public static int sApp4MoveY = 0;
	
	public static int sUnlockState = 0;
	public static int sUnlockPhoneState = 0;
	public static int sUnlockSmsState = 0;
	public static int sUnlockRingState = 0;
	public static int sUnlockApp1State = 0;
	public static int sUnlockApp2State = 0;
	public static int sUnlockApp3State = 0;
	public static int sUnlockApp4State = 0;
	
	public static int sBatteryStateXML = 0;
	
	public static int sMoveUpX = 0;
	public static int sMoveUpY = 0;
	
	public static int sPhoneMoveUpX = 0;
	public static int sPhoneMoveUpY = 0;
	public static int sSmsMoveUpX = 0;
	public static int sSmsMoveUpY = 0;
	public static int sRingMoveUpX = 0;
	public static int sRingMoveUpY = 0;
	public static int sApp1MoveUpX = 0;
	public static int sApp1MoveUpY = 0;
	public static int sApp2MoveUpX = 0;
	public static int sApp2MoveUpY = 0;
	public static int sApp3MoveUpX = 0;
	public static int sApp3MoveUpY = 0;
	public static int sApp4MoveUpX = 0;
	public static int sApp4MoveUpY = 0;
	
	/// 主题预览用参数定义结束

	public static void resetAll() {
			// Restores every preview field to its initial value, including sThemePreviewId and the
			// battery level of 50, but leaves sIsLocked, sDensity, sHeight and sWidth as they are.
			MobileState.sMissCount = 0;
			MobileState.sUnreadCount = 0;
			MobileState.sBatteryState = 0;
			MobileState.sBatteryLevel  = 50;
			
			MobileState.sMoveX = 0;
			MobileState.sMoveY = 0;
			
			MobileState.sPhoneMoveX = 0;
			MobileState.sPhoneMoveY = 0;
			MobileState.sSmsMoveX = 0;
			MobileState.sSmsMoveY = 0;
			MobileState.sRingMoveX = 0;
			MobileState.sRingMoveY = 0;
			MobileState.sApp1MoveX = 0;
			MobileState.sApp1MoveY = 0;
			MobileState.sApp2MoveX = 0;
			MobileState.sApp2MoveY = 0;
			MobileState.sApp3MoveX = 0;
			MobileState.sApp3MoveY = 0;
			MobileState.sApp4MoveX = 0;
			MobileState.sApp4MoveY = 0;
			

			MobileState.sUnlockState = 0;
			MobileState.sUnlockPhoneState = 0;
			MobileState.sUnlockSmsState = 0;
			MobileState.sUnlockRingState = 0;
			MobileState.sUnlockApp1State = 0;
			MobileState.sUnlockApp2State = 0;
			MobileState.sUnlockApp3State = 0;
			MobileState.sUnlockApp4State = 0;
			
			MobileState.sBatteryStateXML = 0;
			
			MobileState.sMoveUpX = 0;
			MobileState.sMoveUpY = 0;
			
			MobileState.sPhoneMoveUpX = 0;
			MobileState.sPhoneMoveUpY = 0;
			MobileState.sSmsMoveUpX = 0;
			MobileState.sSmsMoveUpY = 0;
			MobileState.sRingMoveUpX = 0;
			MobileState.sRingMoveUpY = 0;
			MobileState.sApp1MoveUpX = 0;
			MobileState.sApp1MoveUpY = 0;
			MobileState.sApp2MoveUpX = 0;
			MobileState.sApp2MoveUpY = 0;
			MobileState.sApp3MoveUpX = 0;
			MobileState.sApp3MoveUpY = 0;
			MobileState.sApp4MoveUpX = 0;
			MobileState.sApp4MoveUpY = 0;
			MobileState.sThemePreviewId = 0;
	}
	public static void resetMove() {
		// Clears only the drag, release and unlock-state fields; counts, battery values,
		// sBatteryStateXML and sThemePreviewId keep their values.
		MobileState.sMoveX = 0;
		MobileState.sMoveY = 0;
		
		MobileState.sPhoneMoveX = 0;
		MobileState.sPhoneMoveY = 0;
		MobileState.sSmsMoveX = 0;
		MobileState.sSmsMoveY = 0;
		MobileState.sRingMoveX = 0;
		MobileState.sRingMoveY = 0;
		MobileState.sApp1MoveX = 0;
		MobileState.sApp1MoveY = 0;
		MobileState.sApp2MoveX = 0;
		MobileState.sApp2MoveY = 0;
		MobileState.sApp3MoveX = 0;
		MobileState.sApp3MoveY = 0;
		MobileState.sApp4MoveX = 0;
		MobileState.sApp4MoveY = 0;
		

		MobileState.sUnlockState = 0;
		MobileState.sUnlockPhoneState = 0;
		MobileState.sUnlockSmsState = 0;
		MobileState.sUnlockRingState = 0;
		MobileState.sUnlockApp1State = 0;
		MobileState.sUnlockApp2State = 0;
		MobileState.sUnlockApp3State = 0;
		MobileState.sUnlockApp4State = 0;
		
		MobileState.sMoveUpX = 0;
		MobileState.sMoveUpY = 0;
		
		MobileState.sPhoneMoveUpX = 0;
		MobileState.sPhoneMoveUpY = 0;
		MobileState.sSmsMoveUpX = 0;
		MobileState.sSmsMoveUpY = 0;
		MobileState.sRingMoveUpX = 0;
		MobileState.sRingMoveUpY = 0;
		MobileState.sApp1MoveUpX = 0;
		MobileState.sApp1MoveUpY = 0;
		MobileState.sApp2MoveUpX = 0;
		MobileState.sApp2MoveUpY = 0;
		MobileState.sApp3MoveUpX = 0;
		MobileState.sApp3MoveUpY = 0;
		MobileState.sApp4MoveUpX = 0;
		MobileState.sApp4MoveUpY = 0;
	}
	public static boolean setState(String name, int value) {
		// name is ignored and only sUnlockState is updated; the result is true only when the value
		// changed, so setting 1 twice from 0 returns true, then false.
		boolean drawDone = false;
		
		if (MobileState.sUnlockState != value) {
			drawDone = true;
			MobileState.sUnlockState = value;
		}
		
		return drawDone;
	}
	public static void setMoveState(String name, int x, int y) {
		// x and y arrive in pixels and are stored after Util.px2dip; both branches of the name
		// check write the same generic fields, so name has no effect.
		int moveX = Util.px2dip(x);
		int moveY = Util.px2dip(y);
		if (name == null) {
			MobileState.sMoveX = moveX;
			MobileState.sMoveY = moveY;
		} else {
			MobileState.sMoveX = moveX;
			MobileState.sMoveY = moveY;
		}
	}
	public static void setMoveUpState(String name, int x, int y) {
		// Works like setMoveState, but stores the release position in sMoveUpX and sMoveUpY.
		int moveUpX = Util.px2dip(x);
		int moveUpY = Util.px2dip(y);
		if (name == null) {
			MobileState.sMoveUpX = moveUpX;
			MobileState.sMoveUpY = moveUpY;
		} else {
			MobileState.sMoveUpX = moveUpX;
			MobileState.sMoveUpY = moveUpY;
		}
	}

}
