/*
 * Maps a fraction from 0 to 1 onto evenly spaced stops of COLOR_SET, blending the two neighbouring
 * stops channel by channel.
 */
package com.evrotia.diylock.utils;

import android.graphics.Color;

/**
 * <br>类描述:颜色渐变工具
 */
public class ColorGradientUtil {
	public static final int[] COLOR_SET = new int[] { 0xffff0000, 0xffffa500, 0xffffff00, 0xff00ff00, 0xff00ffff, 0xff0000ff,
			0xff4b0082, 0xff800880, 0xffff0000 };

	/**
	 * 获取颜色色值
	 * @param percent
	 */
	public static int getColor(float percent) {
		int sep = COLOR_SET.length - 1;
		// percent must lie in 0..1 to stay inside COLOR_SET. For example, 0.3 gives 0.3 * 8 = 2.4,
		// so start is 2, the fraction is 0.4 and end is 3. A percent of 1.0 gives start 8, and end
		// is clamped to 8.
		int start = (int) (percent * sep);
		float reta = percent * sep - start;
		int end = start + 1;
		if (end > sep) {
			end = sep;
		}
		return getColor(COLOR_SET[start], COLOR_SET[end], reta);
	}

	public static int getColor(int startColor, int endColor, final float ret) {
		// Each channel moves from start toward end by ret, truncated toward zero.
		int a = Color.alpha(startColor) + (int) (ret * (Color.alpha(endColor) - Color.alpha(startColor)));

		int r = Color.red(startColor) + (int) (ret * (Color.red(endColor) - Color.red(startColor)));

		int g = Color.green(startColor) + (int) (ret * (Color.green(endColor) - Color.green(startColor)));

		int b = Color.blue(startColor) + (int) (ret * (Color.blue(endColor) - Color.blue(startColor)));

		return (a << 24) | (r << 16) | (g << 8) | (b);
	}

	/**
	 * 获取且仅用于显示渐变模块颜色切换位置百分比
	 */
	public static float[] getPosition() {
		float[] values = new float[COLOR_SET.length];
		for (int i = 0; i < COLOR_SET.length; i++) {
			// Stop i sits at i / 8, the same spacing getColor uses: 0, 0.125, and so on up to 1.
			values[i] = i * 1.0f / (COLOR_SET.length - 1);
		}
		return values;
	}
}
