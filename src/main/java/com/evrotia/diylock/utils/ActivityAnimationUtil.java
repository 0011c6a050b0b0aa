/*
 * Starts and finishes activities with paired enter and exit transitions chosen by AnimationStyle.
 * Starting uses the RIGHT_IN and BOTTOM_IN pairs, and finishing uses the RIGHT_OUT and BOTTOM_OUT
 * pairs. Each transition is applied right after the startActivity or finish call it belongs to.
 */
package com.evrotia.diylock.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.evrotia.diylock.R;

public class ActivityAnimationUtil {

	public enum AnimationStyle {
		RIGHT_IN, RIGHT_OUT, BOTTOM_IN, BOTTOM_OUT
	}

	public static void startActivityWidthAnimation(Context context, Intent intent, AnimationStyle animationStyle) {
		// A start failure is logged and swallowed, so the transition below is still applied even
		// when nothing was launched.
		safeStartActivity(context, intent);
		// Transitions need an Activity, so other contexts only start the intent.
		if (context instanceof Activity) {
			startStartActivityAnimation((Activity) context, animationStyle);
		}

	}

	public static void safeStartActivity(Context context, Intent intent) {
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Both handlers log the same way, so any exception from startActivity is swallowed.
			LogUtil.e("ActivityAnimationUtil", e.toString());
		} catch (Exception e) {
			LogUtil.e("ActivityAnimationUtil", e.toString());
		}
	}

	public static void startStartActivityAnimation(Activity activity, AnimationStyle animationStyle) {

		if (activity != null) {
			activity.overridePendingTransition(getIntentEnterAnimation(animationStyle), getIntentExitAnimation(animationStyle));
		}

	}

	public static void finishWidthAnimation(Activity activity, AnimationStyle animationStyle) {

		if (activity != null) {
			// finish must come first, because overridePendingTransition applies to the transition
			// that was just requested.
			activity.finish();
			startFinishAnimation(activity, animationStyle);
		}
	}

	public static void startFinishAnimation(Activity activity, AnimationStyle animationStyle) {
		if (activity != null) {
			activity.overridePendingTransition(getFinishEnterAnimation(animationStyle), getFinishExitAnimation(animationStyle));
		}

	}

	/**
	 * 新Activity的进入动画
	 */
	private static int getIntentEnterAnimation(AnimationStyle animationStyle) {
		// Only the two start styles map to a resource here. RIGHT_OUT and BOTTOM_OUT fall through
		// to the default and return -1.
		int animationId = -1;
		switch (animationStyle) {
			case RIGHT_IN:
				animationId = R.anim.activity_slide_in;
				break;
			case BOTTOM_IN:
				animationId = R.anim.activity_bottom_in;
				break;
			default:
				break;
		}

		return animationId;

	}

	/**
	 * 旧Activtiy的退出动画
	 */
	private static int getIntentExitAnimation(AnimationStyle animationStyle) {
		int animationId = -1;
		switch (animationStyle) {
			case RIGHT_IN:
				animationId = android.R.anim.fade_out;
				break;
			case BOTTOM_IN:
				animationId = android.R.anim.fade_out;
				break;
			default:
				break;
		}

		return animationId;
	}

	/**
	 * finish旧的Activity时旧Activity的进入动画
	 */
	private static int getFinishEnterAnimation(AnimationStyle animationStyle) {
		// Only the two finish styles map to a resource here. RIGHT_IN and BOTTOM_IN return -1.
		int animationId = -1;
		switch (animationStyle) {
			case RIGHT_OUT:
				animationId = android.R.anim.fade_in;
				break;
			case BOTTOM_OUT:
				animationId = android.R.anim.fade_in;
				break;
			default:
				break;
		}

		return animationId;
	}

	/**
	 * finish旧的Activity时新Activity的退出动画
	 */
	private static int getFinishExitAnimation(AnimationStyle animationStyle) {
		int animationId = -1;
		switch (animationStyle) {
			case RIGHT_OUT:
				animationId = R.anim.activity_slide_out;
				break;
			case BOTTOM_OUT:
				animationId = R.anim.activity_bottom_out;
				break;
			default:
				break;
		}

		return animationId;
	}

}
