/*
 * Maps an exit-effect id to an Android Animation. Ids 1 to 3 load animation resources, id 6 builds
 * a scale animation in code, and id 4 is first turned into a random other id by getExitAnimation.
 */
package com.evrotia.goscreenlock.engine;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;

import com.evrotia.diylock.R;

import java.util.Random;

/**
 * 根据效果id返回相应动画
 */
public class AnimationFactory {
	private static final int EFFECT_NUM = 5;

	/**
	 * <br>功能简述:获得退出动画方法，效果id为4时随机选取一种效果
	 * @param effect
	 * @param context
	 * @return
	 */
	public static Animation getExitAnimation(int effect, Context context) {
		// Effect 4 means random: one of effects 1, 2, 3, 5 and 6 is picked, and a pick of
		// 5 yields null.
		if (effect == 4) {
			// nextInt(5) + 1 yields 1 to 5, so a draw of 4 must be remapped below or it would mean
			// random again.
			effect = new Random().nextInt(EFFECT_NUM) + 1;
			if (effect == 4) {
				effect = 6;
			}
		}
		return getAnimation(effect, context);
	}

	private static Animation getAnimation(int effect, Context context) {
		Animation animation = null;
		switch (effect) {

			case 1 :
				animation = AnimationUtils.loadAnimation(context,
						R.anim.fade_out);
				break;

			case 2 :
				animation = AnimationUtils.loadAnimation(context,
						R.anim.zoom_out);
				break;

			case 3 :
				animation = AnimationUtils.loadAnimation(context,
						R.anim.wind_out);
				break;

			case 5 :
				// 不放动画，默认效果
				if (animation != null) {
					animation.setDuration(500l);
				}
				break;

			case 6 :
				// X scales from 1 to 2 while Y scales from 1 to 0, both about the view's centre,
				// so the view stretches wide as it flattens to a line.
				animation = new ScaleAnimation(1, 2f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				animation.setDuration(400l);
				break;

			// Any other id, including 4 when passed here directly, returns null, so callers must
			// accept a null animation.
			default :
				break;
		}
		return animation;
	}
}
