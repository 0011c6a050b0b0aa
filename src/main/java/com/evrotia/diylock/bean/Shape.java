/*
 * Lists the clip shapes a picture or unlock point can take. Each constant maps to a raw SVG
 * resource by its position in sSvgResIds, and the lookups run in both directions.
 */
package com.evrotia.diylock.bean;

import android.content.Context;

import com.evrotia.diylock.R;
import com.evrotia.diylock.utils.LogUtil;

public enum Shape {
	None,
	StrawBerry, // 草莓
	Circle, // 圆形
	Hexagon, // 六边形 
	Quadrilateral, // 四边形
	Heart, // 心形
	Octagon, // 八边形 
	Star, // 五星
	Clover, // 四叶草
	Hexagram, // 六角星 
	
	Apple, // 苹果
	Mickey, // 米老鼠
	HelloKitty, // HelloKitty
	DeleteArrow, // 删除 箭头
	DeleteHeart; // 删除 心形
	
	

	/**
	 * Indexed by ordinal, so this array needs one resource per constant in declaration order; a
	 * new constant needs its resource at the same position.
	 */
	private static int[] sSvgResIds = {
			R.raw.svg_0_none,
			R.raw.svg_1_strawberry,
			R.raw.svg_2_circle,
			R.raw.svg_3_hexagon,
			R.raw.svg_4_quadrilateral,
			R.raw.svg_5_heart,
			R.raw.svg_6_octagon,
			R.raw.svg_7_star,
			R.raw.svg_8_clover,
			R.raw.svg_9_hexagram,
			R.raw.svg_10_apple,
			R.raw.svg_11_mickey,
			R.raw.svg_12_hellokitty,
			R.raw.svg_delete_arrow,
			R.raw.svg_delete_heart
			};
	/**
	 * A null shape maps to index 0, the None resource; the context is not used.
	 */
	public static int getResId(Context context, Shape shape) {
		int id = (shape == null ? 0 : shape.ordinal());
		return sSvgResIds[id];
	}

	/**
	 * Reverse lookup by linear search; an unknown resource id gives None.
	 */
	public static Shape getShape(int resId) {
		Shape shape = Shape.None;
		for (int i = 0; i < sSvgResIds.length; i++) {
			if (resId == sSvgResIds[i]) {
				shape = Shape.values()[i];
				break;
			}
		}
		return shape;
	}
	
	/**
	 * A null or unmatched name throws inside valueOf, which is caught and logged, leaving None;
	 * e.g. "Heart" gives Heart, but "heart" gives None.
	 */
	public static Shape getValue(String s) {
		Shape widget = Shape.None;
		
		try {
			widget = Enum.valueOf(Shape.class, s);
		} catch (Exception e) {

			LogUtil.d("Shape", e.toString());
		}

		return widget;
	}
}
